/*
 * Paints map tiles with the mouse and manages the texture choices that drive painting. The inner
 * sidebar panel builds the buttons and texture list and routes every button to actionPerformed
 * through its action command. The mode's foregroundTexture and backgroundTexture hold indices into
 * the map's texture set, and both painting and the sidebar icons read them. A press or drag writes
 * one tile, using the foreground texture for the left button and the background one otherwise. The
 * sidebar reads map in its constructor, so it can only be built after super(map) has run.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class TileMode extends Mode implements ActionListener {
	TileSidebar sidebar;

	/**
	 * Indices into map.getTexSet(); both start at 0, so the first icons show the set's first
	 * texture.
	 */
	int foregroundTexture = 0;
	int backgroundTexture = 0;
	/**
	 * Button code of the most recent press that carried one; it stays 0 until such a press, which
	 * makes painting pick the background texture.
	 */
	int lastMousePress;

	JList texList;

	JButton foreground;
	JButton background;
	JButton addTexButton;
	JButton clearButton;

	JFileChooser fc;

	class TileSidebar extends JPanel {
		public TileSidebar(ActionListener parent) {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

			JLabel title = new JLabel("Tile Mode Options");
			title.setAlignmentX(Component.CENTER_ALIGNMENT);
			add(title);

			add(Box.createRigidArea(new Dimension(0, 10)));

			foreground = new JButton("Foreground", 
					new ImageIcon(map.getTexSet().elementAt(foregroundTexture)));
			foreground.setAlignmentX(Component.CENTER_ALIGNMENT);
			foreground.setActionCommand("foreground");
			foreground.addActionListener(parent);
			add(foreground);
			
			background = new JButton("Background", 
					new ImageIcon(map.getTexSet().elementAt(backgroundTexture)));
			background.setAlignmentX(Component.CENTER_ALIGNMENT);
			background.setActionCommand("background");
			background.addActionListener(parent);
			add(background);

			add(Box.createRigidArea(new Dimension(0, 10)));

			// The list shows the texture set itself, so the set must implement ListModel, and a
			// selected list index is the same index that elementAt takes.
			texList = new JList((ListModel) map.getTexSet());
			texList.setMaximumSize(new Dimension(140, Integer.MAX_VALUE));
			texList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			texList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
			texList.setAlignmentX(Component.CENTER_ALIGNMENT);
			texList.setVisibleRowCount(-1);
			JScrollPane listScroller = new JScrollPane(texList);
			listScroller.setPreferredSize(new Dimension(140, 200));
			add(listScroller);

			addTexButton = new JButton("Add Textures");
			addTexButton.setAlignmentX(Component.CENTER_ALIGNMENT);
			addTexButton.setActionCommand("add textures");
			addTexButton.addActionListener(parent);
			add(addTexButton);

			clearButton = new JButton("Clear Map");
			clearButton.setAlignmentX(Component.CENTER_ALIGNMENT);
			clearButton.setActionCommand("clear map");
			clearButton.addActionListener(parent);
			add(clearButton);
			
			fc = new JFileChooser(".");
		}
		
		/**
		 * Called after either texture index changes, so the buttons keep showing the textures that
		 * painting will use.
		 */
		public void updateButtonIcons() {
			foreground.setIcon(new ImageIcon(map.getTexSet()
					.elementAt(foregroundTexture)));
			background.setIcon(new ImageIcon(map.getTexSet()
					.elementAt(backgroundTexture)));

		}
	}

	public TileMode(Map map) {
		super(map);

		sidebar = new TileSidebar(this);
	}

	public JPanel getSidebar() {
		return sidebar;
	}

	public String getName() {
		return "Tile Mode";
	}

	public boolean keyTyped(KeyEvent e) {
		return false;
	}

	public boolean keyPressed(KeyEvent e) {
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

	public boolean mousePressed(MouseEvent e, int transformedX, int transformedY) {
		// Uses raw event pixels rather than the transformed coordinates; with 32-pixel tiles, a
		// 10-tile-wide map accepts x from 1 to 319, and pixel 0 on either axis is ignored.
		if (e.getX() >= map.getTileMapSize().width * 32
				|| e.getY() >= map.getTileMapSize().height * 32
				|| e.getX() <= 0 || e.getY() <= 0)
			return false;
		
		// drag events report no button, so remember the last one pressed
		if (e.getButton() != MouseEvent.NOBUTTON) lastMousePress = e.getButton();
		
		int texture = (lastMousePress == MouseEvent.BUTTON1 ? foregroundTexture : backgroundTexture);

		// Integer division picks the tile column and row, for example a press at (70, 40) sets
		// tile (2, 1).
		map.setTile(e.getX() / 32, e.getY() / 32, texture);

		return true;
	}

	/**
	 * Each tile passed over is painted with the texture of the button last pressed.
	 */
	public boolean mouseDragged(MouseEvent e, int transformedX, int transformedY) {
		return mousePressed(e, transformedX, transformedY);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("foreground")) {
			// With nothing selected in the list, the button keeps its current texture.
			if (texList.getSelectedIndex() == -1) return;

			foregroundTexture = texList.getSelectedIndex();

			sidebar.updateButtonIcons();
		}

		if (e.getActionCommand().equals("background")) {
			if (texList.getSelectedIndex() == -1) return;

			backgroundTexture = texList.getSelectedIndex();

			sidebar.updateButtonIcons();
		}

		if (e.getActionCommand().equals("add textures")) {
			if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
				// A cancelled dialog does nothing; otherwise the chosen path and the list go to
				// the texture set's addTexturesFrom.
				map.getTexSet().addTexturesFrom(fc.getSelectedFile().getPath(), texList);
			}
		}

		if (e.getActionCommand().equals("clear map")) {
			// Any answer other than Yes, including closing the dialog, leaves the map untouched.
			if (JOptionPane.showConfirmDialog(null, 
					"Are you sure you want to clear the tilemap?", "Clear Map", 
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
				return;

			// Fills every tile with the background texture, then repaints area so the cleared map
			// shows at once.
			Dimension tileMapSize = map.getTileMapSize();
			for (int x = 0; x < tileMapSize.width; x++)
				for (int y = 0; y < tileMapSize.height; y++)
					map.setTile(x, y, backgroundTexture);
			area.repaint();
		}
	}
}
