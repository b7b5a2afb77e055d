/*
 * Edits polygon outlines among the map's objects, with selection stored on the polygons and
 * vertices themselves. Each call to selectedPolygon rescans the map for the first selected
 * Polygon, so later steps see what earlier steps changed. Left clicks clear polygon selection and
 * let each polygon check the point, other clicks add vertices, drags move the selected vertex and
 * Delete removes it.
 */
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class VertexMode extends Mode {
	JPanel sidebar;

	public VertexMode(Map map) {
		super(map);

		sidebar = new JPanel(); // there's not really anything to go here
	}

	public JPanel getSidebar() {
		return sidebar;
	}

	public String getName() {
		return "Vertex Mode";
	}

	public boolean keyTyped(KeyEvent e) {
		return false;
	}

	public boolean keyPressed(KeyEvent e) {
		// delete a vertex with the delete key
		if (e.getKeyCode() == KeyEvent.VK_DELETE && selectedPolygon() != null) {
			Vertex selected = selectedPolygon().selectedVertex();
			int index = selectedPolygon().getVertices().indexOf(selected);
			// The vertex after the deleted one moves down to its index and becomes the new
			// selection, and deleting the last vertex wraps to index 0. For [A, B, C], deleting B
			// selects C and deleting C selects A.
			if (index == selectedPolygon().getVertices().size() - 1) index = 0;
			selectedPolygon().getVertices().remove(selected);
			// A polygon left with no vertices is removed from the map, so no polygon stays
			// selected.
			if (selectedPolygon().getVertices().size() == 0) map.getObjects().remove(selectedPolygon());
			else selectedPolygon().getVertices().elementAt(index).selected = true;
			return true;
		}

		return false;
	}

	public boolean keyReleased(KeyEvent e) {
		return false;
	}

	public boolean mouseClicked(MouseEvent e, int transformedX, int transformedY) {
		return false;
	}

	public boolean mouseReleased(MouseEvent e, int transformedX, int transformedY) {
		return false;
	}

	// left button selects the polygon under the cursor
	// other buttons insert a new selected vertex into the selected polygon,
	// or start a new polygon if none is selected
	public boolean mousePressed(MouseEvent e, int transformedX, int transformedY) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			deselectAllPolygons();

			for (MapObject mo : map.getObjects()) {
				if (mo instanceof Polygon) {
					((Polygon) mo).checkSelection(e.getPoint());
				}
			}

			return true;
		} else {
			if (selectedPolygon() != null) {
				// The new vertex goes in before the selected one and takes over the selection:
				// with [A, B, C] and B selected, a click gives [A, N, B, C] with N selected.
				int index = selectedPolygon().getVertices().indexOf(selectedPolygon().selectedVertex());

				Vertex newVertex = new Vertex(transformedX, transformedY);
				newVertex.selected = true;
				selectedPolygon().deselectAll();
				selectedPolygon().getVertices().add(index, newVertex);
				return true;
			} else if (selectedPolygon() == null && e.getButton() != MouseEvent.BUTTON1) {
				// The new polygon starts with one selected vertex and is itself selected, so
				// further clicks extend it.
				Polygon newPolygon = new Polygon();
				Vertex firstVertex = new Vertex(transformedX, transformedY);
				firstVertex.selected = true;
				newPolygon.getVertices().add(firstVertex);
				newPolygon.setSelected(true);
				map.getObjects().add(newPolygon);
				return true;
			}
		}

		return false;
	}

	public boolean mouseDragged(MouseEvent e, int transformedX, int transformedY) {
		if (selectedPolygon() != null) {
			// Only the selected vertex of the selected polygon moves, and it takes the transformed
			// coordinates.
			selectedPolygon().selectedVertex().x = transformedX;
			selectedPolygon().selectedVertex().y = transformedY;
			return true;
		}

		return false;
	}
	
	protected void deselectAllPolygons() {
		for (MapObject mo : map.getObjects()) {
			if (mo instanceof Polygon) mo.setSelected(false);
		}
	}
	
	protected Polygon selectedPolygon() {
		for (MapObject mo : map.getObjects()) {
			if (mo instanceof Polygon && mo.getSelected()) return (Polygon) mo;
		}
		
		return null;
	}
}
