/*
 * Base for map objects placed at a point (x, y), which is the centre of a 32-pixel square used for
 * the editor outline and for hit testing. Subclasses supply only the image. Screenshots draw that
 * image without the outline.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public abstract class Entity extends MapObject {
    public int x, y;
    public Entity(int x, int y) {
        this.x = x; this.y = y;
    }
    public Entity() { }
    @Override
    public void draw(Graphics g) {
        this.paintImage(g);
        g.setColor(selected ? Color.red : Color.gray.darker());
        g.drawRect(x - 16, y - 16, 32, 32);
    }
    @Override
    public void drawScreenshot(Graphics g) {
        this.paintImage(g);
    }
    public abstract void paintImage(Graphics g);
    public boolean containsPoint(Point p) {
        // Rectangle.contains includes the left and top edges but excludes the right and bottom
        // ones, so for x=100 hits run from 84 to 115.
        return new Rectangle(x - 16,y - 16,32,32).contains(p);
    }
}
