import java.awt.Graphics;

//an object placed on the map: a collision polygon or an entity
public abstract class MapObject {
	//whether this object is selected in the editor
	protected boolean selected;

	//gets whether this object is selected
	public boolean getSelected(){
		return selected;
	}

	//(de)selects this object
	public void setSelected(boolean sel){
		// Only this object's flag changes; other objects keep their selection.
		selected = sel;
	}

	//draws this object in the edit area
	public abstract void draw(Graphics g);

	//draws this object onto a screenshot; only entities are shown there, so nothing by default
	public void drawScreenshot(Graphics g){
	}
}
