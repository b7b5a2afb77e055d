/*
 * Main window of the map editor. It owns the single Map, hands it to three editing modes, and lays
 * out one radio button per mode, the grid buttons, the drawing area and the active mode's sidebar.
 * Every button and menu item uses its label as its action command, and actionPerformed dispatches
 * on that string. After any operation that replaces the map's contents, the area is revalidated
 * and the tex set is notified with this frame. Closing the window goes through saveConfirm, which
 * may save first or cancel the exit.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

@SuppressWarnings("serial")
public class EditorFrame extends JFrame implements WindowListener,
        ActionListener {
    JScrollPane areaScroll;
    EditArea area;
    /**
     * Indexed in parallel with modeButtons: the button at index i activates modes[i].
     */
    Mode[] modes;
    /**
     * Receives every event the drawing area forwards; only modeChange replaces it.
     */
    Mode activeMode;
    JRadioButton[] modeButtons;
    JPanel tools;
    JMenuBar menuBar;
    Map map = new Map();
    /**
     * One chooser is reused for saves, loads and screenshots, so each use sets its selection mode
     * first. It starts in the working directory.
     */
    JFileChooser fc;
    static final String ABOUT_TEXT =
            "Unofficial CSPSP Editor v1.2\nby mapmaker\n\n" +
            "Creates maps for CSPSP v1.2\n" +
            "\nThis program and CSPSP are in no way affiliated\n" +
            "with Valve.";
    static final String HELP_TEXT = "For help and tutorials, visit\n" +
            "http://mapeditor.example/";
    public EditorFrame() {
        super("Unofficial CSPSP Editor");
        
        /* Create modes */
        modes = new Mode[3];
        // All modes edit this one Map instance, so changes made in one mode are seen by the others
        // and by the drawing area.
        modes[0] = new TileMode(map);
        modes[1] = new VertexMode(map);
        modes[2] = new EntityMode(map);
        activeMode = modes[0];
        
        /* Initialize Swing stuff */
        tools = new JPanel(new FlowLayout(FlowLayout.LEADING));
        ButtonGroup bg = new ButtonGroup();
        modeButtons = new JRadioButton[modes.length];
        for (int i = 0; i < modes.length; i++) {
            JRadioButton button = new JRadioButton(
                    modes[i].getName());
            modeButtons[i] = button;
            // All mode buttons share one command, and actionPerformed tells them apart by
            // comparing the event source with modeButtons.
            button.setActionCommand("mode change");
            button.addActionListener(this);
            bg.add(button);
            tools.add(button);
        }
        tools.add(createButton("Increase Grid"));
        tools.add(createButton("Decrease Grid"));
        this.getContentPane().add(tools, BorderLayout.NORTH);
        // The area needs this frame to reach the active mode and the map. setArea is called on
        // each mode only after the area exists.
        area = new EditArea(this);
        areaScroll = new JScrollPane(area);
        this.getContentPane().add(areaScroll, BorderLayout.CENTER);
        for (Mode m : modes) m.setArea(area);
        // The starting sidebar belongs to modes[0], and the first radio button is selected to
        // agree with it.
        this.getContentPane().add(activeMode.getSidebar(), BorderLayout.EAST);
        modeButtons[0].setSelected(true);
        menuBar = new JMenuBar();
        menuBar.add(createMenu("File",
                "New", "Load", "Save",
                "--",
                "Import v1.01 map",
                "--", "Exit"));
        menuBar.add(createMenu("Map", "Resize Tilemap", "Take Screenshot"));
        menuBar.add(createMenu("Help", "Help", "About"));
        this.setJMenuBar(menuBar);
        
        // The window never closes by itself; windowClosing decides, so a cancelled save prompt
        // keeps the editor open.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(this);
        this.setIconImage(Toolkit.getDefaultToolkit().createImage(
                EditorFrame.class.getResource("icon.png")));
        this.pack();
        this.setVisible(true);
        fc = new JFileChooser(".");
    }
    public Mode getActiveMode() {
        return activeMode;
    }
    public Map getMap() {
        return map;
    }
    
    /* Event listening methods */
    
    @Override
    public void windowDeactivated(WindowEvent arg0) {
        return;
    }

    @Override
    public void windowActivated(WindowEvent arg0) {
        return;
    }

    @Override
    public void windowDeiconified(WindowEvent arg0) {
        return;
    }

    @Override
    public void windowIconified(WindowEvent arg0) {
        return;
    }

    @Override
    public void windowOpened(WindowEvent arg0) {
        return;
    }

    @Override
    public void windowClosed(WindowEvent arg0) {
        return;
    }

    @Override
    public void windowClosing(WindowEvent arg0) {
        if (saveConfirm()) System.exit(0);
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        // Each command is tested by a separate if, and the labels all differ, so at most one
        // branch runs per event.
        if (arg0.getActionCommand().equals("mode change")) {
            Object source = arg0.getSource();
            for (int i = 0; i < modeButtons.length; i++) {
                if (modeButtons[i] == source) modeChange(modes[i]);
            }
        }
        if (arg0.getActionCommand().equals("Increase Grid")) {
            area.increaseGrid();
            area.repaint();
        }
        if (arg0.getActionCommand().equals("Decrease Grid")) {
            area.decreaseGrid();
            area.repaint();
        }
        if (arg0.getActionCommand().equals("Exit")) {
            // windowClosing does not use its event argument, so null is passed; the program exits
            // only if saveConfirm allows it.
            windowClosing(null);
        }
        if (arg0.getActionCommand().equals("Resize Tilemap")) {
            int x, y;
            // Cancelling either dialog returns null, and Integer.parseInt throws
            // NumberFormatException for null just as it does for non-numbers. Both cases end the
            // resize with the map unchanged.
            try {
                x = Integer.parseInt(JOptionPane.showInputDialog(this,
                        "Enter new width (in tiles):", "Resize Tilemap",
                        JOptionPane.QUESTION_MESSAGE));
                y = Integer.parseInt(JOptionPane.showInputDialog(this,
                        "Enter new height (in tiles):", "Resize Tilemap",
                        JOptionPane.QUESTION_MESSAGE));
            } catch (NumberFormatException e) {
                return;
            }
            map.expandTiles(x, y);
            // Revalidating the area lets the scroll pane pick up its new preferred size.
            area.revalidate();
            this.repaint();
        }
        if (arg0.getActionCommand().equals("Save")) {
            // The save target is a directory, not a single file, and map.save receives its path.
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                try {
                    map.save(fc.getSelectedFile().getPath());
                } catch (IOException e) {
                    JOptionPane.showMessageDialog(this,
                            "Error saving map.", "Save Map",
                            JOptionPane.ERROR_MESSAGE);
                } catch (InvalidMapException e) {
                    // Map.verify has already shown the user what the map lacks.
                }
            }
        }
        if (arg0.getActionCommand().equals("Load")) {
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                try {
                    // The area is revalidated before the repaint so the scroll pane adopts the
                    // loaded map's size. The tex set is then notified with this frame.
                    map.load(fc.getSelectedFile().getPath());
                    area.revalidate();
                    this.repaint();
                    map.getTexSet().fireEvent(this);
                } catch (FileNotFoundException e) {
                    JOptionPane.showMessageDialog(this,
                            "File not found.", "Load Map",
                            JOptionPane.ERROR_MESSAGE);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this,
                            "An error occurred.\n" +
                            "If this is an old map, use Import v1.01 map.",
                            "Load Map", JOptionPane.ERROR_MESSAGE);
                    // After any failure other than a missing file, the map is reset with newMap
                    // and refreshed the same way as after a successful load.
                    map.newMap();
                    area.revalidate();
                    this.repaint();
                    map.getTexSet().fireEvent(this);
                }
            }
        }
        if (arg0.getActionCommand().equals("Import v1.01 map")) {
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                try {
                    // Same flow as Load, but reads the older map format through importOld. Each
                    // command's error text points the user to the other command.
                    map.importOld(fc.getSelectedFile().getPath());
                    area.revalidate();
                    this.repaint();
                    map.getTexSet().fireEvent(this);
                } catch (FileNotFoundException e) {
                    JOptionPane.showMessageDialog(this,
                            "File not found.", "Load Map",
                            JOptionPane.ERROR_MESSAGE);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this,
                            "An error occurred.\n" +
                            "If this is a new map, use Load.",
                            "Load Map", JOptionPane.ERROR_MESSAGE);
                    map.newMap();
                    area.revalidate();
                    this.repaint();
                    map.getTexSet().fireEvent(this);
                }
            }
        }
        if (arg0.getActionCommand().equals("New")) {
            // A new map is started only when saveConfirm returns true, so a cancelled prompt or a
            // failed save keeps the current map.
            if (saveConfirm()) {
                map.newMap();
                area.revalidate();
                this.repaint();
                map.getTexSet().fireEvent(this);
            }
        }
        if (arg0.getActionCommand().equals("Take Screenshot")) {
            // A screenshot goes to a single file, so the chooser is switched to files only.
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            if (fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                map.drawScreenshot(fc.getSelectedFile().getPath());
            }
        }
        if (arg0.getActionCommand().equals("Help"))
            JOptionPane.showMessageDialog(this,
                    HELP_TEXT, "Help", JOptionPane.INFORMATION_MESSAGE);
        if (arg0.getActionCommand().equals("About"))
            JOptionPane.showMessageDialog(this,
                    ABOUT_TEXT, "About UCSPSPE", JOptionPane.PLAIN_MESSAGE);
    }
    
    /* Miscellaneous methods */
    
    protected void modeChange(Mode newMode) {
        // The outgoing mode is told first, then its sidebar is swapped for the new one, and
        // validate lays out the new sidebar before the repaint. Choosing the mode that is already
        // active still runs all these steps.
        activeMode.modeDisabled();
        this.getContentPane().remove(activeMode.getSidebar());
        activeMode = newMode;
        this.getContentPane().add(activeMode.getSidebar(), BorderLayout.EAST);
        this.validate();
        this.repaint();
    }
    
    protected JButton createButton(String s) {
        JButton b = new JButton(s);
        b.setActionCommand(s);
        b.addActionListener(this);
        return b;
    }
    
    protected JMenuItem createMenuItem(String s) {
        JMenuItem b = new JMenuItem(s);
        b.setActionCommand(s);
        b.addActionListener(this);
        return b;
    }
    
    /**
     * An item that is exactly "--" becomes a separator; any other string becomes an item whose
     * command is its label.
     */
    protected JMenu createMenu(String name, String... items) {
        JMenu menu = new JMenu(name);
        for (String s : items)
            if (s.equals("--")) menu.addSeparator();
            else menu.add(createMenuItem(s));
        return menu;
    }
    
    /**
     * Returns true when the caller may go on and discard the map: after No, or after Yes followed
     * by a successful save. Cancel, dismissing the chooser, an IO error (reported in a dialog) and
     * an invalid map all return false.
     */
    protected boolean saveConfirm() {
        int choice = JOptionPane.showInternalConfirmDialog(
                this.getContentPane(), "Do you want to save first?", "UCSPSPE",
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        if (choice == JOptionPane.NO_OPTION) return true;
        if (choice == JOptionPane.CANCEL_OPTION) return false;
        if (choice == JOptionPane.YES_OPTION) {
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                try {
                    map.save(fc.getSelectedFile().getPath());
                } catch (IOException e) {
                    JOptionPane.showMessageDialog(this,
                            "Error saving map.", "Save Map",
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                } catch (InvalidMapException e) {
                    return false;
                }
            } else return false;
            return true;
        }
        // Reached only for a result other than the three options, and the caller then does not
        // proceed.
        assert false;
        return false;
    }
    
    public static void main(String[] args) {
        // A single argument of exactly -LnF keeps Swing's default look and feel. Otherwise the
        // system look and feel is tried, and any failure is ignored.
        if (args.length != 1 || !args[0].equals("-LnF")) {
            try {
                UIManager.setLookAndFeel(UIManager.
                        getSystemLookAndFeelClassName());
            } catch (Exception e) {}
        }
        // The frame is built on the Swing event thread, because its constructor creates and shows
        // components.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new EditorFrame();
            }
        });
    }
}
