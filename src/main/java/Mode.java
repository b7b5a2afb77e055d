import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

//Contains all common functionality between the modes.
public abstract class Mode {
	//the map this mode edits
	protected Map map;
	//the edit area this mode uses
	protected EditArea area;
	
	/**
	 * area is not set here; setArea must be called before any handler uses it.
	 */
	public Mode(Map map){
		this.map = map;
	}
	
	//gets the sidebar panel for this mode
	public abstract JPanel getSidebar();
	
	//gets the name of this mode
	public abstract String getName();
	
	//called when this mode is no longer active (switched with another mode)
	public void modeDisabled(){
		// Every object is deselected, so a selection made in one mode does not carry into the
		// next.
		for(MapObject obj : map.getObjects()){
			obj.setSelected(false);
		}
	}
	
	//sets the edit area this mode uses
	public void setArea(EditArea area){
		this.area = area;
	}
	
	//keys
	//keyTyped: some key that has no associated keycode has been typed.
	public abstract boolean keyTyped(KeyEvent e);
	//keyPressed: some key has been pressed.
	public abstract boolean keyPressed(KeyEvent e);
	//keyReleased: some key has been released.
	public abstract boolean keyReleased(KeyEvent e);
	
	//mice
	//mouseEntered: the mouse has entered the edit area
	public boolean mouseEntered(MouseEvent e, int x, int y){return false;}
	//mouseExited: the mouse has left the edit area
	public boolean mouseExited(MouseEvent e, int x, int y){return false;}
	//mouseClicked: the mouse has been clicked
	public abstract boolean mouseClicked(MouseEvent e, int x, int y);
	//mousePressed: a mouse button has been pressed
	public abstract boolean mousePressed(MouseEvent e, int x, int y);
	//mouseReleased: a mouse button has been released
	public abstract boolean mouseReleased(MouseEvent e, int x, int y);
	//mouseMoved: the mouse has been moved
	public boolean mouseMoved(MouseEvent e, int x, int y){return false;}
	//mouseDragged: the mouse has been moved while the mouse button is down
	public abstract boolean mouseDragged(MouseEvent e, int x, int y);
}
