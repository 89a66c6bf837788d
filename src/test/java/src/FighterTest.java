/*
 * Drives the headless game frame by frame through Game, putting it on the menu or into a fight and
 * then asserting on fields of GameScreen and the two Fighter objects. toMenu has to run first in
 * each test: it fills the shared fields g, s, one and two, which toFight, step, tap, land and the
 * tests all read. step pins the computer's think counter before every frame, so only keys sent to
 * the canvas move the fighters, and tap spends one frame with a key held and one with it released.
 * The last two tests build a Track and a Viewport directly and check hit boxes and pixels without
 * playing a fight.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.render.Sprite;
import game.render.Track;
import game.render.Viewport;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The fighter, the quick fight, pause, the idle demo, and the rules they rest on. */
public class FighterTest {
    /**
     * Set by toMenu and read by every helper and test below, so they are null until toMenu has
     * run.
     */
    Game g;
    GameScreen s;
    Fighter one;
    Fighter two;

    /** A fresh store with the tutorial done, from the start behind the registration check. */
    void toMenu() throws Exception {
        // boot returns at once after its first call, so only the first test pays for starting the
        // emulator and running the booted game to its end.
        Game.boot();
        // Passing true drops the record store, so stored progress from earlier tests never carries
        // over.
        g = new Game(true);
        s = g.screen;
        one = s.playerOne;
        two = s.playerTwo;
        s.tutorialDone = 1;
        assertTrue(g.toMenu());
    }

    /** Menu entry 0 up to the fight phase, the two fighters 40 px apart. */
    void toFight() throws Exception {
        toMenu();
        // Select (-5) takes the entry the menu opens on, entry 0.
        g.press(-5);
        // At most 100 frames; if phase 2 is never reached the loop ends quietly and the test's own
        // asserts fail instead.
        for (int i = 0; i < 100 && s.roundPhase != 2; i++) {
            step(1);
        }
        // 40 px apart, close enough that a single swing of key 53 by player one lands, as the
        // swing test checks.
        one.posX = 150;
        two.posX = 190;
        step(2);
    }

    /** Frames with the computer holding still (it decides only once thinkTicks reaches 4). */
    void step(int n) {
        for (int i = 0; i < n; i++) {
            // Reset before every frame rather than once, so no run of step, however long, lets the
            // counter climb back to 4.
            two.thinkTicks = -99;
            g.frame();
        }
    }

    void tap(int key) {
        // A tap costs two frames, and the release frame makes two taps in a row two separate
        // presses, as the double-tap of 54 below needs.
        g.canvas.keyPressed(key);
        step(1);
        g.canvas.keyReleased(key);
        step(1);
    }

    @Test
    public void quickFightFromMenuPlaysTwoRoundsAndReturnsToTitle() throws Exception {
        toMenu();
        g.press(-5);
        assertEquals(8, s.screenState);
        // Screen 34 and then screen 5 must each come within 20 frames of the one before.
        assertTrue(g.until(34, 20));
        assertTrue(g.until(5, 20));
        assertEquals(37, one.state);
        String phases = "";
        int key = 0;
        // At most 6000 frames, and the loop stops as soon as the screen leaves 5.
        for (int i = 0; i < 6000 && s.screenState == 5; i++) {
            if (s.roundPhase == 2) {
                // Capping player two's hp at 5 keeps each round short enough to finish inside the
                // frame limit.
                two.hp = Math.min(two.hp, 5);
                // Farther than 60 px apart, the key is 54 when player one faces left and 52
                // otherwise; closer, it cycles with i: i % 4 == 0 gives 53, 2 gives -5, 1 and 3
                // give 0. For example i = 8 sends 53, i = 10 sends -5, i = 9 sends nothing.
                key = Math.abs(one.posX - two.posX) > 60 ? (one.facingLeft ? 54 : 52) : i % 4 == 0 ? 53 : i % 4 == 2 ? -5 : 0;
                g.canvas.keyPressed(key);
            }
            g.frame();
            g.canvas.keyReleased(key);
            // A phase is appended only when it differs from the last one recorded, so
            // "01234512345" means phases 0 to 5 in the first round, then 1 to 5 in the second with
            // no return to 0.
            if (!phases.endsWith("" + s.roundPhase)) {
                phases += s.roundPhase;
                // At phase 4 the fighters must already be in their end poses: 28 for player one,
                // 26 for player two.
                if (s.roundPhase == 4) {
                    assertEquals(28, one.state);
                    assertEquals(26, two.state);
                } else if (s.roundPhase == 5) {
                    assertTrue(s.scoreTotal > 0);
                }
            }
        }
        assertEquals("01234512345", phases);
        assertEquals(2, s.playerOneWins);
        assertEquals(33, s.screenState);
        assertTrue(g.until(0, 40));
    }

