/*
 * Plays the tutorial lessons and practice mode by key codes and frames, checking eventState,
 * fighter states and positions. demo reaches lesson 0 with a chosen fighter. at jumps to a later
 * lesson by setting up the break after the one before it. passes steps frames until the lesson
 * shows 30 and the next one begins. The fields g and s are set by menu and shared by these helpers
 * within one test.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The tutorial lessons (round phase 7) and practice mode, played by keys from the menu. */
public class TutorialPracticeTest {
    Game g;
    GameScreen s;

    @BeforeClass
    public static void boot() throws Exception {
        Game.boot();
    }

    /** The menu, behind the registration check. */
    void menu(boolean fresh) throws Exception {
        g = Game.atMenu(fresh);
        s = g.screen;
    }

    /** Help menu (7) -> Demo (screen 32, first row) with player one as the given fighter. */
    void demo(int character) throws Exception {
        menu(true);
        g.open(7);
        // press(53) on the help menu starts the demo. characterId is set before screen 5 is
        // reached, so the lessons use that fighter.
        g.press(53);
        s.playerOne.characterId = (byte) character;
        assertTrue(g.until(5, 300));
        assertEquals(7, s.roundPhase);
    }

    /** Enters a lesson the way advanceEvent does after the break of the one before. */
    void at(int lesson) {
        // savedEvent lesson - 1, with eventState 30 and stateTimer 20, sets up the end of the
        // earlier lesson's break, so one frame enters the lesson. For example, at(8) sets
        // savedEvent 7.
        s.savedEvent = (byte) (lesson - 1);
        s.eventState = 30;
        s.stateTimer = 20;
        g.frame();
        assertEquals(lesson, s.eventState);
    }

    /** The lesson is passed, "Correct" (30) shows, and the next one follows; the break's frames. */
    int passes(int lesson) {
        // Allows up to 100 frames for the lesson to pass, then up to 60 frames of break. n counts
        // the break's frames, and the assert checks that the next lesson followed.
        for (int i = 0; i < 100 && s.eventState == lesson; i++) {
            g.frame();
        }
        assertEquals("lesson " + lesson, 30, s.eventState);
        int n = 0;
        while (s.eventState == 30 && n < 60) {
            g.frame();
            n++;
        }
        assertEquals(lesson + 1, s.eventState);
        return n;
    }

    void near(int d) {
        // Steps up to 300 frames until the fighters' horizontal gap is at most d.
        for (int i = 0; i < 300 && Math.abs(s.playerOne.posX - s.playerTwo.posX) > d; i++) {
            g.frame();
        }
    }

    @Test
    public void walkingLessonsPassByHoldingFourThenSixAndTheSoftKeyLeaves() throws Exception {
        demo(0);
        g.press(53); // lesson 0 lets no attack through
        assertEquals(0, s.playerOne.state);
        int x = s.playerOne.posX;
        // Holding 52 for 8 frames walks player one to a lower posX and passes lesson 0.
        g.hold(52, 8);
        assertTrue(s.playerOne.posX < x);
        assertEquals(21, passes(0)); // 20 frames of "Correct", then lesson 1
        g.hold(54, 8);
        passes(1);
        g.press(-7);
        assertEquals(32, s.screenState);
    }

    @Test
    public void dashLessonsPassByDoubleTaps() throws Exception {
        demo(0);
        at(2);
        // Two taps of 52 give state 20 and pass lesson 2. Two taps of 54 give state 19 for lesson
        // 3.
        g.press(52);
        g.press(52);
        assertEquals(20, s.playerOne.state);
        passes(2);
        g.press(54);
        g.press(54);
        assertEquals(19, s.playerOne.state);
        passes(3);
    }

    @Test
    public void jumpAirDashAndAirAttackLessonsHoldThePoseUntilTheKey() throws Exception {
        demo(0);
        at(4);
        // Key 50 jumps for lesson 4. In each of lessons 5 to 7 the game pauses at hitPausedFlag.
        // Over 10 frames the lesson, state -5 and posY stay put until keys[lesson - 5] (52, 54,
        // then 53) is pressed twice.
        g.press(50);
        for (int i = 0; i < 40 && s.eventState == 4; i++) {
            g.frame();
        }
        int[] keys = {52, 54, 53};
        for (int lesson = 5; lesson <= 7; lesson++) {
            for (int i = 0; i < 40 && !s.hitPausedFlag; i++) {
                g.frame();
            }
            int y = s.playerOne.posY;
            g.frames(10);
            assertEquals(lesson, s.eventState);
            assertEquals(-5, s.playerOne.state);
            assertEquals(y, s.playerOne.posY);
            g.press(keys[lesson - 5]);
            g.press(keys[lesson - 5]);
        }
        // The last air attack leaves state -37 before lesson 7 passes.
        assertEquals(-37, s.playerOne.state);
        passes(7);
    }

    @Test
    public void chainLessonLaunchesTheDummyForEveryFighter() throws Exception {
        for (int character = 0; character < 6; character++) {
            demo(character);
            at(8);
            // Presses of 53 four frames apart, up to 40 of them, repeat the chain until lesson 8
            // ends.
            for (int i = 0; i < 40 && s.eventState == 8; i++) {
                g.press(53);
                g.frames(4);
            }
            passes(8);
        }
    }

