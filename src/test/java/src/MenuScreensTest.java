/*
 * Walks a headless game from the registration check onto the intro poem, then through the title,
 * the menu carousel and each menu entry, asserting on GameScreen and GameCanvas fields and on
 * pixels of the painted frame. poem and Game.atMenu each start a game on an emptied record store,
 * so tests share no progress, except that the difficulty test opens one more game on the stored
 * progress to read the saved choice back. Keys go through Game.press, which spends a frame on the
 * press and one on the release. FighterTest also uses pixel.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The screens from the intro poem to the main menu and the menu's own entries. */
public class MenuScreensTest {

    /** A fresh game run from its start up to the registration check, then put on the poem. */
    static Game poem() throws Exception {
        // boot returns at once once the emulator has been started.
        Game.boot();
        Game g = new Game(true);
        // The game must reach screen 21 within 300 frames; it is then put on the poem directly.
        assertTrue(g.until(21, 300));
        g.screen.setScreen((byte) 7);
        return g;
    }

    /**
     * The key must give screen 33 at once, and the menu on 0 must follow within 40 frames.
     */
    static void backToMenu(Game g, int key) {
        g.press(key);
        assertEquals(33, g.screen.screenState);
        assertTrue(g.until(0, 40));
    }

    @Test
    public void introPoemRevealsAndSkipsOnKeyZeroOrRightSoftKey() throws Exception {
        Game g = poem();
        // After 40 frames the poem is still showing and progressValue has counted to 40, one per
        // frame.
        g.frames(40);
        assertEquals(7, g.screen.screenState);
        assertEquals(40, g.canvas.progressValue);
        // Key 0 (48) jumps to screen 22; a second new game checks that -7 does the same.
        g.press(48);
        assertEquals(22, g.screen.screenState);

        g = poem();
        g.press(-7);
        assertEquals(22, g.screen.screenState);
    }

    @Test
    public void titleRevealFollowsTheWholePoemThenOpensTheMenu() throws Exception {
        Game g = poem();
        assertTrue(g.until(22, 300));
        int frames = 0;
        while (g.screen.screenState == 22) {
            g.frame();
            frames++;
        }
        // Screen 22 lasts exactly 16 frames once the poem has ended, then the menu opens on entry
        // 0.
        assertEquals(16, frames);
        assertEquals(0, g.screen.screenState);
        assertEquals(0, g.screen.selectedMenu);
    }

    @Test
    public void menuCarouselSlidesWrapsBothWaysAndScrollsTheDescription() throws Exception {
        Game g = Game.atMenu(true);
        g.frames(10);
        int x = g.canvas.textX;
        g.frame();
        // The description scrolls left 6 px per frame.
        assertEquals(x - 6, g.canvas.textX);
        // Once textX is a whole description width (12 px per character) past the left edge, the
        // next frame puts it back at 176, the frame width.
        g.canvas.textX = -GameConstants.menuDescriptions[0].length() * 12;
        g.frame();
        assertEquals(176, g.canvas.textX);

        // -4 moves one entry right and starts a slide with moveUp false; a second -4 during the
        // slide is ignored and the text restarts at 176, and 9 frames end the slide.
        g.press(-4);
        assertEquals(1, g.screen.selectedMenu);
        assertTrue(g.screen.menuMoving);
        assertFalse(g.screen.moveUp);
        g.press(-4); // ignored while the slide runs
        assertEquals(1, g.screen.selectedMenu);
        assertEquals(176, g.canvas.textX);
        g.frames(9);
        assertFalse(g.screen.menuMoving);

        // Two presses of -3 from entry 1 pass 0 and wrap to 10 with moveUp true; -4 from 10 wraps
        // back to 0, over the 11 entries.
        g.press(-3);
        g.frames(9);
        g.press(-3);
        assertEquals(10, g.screen.selectedMenu);
        assertTrue(g.screen.moveUp);
        g.frames(9);
        g.press(-4);
        assertEquals(0, g.screen.selectedMenu);
        assertEquals(11, g.canvas.menuCount);
    }

    @Test
    public void helpMenuStartsTheDemoAndOpensTheGuide() throws Exception {
        Game g = Game.atMenu(true);
        // Entry 7 opens screen 32, where -1 and -2 move quickSel; selecting 0 starts a fight in
        // round phase 7, -7 comes back to 32, and selecting 1 opens the topic list on 11.
        g.open(7);
        assertEquals(32, g.screen.screenState);
        g.press(-1);
        assertEquals(1, g.screen.quickSel);
        g.press(-2);
        assertEquals(0, g.screen.quickSel);
        g.press(-5);
        assertTrue(g.until(5, 100));
        assertEquals(7, g.screen.roundPhase);
        g.frames(5);
        g.press(-7);
        assertEquals(32, g.screen.screenState);
        g.press(-2);
        g.press(-5);
        assertEquals(11, g.screen.screenState);
    }

