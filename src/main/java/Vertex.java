/*
 * A polygon corner at map coordinates, drawn as an 8-pixel square centred on it, red when
 * selected; the same square is its click area.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class Vertex {
	public int x;
	public int y;
	public boolean selected;

	public Vertex(int x, int y) {
		this.x = x;
		this.y = y;
		selected = false;
	}

	public void draw(Graphics g) {
		if (selected) g.setColor(Color.red);
		else g.setColor(Color.blue.brighter());
		g.fillRect(x - 4, y - 4, 8, 8);
	}

	public boolean containsPoint(Point point) {
		return new Rectangle(x - 4, y - 4, 8, 8).contains(point);
	}
}
