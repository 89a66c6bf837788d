package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.render.Collision;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Issue 4: saving and loading, music per screen, resources loaded and released per screen. */
public class ProgressTest {

    @BeforeClass
    public static void boot() throws Exception {
        Game.boot();
    }

    @Test
    public void progressIsStoredAndReadBackOnTheNextStart() throws Exception {
        Game g = new Game(true);
        GameScreen s = g.screen;
        assertEquals(1, s.difficulty);
        assertEquals(1, s.ownedMask);
        assertEquals(1, s.purchasedRows);
        assertEquals(0, s.setupFlag);
        assertEquals(30, s.cellFilled.length);
        s.difficulty = 2;
        s.ownedMask = 0x13;
        s.cellFilled[3] = 1;
        s.filledCount = 1;
        s.saveProgress();
        s.setupFlag = 1;
        s.saveStats();
        s.cellOwned[5] = 1;
        s.saveCells();
        s.purchaseType = 1;
        s.pendingRow = 2;
        s.onSmsResult("10600000", "", null, true);
        s.purchaseType = 0;
        s.onSmsResult("10600000", "", null, true);
        s.battleState = 0;
        s.playerOneWon = true;
        s.totalScore = 1234;
        s.maxCombo = 7;
        s.checkStats((byte) 4);

        g = Game.atMenu(false);
        s = g.screen;
        assertEquals(2, s.difficulty);
        assertEquals(2, s.lastDifficulty);
        assertEquals(0x13, s.ownedMask);
        assertTrue(s.isPieceUsable(4) && !s.isPieceUsable(2));
        assertEquals(1, s.setupFlag);
        assertEquals(1, s.palette);
        assertEquals(5, s.purchasedRows);
        assertEquals(1, s.cellFilled[3]);
        assertEquals(1, s.cellFilledCount);
        assertEquals(1, s.cellOwned[5]);
        g.toEntry(6);
        g.press(-5);
        assertEquals(19, s.screenState);
        assertEquals(1, s.savedStats[4][0]);
        assertEquals(1, s.savedStats[4][1]);
        assertEquals(1234, s.savedStats[4][6]);
        assertEquals(7, s.savedStats[4][9]);
        for (int i = 0; i < 4; i++) {
            g.press(-4);
        }
        assertEquals(4, s.helpPage);
        g.press(-2);
        g.press(-2);
    }

    @Test
    public void eachScreenPlaysItsTrackAndTheSoundScreenSetsTheLevel() throws Exception {
        Game g = Game.atMenu(true);
        assertEquals("/datas/06.mid", g.screen.music.loadedTrack);
        g.toEntry(8);
        g.press(-5);
        assertEquals(4, g.screen.screenState);
        assertEquals("/datas/06.mid", g.screen.music.loadedTrack);
        g.press(-3);
        g.press(-3);
        assertEquals(0, g.screen.music.soundLevel);
        assertNull(g.screen.music.loadedTrack);
        g.press(-4);
        assertEquals(1, g.screen.music.volume);
        assertEquals("/datas/06.mid", g.screen.music.loadedTrack);
        g.press(-6);
        assertTrue(g.until(0, 40));
        assertEquals(0, g.screen.selectedMenu);
        g.screen.setupFlag = 1;
        g.press(-5);
        assertEquals(8, g.screen.screenState);
        assertNull(g.screen.music.loadedTrack);
        assertTrue(g.until(5, 40));
        assertEquals("/datas/0" + g.screen.stageTrack + ".mid", g.screen.music.loadedTrack);
        // Exit from the pause menu ends the loop, which frees the music before the MIDlet ends.
        g.press(-6);
        for (int i = 0; i < 4; i++) {
            g.press(-2);
        }
        g.press(-5);
        g.canvas.run();
        assertNull(g.screen.music.loadedTrack);
    }

    /** The start sequence releases the menu's sprites for the fighters and stage; the way back loads them again. */
    @Test
    public void screensLoadAndReleaseTheirSprites() throws Exception {
        Game g = Game.atMenu(true);
        GameCanvas c = g.canvas;
        assertNull(c.poemSprites);
        assertNotNull(c.menuTexts);
        assertNotNull(c.menuSprites);
        g.screen.setupFlag = 1;
        g.press(-5);
        assertTrue(g.until(5, 40));
        assertNull(c.menuTexts);
        assertNull(c.menuSprites);
        assertNotNull(c.playerOneBody);
        assertNotNull(c.playerTwoAnim);
        assertNotNull(c.mapLayout);
        g.frames(5);
        g.press(-6);
        assertEquals(9, g.screen.screenState);
        for (int i = 0; i < 3; i++) {
            g.press(-2);
        }
        g.press(-5);
        assertTrue(g.until(0, 40));
        assertNotNull(c.menuTexts);
        assertNotNull(c.menuSprites);
        g.frames(5);
    }

