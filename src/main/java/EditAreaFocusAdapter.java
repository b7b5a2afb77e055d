/*
 * Mouse listener that gives keyboard focus to its edit area on every click.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class EditAreaFocusAdapter extends MouseAdapter {
    final EditArea area;
    EditAreaFocusAdapter(EditArea a) {
        area = a;
    }
    public void mouseClicked(MouseEvent e) {
        area.requestFocusInWindow();
    }
}