    @Test
    public void guideListOpensEachTopicAndItsTextScrollsWithinBounds() throws Exception {
        Game g = Game.atMenu(true);
        g.open(7);
        g.press(-2);
        g.press(-5);
        assertEquals(11, g.screen.screenState);
        // -1 from topic 0 wraps to the last topic, and two -2 go on from there to 0 and then 1.
        g.press(-1);
        assertEquals(GameConstants.helpTopics.length - 1, g.screen.topicSel);
        g.press(-2);
        g.press(-2);
        assertEquals(1, g.screen.topicSel);
        g.press(-5);
        assertEquals(36, g.screen.screenState);
        assertEquals(GameConstants.helpTexts[1], g.screen.helpText);
        assertTrue(g.canvas.helpHeight > g.canvas.listHeight);
        // last is the count of rows the text overflows the list by, plus 6; pressing up to last +
        // 5 times in each direction shows listIndex held between 0 and last.
        int last = (g.canvas.helpHeight - g.canvas.listHeight) / g.canvas.rowHeight + 6;
        g.press(-2);
        assertEquals(1, g.screen.listIndex);
        assertTrue(g.screen.hasScrollUp && g.screen.hasScrollDown);
        for (int i = 0; i < last + 5; i++) {
            g.press(-2);
        }
        assertEquals(last, g.screen.listIndex);
        assertFalse(g.screen.hasScrollDown);
        for (int i = 0; i < last + 5; i++) {
            g.press(-1);
        }
        assertEquals(0, g.screen.listIndex);
        assertFalse(g.screen.hasScrollUp);
        // -7 returns to the topic list with topicSel kept, and a second -7 to screen 32.
        g.press(-7);
        assertEquals(11, g.screen.screenState);
        assertEquals(1, g.screen.topicSel);
        g.press(-7);
        assertEquals(32, g.screen.screenState);
    }

    @Test
    public void recordsShowTheStoredStatsOfSixCharactersOnThreeTabs() throws Exception {
        Game g = Game.atMenu(true);
        GameScreen s = g.screen;
        // Fields shaped like a won fight are saved by recordStats for character 3, whose row must
        // then read 1, 1, 65, 5000 and 12 in slots 0, 1, 2, 6 and 9.
        s.playerOneWon = true;
        s.battleState = 0;
        s.difficulty = 2;
        s.totalScore = 5000;
        s.clockRunning = true;
        s.roundSeconds = 65;
        s.maxCombo = 12;
        s.recordStats((byte) 3);
        g.open(6);
        assertEquals(19, s.screenState);
        assertEquals(0, s.recordsCharacter);
        // -3 from character 0 wraps to 5; four -4 then go 0, 1, 2, 3.
        g.press(-3);
        assertEquals(5, s.recordsCharacter);
        g.press(-4);
        g.press(-4);
        g.press(-4);
        g.press(-4);
        assertEquals(3, s.recordsCharacter);
        int[] shown = s.savedStats[3];
        assertEquals(1, shown[0]);
        assertEquals(1, shown[1]);
        assertEquals(65, shown[2]);
        assertEquals(5000, shown[6]);
        assertEquals(12, shown[9]);
        // -1 from tab 0 wraps to 2, and two -2 go 0, then 1.
        g.press(-1);
        assertEquals(2, s.recordsTab);
        g.press(-2);
        g.press(-2);
        assertEquals(1, s.recordsTab);
        backToMenu(g, -7);
    }

    @Test
    public void difficultyOpensOnlyWhenPaidAndStoresTheChoice() throws Exception {
        Game g = Game.atMenu(true);
        // Entry 1 gives screen 40 at first; with palette set to 2 the same entry, still selected,
        // opens 25.
        g.open(1);
        assertEquals(40, g.screen.screenState);
        g.press(-7);
        assertEquals(0, g.screen.screenState);
        g.screen.palette = 2;
        g.frames(9);
        g.press(-5);
        assertEquals(25, g.screen.screenState);
        // -3 gives choice 2 and two -4 give 1, so the three choices wrap; one more -4 and select
        // store 2 and move to screen 6.
        g.press(-3);
        assertEquals(2, g.screen.difficultySel);
        g.press(-4);
        g.press(-4);
        assertEquals(1, g.screen.difficultySel);
        g.press(-4);
        g.press(-5);
        assertEquals(6, g.screen.screenState);
        assertEquals(2, g.screen.difficulty);
        // new Game(false) keeps the record store, so the stored difficulty is read back.
        assertEquals(2, new Game(false).screen.difficulty);
    }

