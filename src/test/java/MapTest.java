/*
 * Checks Map directly, without a frame. One test follows verify's message and result as the
 * required kinds are added one at a time and as the texture count passes 256. The other shows
 * which tiles expandTiles keeps or drops on a resize.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/** The rules under saving and resizing a map. */
class MapTest {
    @Test
    void verifyNamesTheFirstMissingKindAndOnlyWarnsOfTooManyTextures() throws Exception {
        Map map = new Map();
        MapObject[] needed = { new Polygon("(0,0),(32,0),(0,0)"), new CTSpawnPoint(0, 0),
                new TSpawnPoint(0, 0), new Weapon(0, 0, 0), new Waypoint(0, 0) };
        String[] missing = { "one polygon.", "one CT spawn point.", "one terrorist spawn point.",
                "one weapon.", "one waypoint." };
        boolean[] valid = new boolean[1];
        // Each round verify names the first missing kind and fails, and adding that kind moves it
        // on to the next one.
        for (int i = 0; i < needed.length; i++) {
            List<Object> messages = Ui.answering(() -> valid[0] = map.verify(), JOptionPane.OK_OPTION);
            assertEquals("Your map must contain at least " + missing[i], messages.get(0));
            assertEquals(false, valid[0]);
            map.getObjects().add(needed[i]);
        }
        assertTrue(Ui.answering(() -> valid[0] = map.verify()).isEmpty());
        assertTrue(valid[0]);

        // This stops at 257 textures, one over 256, which warns but still verifies.
        while (map.getTexSet().size() <= 256)
            map.getTexSet().add(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB));
        String warning = (String) Ui.answering(() -> valid[0] = map.verify(), JOptionPane.OK_OPTION).get(0);
        assertTrue(warning.startsWith("Warning: Your map has more than 256 textures."), warning);
        assertTrue(valid[0]);
    }

    @Test
    void expandTilesKeepsTheOverlapAndIgnoresEmptySizes() {
        Map map = new Map();
        // The default map is 12 by 12, so (3,9) falls outside the new height of 8 and is dropped.
        // (11,0) is kept and the new column 12 starts at 0, while a zero width or negative height
        // is ignored.
        map.setTile(3, 7, 2);
        map.setTile(3, 9, 4);
        map.setTile(11, 0, 5);
        map.expandTiles(20, 8);
        assertEquals(new Dimension(20, 8), map.getTileMapSize());
        assertEquals("2 5 0", map.tiles[3][7] + " " + map.tiles[11][0] + " " + map.tiles[12][0]);
        map.expandTiles(0, 5);
        map.expandTiles(5, -1);
        assertEquals(new Dimension(20, 8), map.getTileMapSize());
    }
}