    @Test
    public void rectanglesIntersectOnlyWhenTheyShareArea() {
        assertTrue(Collision.intersects(0, 0, 10, 10, 9, 9, 20, 20));
        assertFalse(Collision.intersects(0, 0, 10, 10, 10, 0, 20, 10));
        assertFalse(Collision.intersects(0, 0, 10, 10, 0, 10, 10, 20));
        assertFalse(Collision.intersects(0, 0, 0, 0, 100, 126, 124, 188));
        assertTrue(Collision.intersects(2, 2, 3, 3, 0, 0, 10, 10));
    }

    @Test
    public void randomNumbersStayInTheirRanges() {
        assertEquals(0, Collision.randomBelow(0));
        assertEquals(7, Collision.randomBetween(7, 7));
        assertEquals(9, Collision.randomBetween(9, 4));
        boolean[] seen = new boolean[3];
        for (int i = 0; i < 10000 && !(seen[0] && seen[2]); i++) {
            int b = Collision.randomBetween(3, 5);
            assertTrue(b >= 3 && b <= 5);
            seen[b - 3] = true;
            int n = Collision.randomBelow(6);
            assertTrue(n >= 0 && n < 6);
            int p = Collision.randomPercent();
            assertTrue(p >= 0 && p < 100);
        }
        assertTrue(seen[0] && seen[2]);
    }

    @Test
    public void storeIsCreatedOnceAndReadBack() throws Exception {
        try {
            RecordStore.deleteRecordStore("SH12");
        } catch (Exception absent) {
        }
        assertEquals(1, Collision.openStore("SH12", 3));
        assertEquals(0, Collision.openStore("SH12", 3));
        assertEquals(0, Collision.readInt(2));
        assertEquals(0, Collision.readBytes(3).length);
        Collision.writeInt(-70000, 2);
        Collision.writeBytes(new byte[] {4, 5}, 40);
        Collision.closeStore();
        Collision.writeByte((byte) 6, 1);
        Collision.closeStore();
        assertEquals(0, Collision.readByte(1));
        assertEquals(0, Collision.openStore("SH12", 3));
        assertEquals(6, Collision.readByte(1));
        assertEquals(-70000, Collision.readInt(2));
        assertEquals(5, Collision.readBytes(40)[1]);
        Collision.closeStore();
    }

    /** The shipped stage maps and AI weights, read by the game's loaders, have the shapes drawStage and sumAiWeights read. */
    @Test
    public void mapsAndAiTableHaveTheirShapes() {
        int[] tiles = {13, 12, 16, 18, 19, 15};
        for (int stage = 0; stage < 6; stage++) {
            byte[][] rows = GameConstants.moveScripts[stage];
            int[][][] map = Collision.loadMap("/datas/" + stage + ".map", rows.length);
            assertEquals(rows.length, map.length);
            for (int i = 0; i < rows.length; i++) {
                assertTrue(rows[i][0] == 0 || map[i].length > 0);
                assertTrue(rows[i][0] != 1 || map[i].length == 1);
                for (int j = 0; j < map[i].length; j++) {
                    assertEquals(3, map[i][j].length);
                    assertTrue(rows[i][0] != 2 || map[i][j][0] < tiles[stage]);
                    assertTrue(rows[i][0] == 2 || map[i][j][2] >= 0 && map[i][j][2] < 8);
                }
            }
        }
        assertNull(Collision.loadMap("/datas/9.map", 1));
        byte[][][][] ai = Collision.loadTable("/datas/ai.dat");
        for (int d = 0; d < 3; d++) {
            for (int r = 0; r < 3; r++) {
                for (int k = 0; k < 7; k++) {
                    assertEquals(11, ai[d][r][k].length);
                    int sum = 0;
                    for (int a = 0; a < 11; a++) {
                        assertTrue(ai[d][r][k][a] >= 0);
                        sum += ai[d][r][k][a];
                    }
                    assertTrue(sum <= 100);
                }
            }
            assertTrue(d == 0 || ai[d][0][0][7] > ai[d - 1][0][0][7]);
        }
    }
}
