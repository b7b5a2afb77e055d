/*
 * Drives the editor's three edit modes with simulated mouse presses, drags and Delete keys on the
 * edit area, then checks the tiles, polygons, entities and grid spacing in the frame's map. Each
 * test gets a fresh frame from start and disposes it in close. Every step that touches Swing runs
 * on the event thread through Ui.run or Ui.answering, and the latter also answers any dialog the
 * step opens. Points in the expected strings are snapped to the grid, which is 32 pixels unless
 * the grid commands change it.
 */
import static java.awt.event.MouseEvent.BUTTON1;
import static java.awt.event.MouseEvent.BUTTON3;
import static java.awt.event.MouseEvent.MOUSE_DRAGGED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static java.awt.event.MouseEvent.NOBUTTON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The editing jobs, driven through the EditorFrame's buttons and its edit area. */
class EditingJobsTest {
    EditorFrame frame;
    EditArea area;

    @BeforeEach
    void start() throws Exception {
        frame = Ui.frame();
        area = frame.area;
    }

    @AfterEach
    void close() throws Exception {
        Ui.run(frame::dispose);
    }

    /**
     * A drag carries NOBUTTON, so what it does depends on the edit area remembering the press
     * before it.
     */
    void press(int button, int x, int y) {
        Ui.mouse(area, MOUSE_PRESSED, button, x, y);
    }

    void drag(int x, int y) {
        Ui.mouse(area, MOUSE_DRAGGED, NOBUTTON, x, y);
    }

    @Test
    void startShowsTheMenusTheModesAndTheDefaultMap() throws Exception {
        Ui.run(() -> {
            JMenuBar bar = frame.getJMenuBar();
            assertEquals("File Map Help", bar.getMenu(0).getText() + " "
                    + bar.getMenu(1).getText() + " " + bar.getMenu(2).getText());
            assertEquals("Entity Mode", frame.modeButtons[2].getText());
            assertTrue(frame.modeButtons[0].isSelected());
            assertTrue(frame.modes[0].getSidebar().isShowing());
            // The default map is 12 tiles of 32 pixels each way, and 12 * 32 = 384.
            assertEquals(new Dimension(384, 384), area.getPreferredSize());
            assertTrue(area.isShowing());
            assertEquals(1, frame.getMap().getTexSet().size());
        });
    }

    @Test
    void tileModeAddsTexturesPaintsAndClears(@TempDir Path dir) throws Exception {
        TileMode mode = (TileMode) frame.modes[0];
        TextureSet set = frame.getMap().getTexSet();
        File sheet = Ui.sheet(dir.resolve("sheet.png").toFile(), 96,
                Color.red, Color.magenta, Color.green);
        // The add button's file chooser is approved with a sheet 96 pixels wide holding three
        // cells.
        Ui.answering(mode.addTexButton::doClick, sheet);
        // the magenta cell is dropped, so green follows red
        assertEquals(3, set.size());
        assertEquals(Color.green.getRGB(), ((BufferedImage) set.elementAt(2)).getRGB(5, 5));
        assertEquals(3, mode.texList.getModel().getSize());
        // a sheet that is not made of whole 32-pixel cells adds nothing
        Ui.answering(mode.addTexButton::doClick, Ui.sheet(dir.resolve("odd.png").toFile(), 40));
        assertEquals(3, set.size());

        Ui.run(() -> {
            mode.texList.setSelectedIndex(1);
            mode.foreground.doClick();
            mode.texList.setSelectedIndex(2);
            mode.background.doClick();
            // With 32-pixel tiles, (40,40) is tile [1][1] and the left press paints it with
            // foreground texture 1. The right press at (70,40) and the drag to (100,40) paint
            // [2][1] and [3][1] with background texture 2, and [4][1] stays 0.
            press(BUTTON1, 40, 40);
            press(BUTTON3, 70, 40);
            drag(100, 40);
        });
        int[][] tiles = frame.getMap().tiles;
        assertEquals("1 2 2 0", tiles[1][1] + " " + tiles[2][1] + " " + tiles[3][1] + " " + tiles[4][1]);

        // No at the confirm leaves the tiles as they are, while Yes fills every tile with
        // background texture 2.
        Ui.answering(mode.clearButton::doClick, JOptionPane.NO_OPTION);
        assertEquals(1, tiles[1][1]);
        Ui.answering(mode.clearButton::doClick, JOptionPane.YES_OPTION);
        for (int[] column : tiles)
            for (int tile : column) assertEquals(2, tile);
    }

