import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Iterator;
import java.util.Vector;

//a collision polygon on the map
public class Polygon extends MapObject{
	//all of the polygon's vertices
	Vector<Vertex> vertices = new Vector<Vertex>();
	//the strokes that indicate selection status
	static final BasicStroke THICK = new BasicStroke(2.5f);
	/**
	 * The default stroke puts edges back to normal width after a thick one.
	 */
	static final BasicStroke NORMAL = new BasicStroke();

	
	//constructor for creating an empty polygon
	public Polygon() {
	}
	
	//constructor (re)creating a polygon with the given string representation
	public Polygon(String rep){
		//split the rep by point
		String[] points = rep.split("\\),\\(");
		//generate all of the points (the last one repeats the first)
		for(int i = 0; i < points.length-1; i++){
			// The rep looks like "(0,0),(32,0),(0,32),(0,0)". The last piece repeats the first
			// vertex and is skipped, so this example gives 3 vertices. The brackets left on the
			// end pieces are stripped here.
			String[] xy = points[i].replaceAll("\\(", "").replaceAll("\\)", "").split(",");
			vertices.add(new Vertex(Integer.parseInt(xy[0]), Integer.parseInt(xy[1])));
		}
	}

	public static Polygon parseOld(String string) {
		Polygon r = new Polygon();
		String[] points = string.split("\\),\\(");
		for(int i = 0; i < points.length-1; i++){
			// Empty pieces left over from splitting the old-format line are skipped.
			if(!points[i].equals("")){
				String val = points[i].replaceAll("\\(", "").replaceAll("\\)", "");
				r.vertices.add(new Vertex(Integer.parseInt(val.split(",")[0]), Integer.parseInt(val.split(",")[1])));
			}
		}
		return r;
	}

	//gets the vertices of this polygon
	public Vector<Vertex> getVertices() {
		return vertices;
	}

	//gets the map-format string representation of this polygon
	public String toString(){
		StringBuffer s = new StringBuffer();
		for(Vertex v : vertices){
			s.append("(").append(v.x).append(",").append(v.y).append("),");
		}
		// The first vertex is repeated to close the shape, matching the constructor dropping the
		// last point. This needs at least one vertex.
		s.append("(").append(vertices.elementAt(0).x).append(",").append(vertices.elementAt(0).y).append(")");
		return s.toString();
	}

	//(de)selects the polygon
	public void setSelected(boolean sel){
		// Deselecting the polygon also clears its vertex selection.
		super.setSelected(sel);
		if(!sel)
			deselectAll();
	}

	//draws this polygon to the given graphics object
	public void draw(Graphics g){
		//used to draw the edges of the polygon later
		Vertex last = null;

		//draw the vertices
		Graphics2D g2d = (Graphics2D) g;
		for(Vertex v : vertices){
			v.draw(g);
			// The colour is set after each vertex is drawn, so it applies to the edge drawn next.
			g.setColor(selected ? Color.red : Color.blue.brighter());
			//if we're on the 2nd+ vertex, draw the edge from the last to the current
			if(last != null){
				//draw a thick line between this and the last vertex if this one is selected
				if(v.selected)
					g2d.setStroke(THICK);
				//draw a line from the last vertex to this one
				g2d.drawLine(last.x, last.y, v.x, v.y);
				//reset the stroke to the normal line
				g2d.setStroke(NORMAL);
			}
			last = v;
		}
		//draw the last edge
		if(vertices.elementAt(0).selected)
			g2d.setStroke(THICK);
		// This is the closing edge from the last vertex back to the first; it is thick when the
		// first vertex is selected.
		g2d.drawLine(last.x, last.y, vertices.elementAt(0).x, vertices.elementAt(0).y);
		//reset the stroke to normal
		g2d.setStroke(NORMAL);
	}

	//deselects all vertices in this polygon.
	public void deselectAll(){
		Iterator<Vertex> it = vertices.iterator();
		while(it.hasNext()){
			it.next().selected = false;
		}
	}

	//selects the polygon and the vertex under the given point, if any
	public boolean checkSelection(Point mp){
		for(Vertex v : vertices){
			if(v.containsPoint(mp)){
				// The vertices are cleared after selecting the polygon, so only the hit vertex
				// stays selected. The first vertex in list order that contains the point wins.
				setSelected(true);
				deselectAll();
				v.selected = true;
				return true;
			}
		}
		return false;
	}

	//gets the selected vertex, or null if no such vertex exists
	public Vertex selectedVertex(){
		for(Vertex vertex : vertices){
			if(vertex.selected)
				return vertex;
		}
		return null;
	}
}