    @Test
    public void specialAndAirSpecialLessonsPassForEveryFighter() throws Exception {
        for (int character = 0; character < 6; character++) {
            demo(character);
            at(9);
            // Keys 55, 56 and 57 pass lessons 9, 10 and 11, since key - 46 is the lesson. Each key
            // is pressed once the gap is 70 or less.
            for (int key = 55; key <= 57; key++) {
                near(70);
                g.press(key);
                passes(key - 46);
            }
            g.press(50);
            // After a jump on 50, lesson 12 waits for the pause. The fighter's key from
            // GameConstants.airSpecialKeys, offset by 48, gives state 38 and passes lesson 13.
            for (int i = 0; i < 40 && s.eventState == 12; i++) {
                g.frame();
            }
            assertTrue(s.hitPausedFlag);
            g.press(48 + GameConstants.airSpecialKeys[character]);
            assertEquals(38, s.playerOne.state);
            passes(13);
        }
    }

    @Test
    public void guardBreakLessonPassesWhenChainsBreakTheGuard() throws Exception {
        demo(0);
        at(14);
        boolean guarded = false;
        for (int i = 0; i < 80 && s.eventState == 14; i++) {
            // Farther than 50 apart, player one walks in with 54 for 2 frames; closer, it attacks
            // with 53. guarded records whether player two was ever in state 6 or 14, and the meter
            // ends at 24.
            if (Math.abs(s.playerOne.posX - s.playerTwo.posX) > 50) {
                g.hold(54, 2);
            } else {
                g.press(53);
                g.frames(2);
            }
            guarded |= s.playerTwo.state == 6 || s.playerTwo.state == 14;
        }
        assertTrue(guarded);
        assertEquals(24, s.guardMeter);
        passes(14);
    }

    @Test
    public void rollLessonEndsTheTutorialSavesTheFlagAndReturnsToTheHelpMenu() throws Exception {
        demo(0);
        at(15);
        // Lesson 15 starts with player one in state -17. Once it ends and 20 more frames pass,
        // lesson 16 has state 15, and a single 52 gives state 20.
        assertEquals(-17, s.playerOne.state);
        for (int i = 0; i < 60 && s.eventState == 15; i++) {
            g.frame();
        }
        g.frames(20);
        assertEquals(16, s.eventState);
        assertEquals(15, s.playerOne.state);
        g.press(52);
        assertEquals(20, s.playerOne.state);
        passes(16);
        // Passing lesson 16 returns to help screen 32, and the reload by menu(false) shows
        // tutorialDone saved as 1.
        assertEquals(32, s.screenState);
        menu(false);
        assertEquals(1, s.tutorialDone);
        g.open(0); // the quick fight no longer opens the tutorial
        assertTrue(g.until(5, 300));
        assertEquals(0, s.roundPhase);
    }

    @Test
    public void firstQuickFightOpensTheTutorialAndTheSoftKeyStartsTheMatch() throws Exception {
        menu(true);
        g.open(0);
        assertTrue(g.until(5, 300));
        assertEquals(7, s.roundPhase);
        // press(-7) during the tutorial moves on to the fight phase without setting tutorialDone.
        g.press(-7);
        for (int i = 0; i < 100 && s.roundPhase != 2; i++) {
            g.frame();
        }
        assertEquals(2, s.roundPhase);
        assertEquals(0, s.tutorialDone);
    }

    @Test
    public void practiceHasNoKnockoutRefillsHpAndItsSettingsChangeTheFight() throws Exception {
        menu(true);
        s.palette = 2;
        g.open(5);
        g.press(-5);
        assertEquals(6, s.screenState);
        assertFalse(s.pickingFirst);
        g.press(-5);
        assertTrue(g.until(5, 200));
        assertEquals(2, s.roundPhase);
        s.playerOne.rage = 0;
        g.frame();
        assertEquals(400, s.playerOne.rage); // unlimited energy until the settings say otherwise
        // With hp 0 and wasHit set, 30 frames pass with no KO and hp stays 0. Once wasHit clears,
        // a single frame raises hp to 4.
        s.playerTwo.hp = 0;
        s.playerTwo.wasHit = true;
        g.frames(30);
        assertEquals(2, s.roundPhase);
        assertEquals(0, s.playerTwo.hp);
        s.playerTwo.wasHit = false;
        g.frame();
        assertEquals(4, s.playerTwo.hp);
        // settings: player energy normal, player smart, computer energy normal, computer steps
        g.press(48);
        assertEquals(18, s.screenState);
        g.press(-2);
        g.press(54);
        g.press(-2);
        g.press(-2);
        g.press(52);
        g.press(48);
        s.playerOne.rage = 0;
        s.playerTwo.rage = 0;
        s.playerOne.thinkTicks = 0;
        // After the change, rage no longer refills for either fighter. Player one's thinkTicks
        // goes from 0 to 1, and player two is in state -4.
        g.frame();
        assertEquals(0, s.playerOne.rage);
        assertEquals(0, s.playerTwo.rage);
        assertEquals(1, s.playerOne.thinkTicks);
        assertEquals(-4, s.playerTwo.state);
        // player unlimited and manual, computer defends: it walks back once it stands
        g.press(48);
        g.press(54);
        g.press(-2);
        g.press(52);
        g.press(-2);
        g.press(-2);
        g.press(52);
        g.press(48);
        // Allows up to 60 frames for player two to reach state 2, while player one's rage is back
        // at 400.
        for (int i = 0; i < 60 && s.playerTwo.state != 2; i++) {
            g.frame();
        }
        assertEquals(2, s.playerTwo.state);
        assertEquals(400, s.playerOne.rage);
        // restart goes back to the picks; back to title from the settings
        g.press(48);
        g.press(-1);
        g.press(-1);
        g.press(-5);
        assertEquals(6, s.screenState);
        g.press(-5);
        g.press(-5);
        assertTrue(g.until(5, 200));
        g.press(48);
        g.press(-1);
        g.press(-5);
        assertEquals(33, s.screenState);
    }
}
