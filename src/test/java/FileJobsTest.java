/*
 * Runs the File, Map and Help commands of a fresh editor frame by their action labels, answering
 * each chooser and option dialog in the order it opens. The tests check the map, the files written
 * to a temporary folder and the messages shown. The command helper returns the option dialogs'
 * messages, so a test can assert what the user was told. assertAreaFitsMap checks that the edit
 * area and its scroll bar follow the map's tile size after a load, import, reset or resize.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The File, Map and Help menu jobs, driven through EditorFrame's commands and its dialogs. */
class FileJobsTest {
    /**
     * Boxed so it can stand among the answers as the option chosen in a message dialog.
     */
    static final Integer OK = JOptionPane.OK_OPTION;
    EditorFrame frame;

    @TempDir
    Path dir;

    @BeforeEach
    void start() throws Exception {
        frame = Ui.frame();
    }

    @AfterEach
    void close() throws Exception {
        Ui.run(frame::dispose);
    }

    /** Adds one object of each kind that a saved map needs. */
    static void complete(Map map) {
        // One of each kind that verify asks for, so a map with these passes the check that Save
        // runs first.
        map.getObjects().add(new Polygon("(0,0),(32,0),(32,32),(0,0)"));
        map.getObjects().add(new CTSpawnPoint(64, 64));
        map.getObjects().add(new TSpawnPoint(96, 96));
        map.getObjects().add(new Weapon(128, 128, 3));
        map.getObjects().add(new Waypoint(160, 160));
    }

    /**
     * Answers go out in the order the command opens dialogs: a File approves a chooser, a String
     * is typed into an input dialog, and anything else is the option picked.
     */
    List<Object> command(String label, Object... answers) throws Exception {
        return Ui.answering(() -> Ui.command(frame, label), answers);
    }

    /** The edit area is as large as the map, and no larger than the view where the map is smaller. */
    void assertAreaFitsMap(int width, int height) throws Exception {
        Ui.run(() -> {
            // The extent is the visible part of the viewport. A 20-column map is 640 pixels wide,
            // so the area takes that width and the horizontal bar appears only when the view is
            // narrower.
            Dimension view = frame.areaScroll.getViewport().getExtentSize();
            assertEquals(new Dimension(Math.max(width * 32, view.width),
                    Math.max(height * 32, view.height)), frame.area.getSize());
            assertEquals(width * 32 > view.width,
                    frame.areaScroll.getHorizontalScrollBar().isVisible());
        });
    }

    @Test
    void saveRefusesAnIncompleteMapOrMissingFolderAndWritesTheFolder() throws Exception {
        // On an empty map the folder is chosen and the refusal is acknowledged with OK, and no
        // map.txt appears.
        assertEquals(List.of("Your map must contain at least one polygon."),
                command("Save", dir.toFile(), OK));
        assertFalse(Files.exists(dir.resolve("map.txt")));

        complete(frame.getMap());
        // A folder that does not exist gives an error. The real folder then saves with no dialog
        // after the chooser.
        assertEquals(List.of("Error saving map."), command("Save", dir.resolve("missing").toFile(), OK));
        command("Save", dir.toFile());
        // The default map is 12 tiles wide, so the first row holds twelve zeros.
        assertEquals(List.of("tiles {", "0,0,0,0,0,0,0,0,0,0,0,0"),
                Files.readAllLines(dir.resolve("map.txt")).subList(0, 2));
        assertTrue(Files.exists(dir.resolve("tile.png")));
    }

    @Test
    void loadReadsASavedMapBack() throws Exception {
        Map saved = new Map();
        complete(saved);
        // The extra Waypoint and Polygon test the order objects come back in. Expanding to 20 by
        // 16 lets corner tile (19,15) use the added green texture 1.
        saved.getObjects().add(new Waypoint(192, 192));
        saved.getObjects().add(new Polygon("(64,64),(96,64),(96,96),(64,64)"));
        saved.getTexSet().add(ImageIO.read(Ui.sheet(dir.resolve("green.png").toFile(), 32, Color.green)));
        saved.expandTiles(20, 16);
        saved.setTile(19, 15, 1);
        saved.save(dir.toString());

        command("Load", dir.toFile());
        Map map = frame.getMap();
        // Objects come back grouped by kind, not in the order added: polygons, then the CT spawn,
        // T spawn, waypoints and weapons.
        assertEquals("[(0,0),(32,0),(32,32),(0,0), (64,64),(96,64),(96,96),(64,64), (0,64,64), "
                + "(1,96,96), (160,160), (192,192), (3,128,128)]", map.getObjects().toString());
        assertEquals(new Dimension(20, 16), map.getTileMapSize());
        assertEquals(1, map.tiles[19][15]);
        assertEquals(Color.green.getRGB(), ((BufferedImage) map.getTexSet().elementAt(1)).getRGB(0, 0));
        assertAreaFitsMap(20, 16);
    }

    @Test
    void loadAnswersAMissingOrBrokenFolder() throws Exception {
        complete(frame.getMap());
        // With only tile.png present, loading finds no map.txt, reports it and keeps the five
        // objects. A malformed map.txt shows an error and leaves the map empty.
        Ui.sheet(dir.resolve("tile.png").toFile(), 32, Color.green);
        assertEquals(List.of("File not found."), command("Load", dir.toFile(), OK));
        assertEquals(5, frame.getMap().getObjects().size());

        Files.writeString(dir.resolve("map.txt"), "not a map\n");
        String message = (String) command("Load", dir.toFile(), OK).get(0);
        assertTrue(message.startsWith("An error occurred."), message);
        assertTrue(frame.getMap().getObjects().isEmpty());
    }