    static int pixel(Game g, int x, int y) {
        int[] rgb = new int[1];
        g.frameImage.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masking drops the alpha byte so results compare with plain 0xRRGGBB values.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void soundScreenSetsTheLevelTheBarsShowAndKeepsTheMenuTrack() throws Exception {
        Game g = Game.atMenu(true);
        g.open(8);
        assertEquals(4, g.screen.screenState);
        assertEquals("/datas/06.mid", g.screen.music.loadedTrack);
        // Four -4 raise both soundLevel and volume to 4.
        for (int i = 0; i < 4; i++) {
            g.press(-4);
        }
        assertEquals(4, g.screen.music.soundLevel);
        assertEquals(4, g.screen.music.volume);
        // Bar i is sampled at x = 85 + 14 i + 2; after -3, bar 3 changes colour while bar 2 keeps
        // the colour bar 3 had.
        assertEquals(3329215, pixel(g, 85 + 3 * 14 + 2, 105));
        g.press(-3);
        assertEquals(3, g.screen.music.volume);
        assertEquals(20066, pixel(g, 85 + 3 * 14 + 2, 105));
        assertEquals(3329215, pixel(g, 85 + 2 * 14 + 2, 105));
        // Five more -3 hold at 0, stop the music and unload the track; one -4 then loads the menu
        // track again at volume 1.
        for (int i = 0; i < 5; i++) {
            g.press(-3);
        }
        assertEquals(0, g.screen.music.soundLevel);
        assertEquals(20066, pixel(g, 85 + 2, 105));
        assertEquals(-1, g.screen.currentTrack);
        assertNull(g.screen.music.loadedTrack);
        g.press(-4);
        assertEquals(1, g.screen.music.volume);
        assertEquals("/datas/06.mid", g.screen.music.loadedTrack);
        backToMenu(g, -6);
    }

    @Test
    public void aboutScreenShowsAndGoesBack() throws Exception {
        Game g = Game.atMenu(true);
        g.open(9);
        assertEquals(23, g.screen.screenState);
        g.frames(3);
        backToMenu(g, -7);
    }

    @Test
    public void exitEntryEndsTheMidlet() throws Exception {
        Game g = Game.atMenu(true);
        Field stopped = GameCanvas.class.getDeclaredField("stopped");
        stopped.setAccessible(true);
        // Cleared first so that a true value later can come only from selecting the exit entry.
        stopped.setBoolean(g.canvas, false);
        // -3 from entry 0 wraps to the exit entry, 10.
        g.press(-3);
        g.frames(9);
        assertEquals(10, g.screen.selectedMenu);
        assertNotNull(MIDletBridge.getMIDletContext(g.midlet));
        g.press(-5);
        assertTrue(stopped.getBoolean(g.canvas));
        g.canvas.run(); // the game loop: it returns at once and destroys the MIDlet
        assertNull(MIDletBridge.getMIDletContext(g.midlet));
    }

    /** GUIDE 5: every effect kind plays its spritePartGroups frames and paints each one. */
    @Test
    public void queuedEffectsPaintEveryFrameAndFreeTheirSlots() throws Exception {
        Game g = Game.atMenu(true);
        g.press(-5);
        assertTrue(g.until(5, 100));
        // One effect of each kind is spawned at x = 60 + 10 k, the flag alternating by kind, and
        // each is expected in slot k.
        int kinds = GameConstants.spritePartGroups.length;
        for (int k = 0; k < kinds; k++) {
            g.screen.spawnEffect(k, 60 + k * 10, 150, k % 2 == 0);
        }
        int[] seen = new int[kinds];
        // Over 10 frames, column 3 of each slot is tracked while column 2 is 1; it must reach the
        // kind's last frame index and the slot must be back to 0 at the end.
        for (int i = 0; i < 10; i++) {
            g.frame();
            for (int k = 0; k < kinds; k++) {
                if (g.screen.effectSlots[k][2] == 1) {
                    seen[k] = Math.max(seen[k], g.screen.effectSlots[k][3]);
                }
            }
        }
        for (int k = 0; k < kinds; k++) {
            assertEquals(GameConstants.spritePartGroups[k].length - 1, seen[k]);
            assertEquals(0, g.screen.effectSlots[k][2]);
        }
    }
}