    @Test
    void vertexModeDrawsMovesAndDeletesAPolygon() throws Exception {
        Ui.run(() -> {
            frame.modeButtons[1].doClick();
            // Mode button 1 is vertex mode, and these presses snap to (32,32), (96,32) and
            // (96,96).
            press(BUTTON3, 30, 30);
            press(BUTTON3, 100, 30);
            press(BUTTON3, 100, 100);
        });
        Polygon poly = (Polygon) frame.getMap().getObjects().get(0);
        // each right click inserts before the selected vertex
        assertEquals("(96,96),(96,32),(32,32),(96,96)", poly.toString());
        Ui.run(() -> {
            // Pressing near (96,32) grabs that vertex, and the drag snaps it to (128,32). A press
            // on empty space then deselects the polygon.
            press(BUTTON1, 98, 34);
            drag(130, 30);
        });
        assertEquals("(96,96),(128,32),(32,32),(96,96)", poly.toString());
        Ui.run(() -> press(BUTTON1, 200, 200));
        assertFalse(poly.getSelected());

        Ui.run(() -> {
            // Deleting the selected (32,32) vertex selects vertex 0. Two more deletes remove the
            // polygon from the map's objects.
            press(BUTTON1, 33, 31);
            Ui.delete(area);
        });
        assertEquals("(96,96),(128,32),(96,96)", poly.toString());
        assertTrue(poly.getVertices().get(0).selected);
        Ui.run(() -> {
            Ui.delete(area);
            Ui.delete(area);
        });
        assertTrue(frame.getMap().getObjects().isEmpty());
    }

    @Test
    void entityModePlacesSelectsMovesAndDeletes() throws Exception {
        EntityMode mode = (EntityMode) frame.modes[2];
        Ui.run(() -> {
            // List index 1 places a CT spawn (0,..), the last index a Waypoint, index 2 + n weapon
            // n, and index 0 a T spawn (1,..). (70,50) snaps to (64,64) and (300,300) to
            // (288,288).
            frame.modeButtons[2].doClick();
            mode.list.setSelectedIndex(1);
            press(BUTTON3, 70, 50);
            mode.list.setSelectedIndex(mode.listItems.length - 1);
            press(BUTTON3, 160, 160);
            mode.list.setSelectedIndex(2 + 23);
            press(BUTTON3, 224, 96);
            mode.list.setSelectedIndex(0);
            press(BUTTON3, 300, 300);
        });
        assertEquals("[(0,64,64), (160,160), (23,224,96), (1,288,288)]",
                frame.getMap().getObjects().toString());
        assertTrue(frame.getMap().getObjects().get(1) instanceof Waypoint);

        Ui.run(() -> {
            // Pressing (55,75) picks the spawn at (64,64), and the drag moves it to the snapped
            // (128,96).
            press(BUTTON1, 55, 75);
            drag(130, 100);
        });
        assertEquals("(0,128,96)", mode.selectedEntity().toString());
        Ui.run(() -> Ui.delete(area));
        assertEquals("[(160,160), (23,224,96), (1,288,288)]",
                frame.getMap().getObjects().toString());
        Ui.run(() -> press(BUTTON1, 10, 10));
        assertNull(mode.selectedEntity());
    }

    @Test
    void gridButtonsSetTheSpacingThatPointsSnapTo() throws Exception {
        EntityMode mode = (EntityMode) frame.modes[2];
        Ui.run(() -> {
            frame.modeButtons[2].doClick();
            mode.list.setSelectedIndex(1);
            // At the default spacing (21,21) snaps to (32,32). After three Increase Grid commands
            // the spacing is 8, so the same press lands on (24,24), and one Decrease Grid gives
            // 16.
            press(BUTTON3, 21, 21);
            for (int i = 0; i < 3; i++) Ui.command(frame, "Increase Grid");
            press(BUTTON3, 21, 21);
        });
        assertEquals(8, area.gridSize);
        assertEquals("[(0,32,32), (0,24,24)]", frame.getMap().getObjects().toString());
        Ui.run(() -> Ui.command(frame, "Decrease Grid"));
        assertEquals(16, area.gridSize);
    }

    @Test
    void switchingModesSwapsTheSidebarAndClearsTheSelection() throws Exception {
        // The spawn is added straight to the object list, then selected by a left press in entity
        // mode. Switching to vertex mode puts that mode's sidebar in the content pane, detaches
        // entity mode's sidebar and clears the selection.
        CTSpawnPoint spawn = new CTSpawnPoint(64, 64);
        Ui.run(() -> {
            frame.getMap().getObjects().add(spawn);
            frame.modeButtons[2].doClick();
            press(BUTTON1, 64, 64);
        });
        assertTrue(spawn.getSelected());
        Ui.run(() -> frame.modeButtons[1].doClick());
        assertSame(frame.modes[1], frame.getActiveMode());
        assertSame(frame.getContentPane(), frame.modes[1].getSidebar().getParent());
        assertNull(frame.modes[2].getSidebar().getParent());
        assertFalse(spawn.getSelected());
    }
}