    /**
     * Steps up to 80 frames until player one is back in state 0, so each move below starts from
     * standing.
     */
    void land() {
        for (int i = 0; i < 80 && one.state != 0; i++) {
            step(1);
        }
    }

    @Test
    public void playerOneWalksJumpsDashesChainsAndMovesInTheAirByKeys() throws Exception {
        toFight();
        // Moved to 60, far from player two at 190, so the walk and jumps below have room.
        one.posX = 60;
        step(1);
        g.canvas.keyPressed(54);
        // With 54 held the state is 1; after the release frame it is 0 again and posX has gone
        // from 60 to 72.
        step(4);
        assertEquals(1, one.state);
        g.canvas.keyReleased(54);
        step(1);
        assertEquals(0, one.state);
        assertEquals(72, one.posX);
        // Pairs of jump key and expected sign of the x change: 50 lands where it took off, 51
        // lands to the right, 49 to the left.
        int[] jumps = {50, 0, 51, 1, 49, -1};
        for (int j = 0; j < 6; j += 2) {
            int x = one.posX;
            tap(jumps[j]);
            // Each jump reads -4 right after the tap and must reach -5 within 20 frames.
            assertEquals(-4, one.state);
            for (int i = 0; i < 20 && one.state == -4; i++) {
                step(1);
            }
            assertEquals(-5, one.state);
            land();
            assertEquals(jumps[j + 1], Integer.signum(one.posX - x));
        }
        // Two taps of 54 in a row give state 19, on the ground here and, after 50, in the air with
        // airborne set.
        tap(54);
        tap(54);
        assertEquals(19, one.state);
        land();
        tap(50);
        tap(54);
        tap(54);
        assertTrue(one.state == 19 && one.airborne);
        land();
        tap(50);
        // Waiting for state -5 before tapping 53 makes it an air attack: 53 gives -37, and 52 on
        // the next jump gives -34.
        for (int i = 0; i < 20 && one.state != -5; i++) {
            step(1);
        }
        tap(53);
        assertEquals(-37, one.state);
        land();
        tap(50);
        tap(52);
        assertEquals(-34, one.state);
        land();
        one.rage = 200;
        tap(50);
        // The air special key is 48 plus the per-character digit in airSpecialKeys; from 200 rage
        // it gives state 38 and leaves 120, a cost of 80.
        tap(48 + GameConstants.airSpecialKeys[one.characterId]);
        assertEquals(38, one.state);
        assertEquals(120, one.rage);
        land();
        String chain = "";
        // 53 is held for 24 frames and each new positive state is appended, so the chain must pass
        // through 8, 9 and 10 in that order.
        g.canvas.keyPressed(53);
        for (int i = 0; i < 24; i++) {
            step(1);
            chain += one.state > 0 && !chain.endsWith("" + one.state) ? "" + one.state : "";
        }
        assertTrue(chain, chain.startsWith("8910"));
    }

