/*
 * Swing canvas that draws the shared map with a grid and forwards every key and mouse event to the
 * frame's active mode. It repaints only when the mode's handler returns true. Mouse positions are
 * snapped to the current grid spacing before they are handed on. The component's size follows the
 * map's tile count at 32 pixels per tile. Grid spacing starts at 32 and is halved or doubled by
 * the two grid methods, which the frame calls from its buttons.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public class EditArea extends JComponent implements
        KeyListener, MouseListener, MouseMotionListener {
    EditorFrame frame;
    /**
     * Pixel spacing used both for grid lines and for snapping coordinates; it starts at 32 and is
     * never halved below 8.
     */
    int gridSize;
    static final Color MINOR_GRID_COLOR = new Color(196, 196, 196);
    static final Color MAJOR_GRID_COLOR = new Color(128, 128, 128);
    public EditArea(EditorFrame f) {
        super();
        frame = f;
        gridSize = 32;
        addKeyListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
    }
    
    /* Event listening methods */
    /* Passes off events to the current Mode */
    
    @Override
    public void keyTyped(KeyEvent arg0) {
        if (frame.getActiveMode().keyTyped(arg0))
            repaint();
    }

    @Override
    public void keyPressed(KeyEvent arg0) {
        if (frame.getActiveMode().keyPressed(arg0))
            repaint();
    }

    @Override
    public void keyReleased(KeyEvent arg0) {
        if (frame.getActiveMode().keyReleased(arg0))
            repaint();
    }

    @Override
    public void mouseEntered(MouseEvent arg0) {
        if (frame.getActiveMode().
                mouseEntered(arg0, snapX(arg0), snapY(arg0)))
            repaint();
    }

    @Override
    public void mouseExited(MouseEvent arg0) {
        if (frame.getActiveMode().
                mouseExited(arg0, snapX(arg0), snapY(arg0)))
            repaint();
    }

    @Override
    public void mousePressed(MouseEvent arg0) {
        if (frame.getActiveMode().
                mousePressed(arg0, snapX(arg0), snapY(arg0)))
            repaint();
    }

    @Override
    public void mouseReleased(MouseEvent arg0) {
        if (frame.getActiveMode().
                mouseReleased(arg0, snapX(arg0), snapY(arg0)))
            repaint();
    }

    @Override
    public void mouseClicked(MouseEvent arg0) {
        // Taking focus on click lets later key events reach this listener and so the active mode.
        // No snapped coordinates are computed here, and the mode's result does not trigger a
        // repaint.
        this.requestFocusInWindow();
        frame.getActiveMode().mouseClicked(arg0, 0, 0);
    }

    @Override
    public void mouseMoved(MouseEvent arg0) {
        if (frame.getActiveMode().
                mouseMoved(arg0, snapX(arg0), snapY(arg0)))
            repaint();
    }

    @Override
    public void mouseDragged(MouseEvent arg0) {
        if (frame.getActiveMode().
                mouseDragged(arg0, snapX(arg0), snapY(arg0))) {
            repaint();
        }
    }
    
    /* Miscellaneous methods */
    
    @Override
    public void paint(Graphics g) {
        // Layers are drawn back to front: background, tiles, grid, then objects so that entities
        // sit above the grid lines, and the border last.
        g.setColor(Color.white);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        frame.getMap().drawTileMap(g);
        int width = frame.getMap().getTileMapSize().width*32;
        int height = frame.getMap().getTileMapSize().height*32;
        g.setColor(MINOR_GRID_COLOR);
        for (int x = 0; x < width; x += gridSize)
            g.drawLine(x, 0, x, height);
        for (int y = 0; y < height; y += gridSize)
            g.drawLine(0, y, width, y);
        // Major lines fall on every fourth minor line, so at a spacing of 32 they are 128 pixels
        // apart.
        g.setColor(MAJOR_GRID_COLOR);
        for (int x = 0; x < width; x += gridSize*4)
            g.drawLine(x, 0, x, height);
        for (int y = 0; y < height; y += gridSize*4)
            g.drawLine(0, y, width, y);
        frame.getMap().drawObjects(g);
        g.setColor(MAJOR_GRID_COLOR);
        g.drawRect(0, 0, width, height);
    }
    
    @Override
    public Dimension getPreferredSize() {
        Dimension size = frame.getMap().getTileMapSize();
        // Scales the tile count to pixels at 32 per tile, so a 20 by 15 tile map asks for 640 by
        // 480.
        size.width *= 32; size.height *= 32;
        return size;
    }
    
    public int snapX(MouseEvent arg0) {
        // Rounds to the nearest grid line. With spacing 32, x=47 gives (47+16)/32=1, so 32, and
        // x=48 gives 64/32=2, so 64.
        return ((arg0.getX() + gridSize/2)/gridSize)*gridSize;
    }
    
    public int snapY(MouseEvent arg0) {
        return ((arg0.getY() + gridSize/2)/gridSize)*gridSize;
    }
    
    public void increaseGrid() {
        // Halves the spacing but stops at 8. Spacing only moves by halving or doubling from 32, so
        // halving always lands exactly on 8.
        if (gridSize != 8)
            gridSize /= 2;
    }
    
    public void decreaseGrid() {
        // Doubles the spacing with no upper bound.
        gridSize *= 2;
    }
}