    @Test
    void importReadsAnOldMap() throws Exception {
        Ui.sheet(dir.resolve("tile.png").toFile(), 64, Color.red, Color.green);
        // The old layout is a width,height line and one row of tile numbers per tile row. Then
        // come a polygon line where (-1,-1) separates polygons, and lines read as CT spawns, T
        // spawns, waypoints and number:point weapons.
        StringBuilder old = new StringBuilder("20,13\n");
        for (int y = 0; y < 13; y++) old.append("0,".repeat(19)).append("1\n");
        old.append("(0,0),(32,0),(32,32),(0,0),(-1,-1),(64,0),(96,0),(96,32),(64,0)\n")
                .append("(16,16),(48,16)\n(80,48)\n(10,10),(20,20)\n3:(32,32),17:(64,32)\n");
        Files.writeString(dir.resolve("map.txt"), old);

        command("Import v1.01 map", dir.toFile());
        Map map = frame.getMap();
        assertEquals("[(0,0),(32,0),(32,32),(0,0), (64,0),(96,0),(96,32),(64,0), (0,16,16), "
                + "(0,48,16), (1,80,48), (10,10), (20,20), (3,32,32), (17,64,32)]",
                map.getObjects().toString());
        assertEquals(new Dimension(20, 13), map.getTileMapSize());
        // Tiles are indexed [x][y], so the 1 ending each row sits in column 19.
        assertEquals("0 1", map.tiles[18][12] + " " + map.tiles[19][12]);
        // The two 32-pixel cells of the 64-pixel tile.png make up the texture set.
        assertEquals(2, map.getTexSet().size());
        assertAreaFitsMap(20, 13);
    }

    @Test
    void newAsksToSaveFirstThenStartsTheDefaultMap() throws Exception {
        Map map = frame.getMap();
        complete(map);
        Ui.run(() -> {
            // revalidate makes the area follow the map once it has grown to 20 by 16.
            map.expandTiles(20, 16);
            frame.area.revalidate();
        });
        assertAreaFitsMap(20, 16);
        // Cancel keeps the map. No skips saving and resets this same Map object to 12 by 12 tiles,
        // one texture and no objects.
        command("New", JOptionPane.CANCEL_OPTION);
        assertEquals(5, map.getObjects().size());

        assertEquals(List.of("Do you want to save first?"), command("New", JOptionPane.NO_OPTION));
        assertTrue(map.getObjects().isEmpty());
        assertEquals(new Dimension(12, 12), map.getTileMapSize());
        assertEquals(1, map.getTexSet().size());
        assertAreaFitsMap(12, 12);
    }

    @Test
    void resizeTilemapAsksWidthAndHeight() throws Exception {
        // Two input dialogs ask for the width, then the height.
        command("Resize Tilemap", "20", "16");
        assertEquals(new Dimension(20, 16), frame.getMap().getTileMapSize());
        assertAreaFitsMap(20, 16);

        // Cancelling the first dialog, or a height that is not a number, leaves the size at 20 by
        // 16.
        command("Resize Tilemap", JOptionPane.CANCEL_OPTION);
        command("Resize Tilemap", "8", "eight");
        assertEquals(new Dimension(20, 16), frame.getMap().getTileMapSize());
    }

    @Test
    void takeScreenshotDrawsTilesAndEntitiesOnly() throws Exception {
        complete(frame.getMap());
        new ImageIcon(CTSpawnPoint.IMAGE); // waits until the spawn's image has loaded
        // The chosen name gets .png added. The shot is 384 pixels square, with the CT image at
        // (64,64), while the pixels under the waypoint and the polygon edge keep the tile colour.
        command("Take Screenshot", dir.resolve("shot").toFile());

        BufferedImage shot = ImageIO.read(dir.resolve("shot.png").toFile());
        int tile = ((BufferedImage) frame.getMap().getTexSet().elementAt(0)).getRGB(0, 0);
        int ct = ImageIO.read(CTSpawnPoint.class.getResource("CT.png")).getRGB(0, 0);
        assertEquals(new Dimension(384, 384), new Dimension(shot.getWidth(), shot.getHeight()));
        assertEquals(ct, shot.getRGB(64, 64));
        assertEquals(tile, shot.getRGB(160, 160)); // waypoint
        assertEquals(tile, shot.getRGB(16, 0)); // polygon edge
    }

    @Test
    void helpAndAboutShowTheirMessages() throws Exception {
        assertEquals(List.of(EditorFrame.HELP_TEXT), command("Help", OK));
        assertEquals(List.of(EditorFrame.ABOUT_TEXT), command("About", OK));
    }

    @Test
    void exitAsksToSaveFirst() throws Exception {
        // Cancel at the save prompt keeps the frame open.
        command("Exit", JOptionPane.CANCEL_OPTION);
        assertTrue(frame.isDisplayable());

        boolean[] goOn = new boolean[1];
        // saveConfirm says whether the caller may go on. It returns true after No or a save that
        // succeeds, and false when the chooser is cancelled, the map fails verification or the
        // folder is missing.
        Ui.Job confirm = () -> goOn[0] = frame.saveConfirm();
        Ui.answering(confirm, JOptionPane.NO_OPTION);
        assertTrue(goOn[0]);
        Ui.answering(confirm, JOptionPane.YES_OPTION, null);
        assertFalse(goOn[0]);
        Ui.answering(confirm, JOptionPane.YES_OPTION, dir.toFile(), OK);
        assertFalse(goOn[0]);
        complete(frame.getMap());
        Ui.answering(confirm, JOptionPane.YES_OPTION, dir.resolve("missing").toFile(), OK);
        assertFalse(goOn[0]);
        Ui.answering(confirm, JOptionPane.YES_OPTION, dir.toFile());
        assertTrue(goOn[0]);
        assertTrue(Files.exists(dir.resolve("map.txt")));
    }
}