    @Test
    public void pauseMenuAndPausedScreenLeadBackToTheFight() throws Exception {
        toFight();
        // -6 gives screen 9, and player one's frame staying the same over 5 frames shows the fight
        // does not advance there.
        tap(-6);
        assertEquals(9, s.screenState);
        int frame = one.frame;
        step(5);
        assertEquals(frame, one.frame);
        // From screen 9, -2 then -5 opens screen 11 and -7 returns; a second -2, -5 reaches screen
        // 4 and -6 comes back to 9; -1, -1, -5 resumes on 5.
        tap(-2);
        tap(-5);
        assertEquals(11, s.screenState);
        tap(-7);
        assertEquals(9, s.screenState);
        tap(-2);
        tap(-5);
        assertEquals(4, s.screenState);
        tap(-6);
        assertEquals(9, s.screenState);
        tap(-1);
        tap(-1);
        tap(-5);
        assertEquals(5, s.screenState);
        // -7 during the fight switches to 10 and back to 5, and hideNotify alone also reaches 10
        // on the next frame.
        tap(-7);
        assertEquals(10, s.screenState);
        tap(-7);
        assertEquals(5, s.screenState);
        g.canvas.hideNotify();
        step(1);
        assertEquals(10, s.screenState);
        g.canvas.showNotify();
        tap(-7);
        assertEquals(5, s.screenState);
        tap(-6);
        tap(-1);
        tap(-5);
        // The private stopped flag of GameCanvas is read by reflection; it must be set after -6,
        // -1, -5, while -1, -5 afterwards still lead to screen 33 and the title.
        java.lang.reflect.Field stopped = GameCanvas.class.getDeclaredField("stopped");
        stopped.setAccessible(true);
        assertTrue(stopped.getBoolean(g.canvas));
        tap(-1);
        tap(-5);
        assertEquals(33, s.screenState);
        assertTrue(g.until(0, 40));
    }

    @Test
    public void idleMenuPlaysComputerFightEndingAfter500FramesOrOnKey0() throws Exception {
        toMenu();
        // With no key pressed, the menu moves on to screen 8 within 210 frames with battleState 5,
        // then to the fight on 5.
        assertTrue(g.until(8, 210));
        assertEquals(5, s.battleState);
        assertTrue(g.until(5, 30));
        int frames = 0;
        boolean driven = false;
        // Counts frames spent on screen 5, capped at 600; driven becomes true once autoPlayer is
        // set and player one's think counter has moved, and the fight must last exactly 501
        // frames.
        for (; frames < 600 && s.screenState == 5; frames++) {
            g.frame();
            driven |= s.autoPlayer && one.thinkTicks > 0;
        }
        assertTrue(driven);
        assertEquals(501, frames);
        assertTrue(g.until(0, 40));
        // The idle fight starts again from the menu within 240 frames, and key 0 (48) after 60
        // frames ends it with screen 33.
        assertTrue(g.until(5, 240));
        g.frames(60);
        g.press(48);
        assertEquals(33, s.screenState);
        assertTrue(g.until(0, 40));
    }

    @Test
    public void everyCharacterLookAndWeaponLoadsOnItsStageDrawsAndFights() throws Exception {
        toMenu();
        // c runs over 72 = 6 characters × 3 looks × 4 weapons; e.g. c = 29 gives player one
        // character 2, look 1, weapon 1, and player two character 3, look 2, weapon 2.
        for (int c = 0; c < 72; c++) {
            String at = "character " + c / 12 + " look " + c / 4 % 3 + " weapon " + c % 4;
            one.characterId = (byte) (c / 12);
            one.variant = (byte) (c / 4 % 3);
            one.rank = (byte) (c % 4);
            two.characterId = (byte) ((c / 12 + 1) % 6);
            two.variant = (byte) ((c / 4 + 1) % 3);
            two.rank = (byte) ((c + 1) % 4);
            // Resetting battleState, setting screen 8 and stateTimer -1 restarts fight setup for
            // each combination without going back through the menu.
            s.battleState = 0;
            s.setScreen((byte) 8);
            s.stateTimer = -1;
            for (int i = 0; i < 100 && (s.screenState != 5 || s.roundPhase != 2); i++) {
                step(1);
            }
            assertEquals(at, 2, s.roundPhase);
            GameCanvas canvas = g.canvas;
            ResourceTest.assertCrops(Fighter.bodySheetCrops, canvas.playerOneBody);
            ResourceTest.assertCrops(Fighter.weaponSheetCrops, canvas.playerOneAnim);
            ResourceTest.assertCrops(Fighter.bodySheetCrops, canvas.playerTwoBody);
            ResourceTest.assertCrops(Fighter.weaponSheetCrops, canvas.playerTwoAnim);
            assertTrue(at, canvas.lhIcons[0] != null && canvas.lhIcons[1] != null);
            // The stage track follows player two's character.
            assertEquals(at, GameConstants.stageTracks[two.characterId], canvas.stageId);
            Sprite body = canvas.playerOneBody[0];
            int[] want = new int[1];
            int[] seen = new int[1];
            // The pixel at (16, 32) of player one's first body sprite must show up on the frame at
            // player one's position 32 px above posY, mapped to the screen through the view.
            body.image.getRGB(want, 0, 1, 16, 32, 1, 1);
            g.frameImage.getRGB(seen, 0, 1, s.view.toScreenX(one.posX), s.view.toScreenY(one.posY - 32), 1, 1);
            assertEquals(at, want[0], seen[0]);
            // Moved 40 px from player one so six frames of 53 must cut player two's hp below its
            // maximum.
            two.posX = one.posX + 40;
            g.canvas.keyPressed(53);
            step(6);
            g.canvas.keyReleased(53);
            assertTrue(at, two.hp < two.maxHp);
        }
    }

