/*
 * A waypoint entity whose text form is "(x,y)". The string constructor parses that form and
 * toString produces it. Its image is drawn 16 pixels up and left of the position.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

public class Waypoint extends Entity {
	static final Image IMAGE = Toolkit.getDefaultToolkit().createImage(
			Waypoint.class.getResource("WP.png"));

	public Waypoint(int x, int y) {
		super(x, y);
	}

	public Waypoint(String s) {
		s = s.replaceAll("\\(", "").replaceAll("\\)", "");

		String[] parts = s.split(",");
		x = Integer.parseInt(parts[0]);
		y = Integer.parseInt(parts[1]);
	}

	/**
	 * Old-format lines use the same layout, so this just delegates to the string constructor.
	 */
	public static Waypoint parseOld(String line) {
		return new Waypoint(line);
	}

	public void paintImage(Graphics g) {
		g.drawImage(IMAGE, x - 16, y - 16, null);
	}
	
	public void drawScreenshot(Graphics g) {
		
	}

	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
