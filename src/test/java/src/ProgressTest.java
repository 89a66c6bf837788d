/*
 * Checks what persists from one Game to the next, what each screen loads and releases, and the
 * rectangle test in Collision. Progress is written on one Game through the GameScreen save
 * methods, onSmsResult and recordStats, then read back by Game.atMenu(false). The other tests step
 * from the menu into a fight and back, watching the music track and the canvas sprite fields.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.render.Collision;

import org.junit.BeforeClass;
import org.junit.Test;

/** Saving and loading, music per screen, resources loaded and released per screen. */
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
        assertEquals(0, s.tutorialDone);
        assertEquals(30, s.cellFilled.length);
        s.difficulty = 2;
        // 0x13 is bits 0, 1 and 4, so character 4 is usable and character 2 is not.
        s.ownedMask = 0x13;
        s.cellFilled[3] = 1;
        s.filledCount = 1;
        s.saveProgress();
        s.tutorialDone = 1;
        s.saveTutorialDone();
        s.cellOwned[5] = 1;
        s.saveCells();
        // Two successful results follow. purchaseType 1 with pendingRow 2 raises purchasedRows
        // from 1 to 5, and purchaseType 0 raises palette from 0 to 1.
        s.purchaseType = 1;
        s.pendingRow = 2;
        s.onSmsResult("10600000", "", null, true);
        s.purchaseType = 0;
        s.onSmsResult("10600000", "", null, true);
        // One won match for character 4 in battleState 0 sets indexes 0 and 1 to 1, index 6 to the
        // score and index 9 to the max combo.
        s.battleState = 0;
        s.playerOneWon = true;
        s.totalScore = 1234;
        s.maxCombo = 7;
        s.recordStats((byte) 4);

        g = Game.atMenu(false);
        s = g.screen;
        assertEquals(2, s.difficulty);
        assertEquals(2, s.lastDifficulty);
        assertEquals(0x13, s.ownedMask);
        assertTrue(s.isCharacterUsable(4) && !s.isCharacterUsable(2));
        assertEquals(1, s.tutorialDone);
        assertEquals(1, s.palette);
        assertEquals(5, s.purchasedRows);
        assertEquals(1, s.cellFilled[3]);
        assertEquals(1, s.cellFilledCount);
        assertEquals(1, s.cellOwned[5]);
        // open(6) reaches records screen 19, and four presses of -4 land on recordsCharacter 4.
        g.open(6);
        assertEquals(19, s.screenState);
        assertEquals(1, s.savedStats[4][0]);
        assertEquals(1, s.savedStats[4][1]);
        assertEquals(1234, s.savedStats[4][6]);
        assertEquals(7, s.savedStats[4][9]);
        for (int i = 0; i < 4; i++) {
            g.press(-4);
        }
        assertEquals(4, s.recordsCharacter);
    }

    @Test
    public void eachScreenPlaysItsTrackAndTheLoopFreesItAtTheEnd() throws Exception {
        Game g = Game.atMenu(true);
        assertEquals("/datas/06.mid", g.screen.music.loadedTrack);
        g.screen.tutorialDone = 1;
        // With tutorialDone set, the key goes straight to screen 8, which unloads the menu track.
        // The stage track, named from stageTrack, is loaded by the time screen 5 is reached.
        g.press(-5);
        assertEquals(8, g.screen.screenState);
        assertNull(g.screen.music.loadedTrack);
        assertTrue(g.until(5, 40));
        assertEquals("/datas/0" + g.screen.stageTrack + ".mid", g.screen.music.loadedTrack);
        // Exit from the pause menu ends the loop, which frees the music before the MIDlet ends.
        g.press(-6);
        // Four presses of -2 then -5 pick the pause menu's exit. canvas.run() then returns because
        // the loop has ended.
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
        g.screen.tutorialDone = 1;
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
        // From pause screen 9, three presses of -2 then -5 lead back to title screen 0, which
        // loads the menu sprites again.
        for (int i = 0; i < 3; i++) {
            g.press(-2);
        }
        g.press(-5);
        assertTrue(g.until(0, 40));
        assertNotNull(c.menuTexts);
        assertNotNull(c.menuSprites);
    }

    @Test
    public void rectanglesIntersectOnlyWhenTheyShareArea() {
        assertTrue(Collision.intersects(0, 0, 10, 10, 9, 9, 20, 20));
        // Rectangles that only meet along x = 10 or y = 10 don't intersect, and neither does a
        // zero-size one placed far away. Containment counts as intersecting.
        assertFalse(Collision.intersects(0, 0, 10, 10, 10, 0, 20, 10));
        assertFalse(Collision.intersects(0, 0, 10, 10, 0, 10, 10, 20));
        assertFalse(Collision.intersects(0, 0, 0, 0, 100, 126, 124, 188));
        assertTrue(Collision.intersects(2, 2, 3, 3, 0, 0, 10, 10));
    }
}
