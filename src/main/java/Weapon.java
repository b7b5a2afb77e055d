/*
 * A weapon pickup entity holding a type index into tables loaded once from class resources.
 * guns.txt starts with a count, followed by one "square name" line per type. oldguns.txt maps old
 * weapon IDs to current types in the same way. If either file fails to load, an error is shown and
 * the program exits. toString writes "(type,x,y)", which the string constructor reads back.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;

public class Weapon extends Entity {
	int weaponType;

	static final Image WEAPONS = Toolkit.getDefaultToolkit().createImage(
			Weapon.class.getResource("guns.png"));

	static String[] weaponNames;
	static int[] weaponSquares;
	static int[] oldWeaponIDs;
	static {
		try {
			BufferedReader file = new BufferedReader(new InputStreamReader(
					Weapon.class.getResourceAsStream("guns.txt")));
			int size = Integer.parseInt(file.readLine());
			weaponNames = new String[size];
			weaponSquares = new int[size];
			for (int i = 0; i < size; i++) {
				String[] parts = file.readLine().split(" ");
				weaponSquares[i] = Integer.parseInt(parts[0]);
				weaponNames[i] = parts[1];
			}
			file.close();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Error reading weapons",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		}
		
		try {
			BufferedReader file = new BufferedReader(new InputStreamReader(
					Weapon.class.getResourceAsStream("oldguns.txt")));
			int size = Integer.parseInt(file.readLine());
			oldWeaponIDs = new int[size];
			for (int i = 0; i < size; i++) {
				String[] parts = file.readLine().split(" ");
				oldWeaponIDs[i] = Integer.parseInt(parts[0]);
			}
			file.close();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Error reading weapons",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		}
	}

	public Weapon(int x, int y, int weaponType) {
		super(x, y);
		this.weaponType = weaponType;
	}

	public Weapon(String s) {
		s = s.replaceAll("\\(", "").replaceAll("\\)", "");

		String[] parts = s.split(",");
		weaponType = Integer.parseInt(parts[0]);
		x = Integer.parseInt(parts[1]);
		y = Integer.parseInt(parts[2]);
	}

	public static Weapon parseOld(String line) {
		String[] parts = line.split(":");

		String[] coords = parts[1].replaceAll("\\(", "").replaceAll("\\)", "").split(",");

		// Old lines look like "id:(x,y)", and the id is translated through oldWeaponIDs, so an id
		// of 3 yields the type stored at entry 3.
		return new Weapon(Integer.parseInt(coords[0]), Integer.parseInt(coords[1]), oldWeaponIDs[Integer.parseInt(parts[0])]);
	}

	public void paintImage(Graphics g) {
		// The sprite sheet is four 32-pixel cells wide: square 6 gives column 2, row 1, so the
		// source offset is (64, 32), drawn centred on the position.
		int offsetX = (weaponSquares[weaponType] % 4) * 32;
		int offsetY = (weaponSquares[weaponType] / 4) * 32;
		g.drawImage(WEAPONS, x - 16, y - 16, x + 16, y + 16, offsetX, offsetY,
				offsetX + 32, offsetY + 32, null);
	}

	public String toString() {
		return "(" + weaponType + "," + x + "," + y + ")";
	}
}
