/*
 * Spawn point that draws T.png at its position and reads and writes the "(1,x,y)" text used by
 * Map's spawns section, with parseOld reading the older "(x,y)" form.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

public class TSpawnPoint extends Entity {
	static final Image IMAGE = Toolkit.getDefaultToolkit().createImage(TSpawnPoint.class.getResource("T.png"));
	
	public TSpawnPoint(int x, int y){
		super(x, y);
	}
	
	public TSpawnPoint(String rep){
		String[] xy = rep.replaceAll("\\(", "").replaceAll("\\)", "").split(",");
		// The leading 1 is what toString writes; this assert only checks it when assertions are
		// enabled.
		assert(Integer.parseInt(xy[0]) == 1);
		x = Integer.parseInt(xy[1]);
		y = Integer.parseInt(xy[2]);
	}

	public static TSpawnPoint parseOld(String string) {
		String[] coords = string.replaceAll("\\(", "").replaceAll("\\)", "").split(",");
		return new TSpawnPoint(Integer.parseInt(coords[0]), Integer.parseInt(coords[1]));
	}

	public void paintImage(Graphics g) {
		g.drawImage(IMAGE, x-16, y-16, null);
	}
	
	public String toString(){
		return "(1,"+x+","+y+")";
	}
}