    @Test
    public void swingHitsOnceBlockMovesGuardMeterOnceAndFullMeterBreaksGuard() throws Exception {
        toFight();
        tap(53);
        step(6);
        // One swing removes attackData[character][0][0] from the starting 100 hp.
        assertEquals(100 - GameConstants.attackData[one.characterId][0][0], two.hp);
        step(20);
        // The meter is set to 12, then to 23 (12 + 11), so only the second blocked swing brings it
        // to 24.
        for (int meter = 12; meter < 24; meter += 11) {
            one.posX = 150;
            two.posX = 190;
            step(1);
            s.guardMeter = meter;
            // moveLeft just before the swing puts player two in state 6; four frames later the
            // meter has grown by one and the state is 14 at 13, or 22 at 24.
            two.moveLeft();
            g.canvas.keyPressed(53);
            step(1);
            g.canvas.keyReleased(53);
            assertEquals(6, two.state);
            step(4);
            assertEquals(meter + 1, s.guardMeter);
            assertEquals(meter < 23 ? 14 : 22, two.state);
            step(20);
        }
        // hp is unchanged since the first hit, so neither blocked swing did damage; the full meter
        // counts one guard break and leaves the meter at 12.
        assertEquals(100 - GameConstants.attackData[one.characterId][0][0], two.hp);
        assertEquals(1, two.guardBreaks);
        assertEquals(12, s.guardMeter);
    }

    @Test
    public void koFallEndsRoundThenTimeUpGoesToTheHigherHpShare() throws Exception {
        toFight();
        // With 1 hp the first hit ends the round: phase 3 and state -17 within 10 frames.
        two.hp = 1;
        tap(53);
        for (int i = 0; i < 10 && s.roundPhase == 2; i++) {
            step(1);
        }
        assertEquals(3, s.roundPhase);
        assertEquals(-17, two.state);
        boolean rose = false;
        // While waiting for player one's state 28, player two has to rise above groundY at some
        // frame and end on groundY in state 26.
        for (int i = 0; i < 100 && one.state != 28; i++) {
            step(1);
            rose |= two.posY < Fighter.groundY;
        }
        assertTrue(rose);
        assertEquals(26, two.state);
        assertEquals(Fighter.groundY, two.posY);
        for (int i = 0; i < 100 && s.roundPhase != 4; i++) {
            step(1);
        }
        assertEquals(1, s.playerOneWins);
        for (int i = 0; i < 200 && s.roundPhase != 2; i++) {
            step(1);
        }
        // At time-up player one holds 60 of a presumed 100 hp and player two 70 of 140; player
        // one's share is 0.6 against 0.5, so it wins although its raw hp is lower, giving
        // finalResult 7 and poses 28 and 27.
        one.hp = 60;
        two.maxHp = 140;
        two.hp = 70;
        s.timeLeft = 1;
        for (int i = 0; i < 200 && s.roundPhase != 4; i++) {
            step(1);
        }
        assertEquals(7, s.finalResult);
        assertEquals(28, one.state);
        assertEquals(27, two.state);
        assertEquals(2, s.playerOneWins);
    }

