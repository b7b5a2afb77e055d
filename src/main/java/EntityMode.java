/*
 * Editing mode for placing, selecting, moving and deleting entities on the shared map. Its sidebar
 * lists the kinds that can be placed, and the entry chosen there decides which entity a non-left
 * press creates at the snapped point. A left press selects at most one entity, which a drag then
 * moves to snapped positions and Delete removes. Each handler returns true when the area should
 * repaint.
 */
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class EntityMode extends Mode {
    EntitySidebar sidebar;
    JList list;
    /**
     * Indices 0 and 1 are the two spawn types, then come the weapon names in order, and the last
     * entry is Waypoint; createFromIndex relies on this order.
     */
    String[] listItems = new String[Weapon.weaponNames.length + 3];
    public EntityMode(Map m) {
        super(m);
        listItems[0] ="Terrorist Spawn";
        listItems[1] = "CT Spawn";
        System.arraycopy(Weapon.weaponNames, 0,
                listItems, 2, Weapon.weaponNames.length);
        listItems[listItems.length - 1] = "Waypoint";
        // Built last because its constructor reads the filled listItems and assigns list.
        sidebar = new EntitySidebar();
    }
    @Override
    public JPanel getSidebar() {
        return sidebar;
    }
    @Override
    public String getName() {
        return "Entity Mode";
    }
    @Override
    public boolean keyTyped(KeyEvent arg0) {
        return false;
    }
    @Override
    public boolean keyReleased(KeyEvent arg0) {
        return false;
    }
    @Override
    public boolean keyPressed(KeyEvent arg0) {
        if (arg0.getKeyCode() == KeyEvent.VK_DELETE
                && selectedEntity() != null) {
            // Returning true makes the area repaint without the removed entity.
            map.getObjects().remove(selectedEntity());
            return true;
        }
        return false;
    }
    @Override
    public boolean mouseClicked(MouseEvent arg0, int snapX, int snapY) {
        return false;
    }
    @Override
    public boolean mouseReleased(MouseEvent arg0, int snapX, int snapY) {
        return false;
    }
    @Override
    public boolean mousePressed(MouseEvent arg0, int snapX, int snapY) {
        // Left button: clear every selection, then select the first entity whose box holds the
        // raw, unsnapped click point. True is returned even on a miss so the cleared selection
        // gets repainted.
        if (arg0.getButton() == MouseEvent.BUTTON1) {
            this.deselectAllEntities();
            for (MapObject object : map.getObjects()) {
                if (!(object instanceof Entity)) continue;
                if (((Entity)object).containsPoint(arg0.getPoint())) {
                    object.setSelected(true);
                    return true;
                }
            }
            return true;
        } else if (list.getSelectedIndex() != -1) {
            map.getObjects().add(createFromIndex(list.getSelectedIndex(),
                    snapX, snapY));
            return true;
        }
        return false;
    }
    @Override
    public boolean mouseDragged(MouseEvent arg0, int snapX, int snapY) {
        if (this.selectedEntity() == null) return false;
        // Moves the entity's centre to the snapped point, so a drag to (47, 48) at spacing 32 puts
        // it at (32, 64).
        this.selectedEntity().x = snapX;
        this.selectedEntity().y = snapY;
        return true;
    }
    protected void deselectAllEntities() {
        for (MapObject object : map.getObjects())
            if (object instanceof Entity)
                object.setSelected(false);
    }
    protected Entity selectedEntity() {
        // Returns the first selected entity in object order, or null if none is selected;
        // mousePressed leaves at most one entity selected.
        for (MapObject object : map.getObjects())
            if (object instanceof Entity && object.getSelected())
                return (Entity)object;
        return null;
    }
    protected Entity createFromIndex(int index, int snapX, int snapY) {
        if (index == 0)
            return new TSpawnPoint(snapX, snapY);
        else if (index == 1)
            return new CTSpawnPoint(snapX, snapY);
        else if (index == listItems.length - 1)
            return new Waypoint(snapX, snapY);
        // The remaining indices are weapons, offset by the two spawn entries. With five weapon
        // names the list has 8 entries, index 7 is Waypoint and index 4 becomes weapon 2.
        return new Weapon(snapX, snapY, index - 2);
    }
    class EntitySidebar extends JPanel {
        public EntitySidebar() {
            super();
            this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
            JLabel label = new JLabel("Entity Mode Options");
            label.setAlignmentX(CENTER_ALIGNMENT);
            this.add(label);
            this.add(Box.createRigidArea(new Dimension(0,10)));
            // Assigns the enclosing mode's list field, which mousePressed later reads.
            list = new JList(listItems);
            list.setPreferredSize(new Dimension(140, 200));
            list.setMaximumSize(new Dimension(140, 800));
            this.add(list);
        }
    }
}
