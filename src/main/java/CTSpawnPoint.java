/*
 * Map entity drawn with a shared icon and built from coordinates or parsed from text. toString
 * writes the text form "(0,x,y)" and the string constructor reads it back, while parseOld reads
 * the two-field form "(x,y)".
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

public class CTSpawnPoint extends Entity {
    static final Image IMAGE = Toolkit.getDefaultToolkit().
            createImage(CTSpawnPoint.class.getResource("CT.png"));
    public CTSpawnPoint(int x, int y) {
        super(x,y);
    }
    /**
     * Removes all parentheses and splits on commas, so "(0,64,96)" gives x=64 and y=96. The
     * leading field is checked only when assertions are enabled, and spaces inside the text make
     * parseInt throw.
     */
    public CTSpawnPoint(String s) {
        String[] parts = s.replaceAll("\\(", "").
                replaceAll("\\)", "").split(",");
        assert Integer.parseInt(parts[0]) == 0;
        this.x = Integer.parseInt(parts[1]);
        this.y = Integer.parseInt(parts[2]);
    }
    public static CTSpawnPoint parseOld(String str) {
        String[] parts = str.replaceAll("\\(", "").
                replaceAll("\\)", "").split(",");
        return new CTSpawnPoint(
                Integer.parseInt(parts[0]),
                Integer.parseInt(parts[1]));
    }
    @Override
    public void paintImage(Graphics g) {
        // Puts the image's top-left corner 16 pixels up and left of the entity's point, which
        // matches the 32-pixel box that Entity outlines.
        g.drawImage(IMAGE, this.x - 16, this.y - 16, null);
    }
    @Override
    public String toString() {
        return "(0," + this.x + "," + this.y + ")";
    }
}