    @Test
    public void specialSpendsRageAndBothFreezeWhileItsCutScenePlays() throws Exception {
        toFight();
        // With 70 rage, key 55 changes nothing and spends nothing; with 200 it gives state 11 and
        // leaves 120.
        one.rage = 70;
        tap(55);
        assertEquals(0, one.state);
        assertEquals(70, one.rage);
        one.rage = 200;
        g.canvas.keyPressed(55);
        step(1);
        g.canvas.keyReleased(55);
        assertEquals(11, one.state);
        assertEquals(120, one.rage);
        assertTrue(s.inputLocked);
        assertEquals(1, one.effectStep);
        int locked = 0;
        int frame = one.frame;
        int x = two.posX;
        int state = two.state;
        // While input is locked, player one's frame and player two's position and state must not
        // change, and the lock must last chargeFrames.length + 2 frames.
        for (; s.inputLocked && locked < 50; locked++) {
            assertEquals(frame, one.frame);
            assertEquals(x, two.posX);
            assertEquals(state, two.state);
            step(1);
        }
        assertEquals(GameConstants.chargeFrames.length + 2, locked);
        assertTrue(one.effectStep >= GameConstants.chargeFrames.length);
        // After 15 more frames player one stands again, player two has lost hp, and rage was not
        // spent a second time.
        step(15);
        assertEquals(0, one.state);
        assertTrue(two.hp < 100);
        assertEquals(120, one.rage);
    }

    @Test
    public void trackSecondHitBoxCollidesOnItsOwnBounds() {
        // At position (100, 50) facing right, the second rect {20, 0, 30, 10} spans x 120 to 130,
        // so the box 122..124 hits it while 102..104 overlaps only the first rect and must miss.
        Track track = new Track();
        track.frameRects = new int[][][] {{{0, 0, 10, 10}, {20, 0, 30, 10}}};
        track.facingRight = true;
        track.setPosition(100, 50);
        track.updateSecondBox();
        assertTrue(track.hitsSecondBox(122, 52, 124, 54));
        assertFalse(track.hitsSecondBox(102, 52, 104, 54));
    }

    /** Axes cross the track's base on a view placed at (10, 20); a turned, mirrored sprite ends at its x. */
    @Test
    public void axesAndMirroredTurnedSpriteDrawWhereTheyBelong() throws Exception {
        Game g = new Game(true);
        g.screen.screenState = 24;
        g.canvas.paint(g.frameImage.getGraphics());
        Viewport view = g.canvas.viewport;
        view.setScroll(0, 0);
        view.setOrigin(10, 20);
        view.setViewSize(100, 100);
        Track track = new Track();
        // With the track at (30, 40) and the origin at (10, 20), its base is at screen (40, 60);
        // the axes are checked white at (105, 60) on that row and at (40, 115) on that column.
        track.setPosition(30, 40);
        track.drawAxes(view);
        assertEquals(0xFFFFFF, MenuScreensTest.pixel(g, 105, 60));
        assertEquals(0xFFFFFF, MenuScreensTest.pixel(g, 40, 115));
        view.setOrigin(0, 0);
        view.setViewSize(176, 208);
        // A fresh mutable image is white, so a white pixel at (148, 155) and a black one at (142,
        // 155) show the drawn sprite reaches left of 150 by at least 2 px but not by 8.
        g.canvas.renderer.drawSpriteMirroredX(new Sprite(Image.createImage(10, 4), 10, 4), 150, 150, 4);
        assertEquals(0xFFFFFF, MenuScreensTest.pixel(g, 148, 155));
        assertEquals(0, MenuScreensTest.pixel(g, 142, 155));
    }
}
