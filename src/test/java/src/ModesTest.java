/*
 * Drives a booted Game through its mode screens by key presses and frames, and checks the screen
 * states, unlock masks, mission cells and saved stats that each mode leaves. The helpers build on
 * one another: title gets a fresh game onto the menu, fightPhase waits for a fight, round forces a
 * KO and plays past it, and stats reloads the per-character records. The last three tests call
 * GameScreen methods such as checkRequirement, advanceStory, endMatchWon and recordStats directly.
 * Progress written by one Game is checked by building a second one with false, which reads back
 * what the first stored.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Story, missions, survival and time attack from their menu entries, and the rules under them. */
public class ModesTest {

    /**
     * Game.boot runs before each construction. The tests pass true to start from default progress
     * and false to read back what an earlier Game stored.
     */
    static Game game(boolean fresh) throws Exception {
        Game.boot();
        return new Game(fresh);
    }

    /** A game on the title menu behind the registration and purchase checks. */
    static Game title() throws Exception {
        Game g = game(true);
        // Palette 2 is what two paid entry purchases leave (see PurchaseTest), so open(1) reaches
        // story screen 25 instead of purchase screen 40.
        g.screen.palette = 2;
        assertTrue(g.toMenu());
        g.frames(9);
        return g;
    }

    static void fightPhase(Game g) {
        // Runs at most 600 frames, until the screen is 5 and the round phase is 2. The assert
        // below fails the test if the fight never started.
        for (int i = 0; i < 600 && !(g.screen.screenState == 5 && g.screen.roundPhase == 2); i++) {
            g.frame();
        }
        assertEquals(2, g.screen.roundPhase);
    }

    /** Waits for the fight, lets a KO drop the loser's hp to 0, and plays on to what follows the round. */
    static void round(Game g, boolean playerOneWins) {
        GameScreen s = g.screen;
        fightPhase(g);
        (playerOneWins ? s.playerTwo : s.playerOne).hp = 0;
        // One counter covers both loops, so the whole wait is capped at 900 frames. Up to 600 of
        // them pass while the KO'd round is still in phase 2. The rest run until the screen leaves
        // 5 or the next round reaches phase 2.
        int i = 0;
        for (; i < 600 && s.roundPhase == 2; i++) {
            g.frame();
        }
        for (; i < 900 && s.screenState == 5 && s.roundPhase != 2; i++) {
            g.frame();
        }
    }

    static int[] stats(Game g, int character) {
        // Reloads savedStats before indexing by character, so the returned row shows what has been
        // stored so far.
        g.screen.loadStats();
        return g.screen.savedStats[character];
    }

    @Test
    public void storyPlaysEachOpponentThenUnlocksACharacter() throws Exception {
        Game g = title();
        GameScreen s = g.screen;
        // Mask 5 sets bits 0 and 2. The win at the end adds bit 1, making 7.
        s.ownedMask = 5;
        g.open(1);
        assertEquals(25, s.screenState);
        g.press(-5);
        g.press(-5);
        g.press(-5);
        assertEquals(12, s.screenState);
        assertEquals(2, s.opponentCount);
        // The first opponent has 80 max hp and the second 100. Two lost rounds reach screen 14,
        // and press(-6) there goes back to a fight with the first opponent still at index 0.
        round(g, false);
        assertEquals(80, s.playerTwo.maxHp);
        round(g, false);
        assertEquals(14, s.screenState);
        g.press(-6);
        assertTrue(g.until(8, 60));
        round(g, true);
        round(g, true);
        assertEquals(1, s.opponentIndex);
        fightPhase(g);
        assertEquals(100, s.playerTwo.maxHp);
        round(g, true);
        round(g, true);
        assertEquals(13, s.screenState);
        assertTrue(g.until(20, 400));
        assertEquals(1, s.rewardIndex);
        assertEquals(7, s.ownedMask);
        // The score is compared after the reload with stats index 3 of character 0.
        int score = s.totalScore;
        assertTrue(score > 0);
        g.press(-7);
        assertTrue(g.until(0, 60));
        // A second Game built with false reads back the mask, the story stage and the score.
        Game again = new Game(false);
        assertEquals(7, again.screen.ownedMask);
        assertEquals(1, again.screen.storyStage);
        assertEquals(score, stats(again, 0)[3]);
    }

    @Test
    public void lossesEndStoryAndTimeAttack() throws Exception {
        Game g = title();
        g.open(1);
        g.press(-5);
        g.press(-5);
        g.press(-5);
        round(g, false);
        round(g, false);
        assertEquals(14, g.screen.screenState);
        g.press(-7);
        assertTrue(g.until(0, 200));
        g.frames(9);
        // open(4) starts time attack with battleState 3. Two losses there end on screen 17 rather
        // than 14.
        g.open(4);
        g.press(-5);
        g.press(-5);
        assertEquals(3, g.screen.battleState);
        round(g, false);
        round(g, false);
        assertEquals(17, g.screen.screenState);
        g.press(-7);
        assertTrue(g.until(0, 60));
    }

    @Test
    public void missionsClearFailAndLockedRow() throws Exception {
        Game g = title();
        GameScreen s = g.screen;
        g.open(2);
        g.press(-5);
        g.press(-5);
        assertEquals(35, s.screenState);
        // Four presses of -2 bring cursorCell to 4, the fifth mission.
        for (int i = 0; i < 4; i++) {
            g.press(-2);
        }
        assertEquals(4, s.cursorCell);
        g.press(-5);
        assertEquals(8, s.screenState);
        // Mission 5 wants a full rage bar at the end.
        fightPhase(g);
        // Rage is forced to 400 during the fight so mission 5's requirement holds when the round
        // ends.
        s.playerOne.rage = 400;
        round(g, true);
        assertTrue(g.until(29, 200));
        // A clear sets cellOwned to 2 and cellWasNew. chosenCell 1 and ownedMask 3 show the clear
        // also picked cell 1 to fill and added bit 1 to the mask.
        assertEquals(2, s.cellOwned[4]);
        assertTrue(s.cellWasNew);
        assertEquals(1, s.chosenCell);
        assertEquals(3, s.ownedMask);
        g.press(-7);
        assertEquals(35, s.screenState);
        // Mission 4 counts air dashes: the hint shows the count, one of three is not enough.
        g.press(-1);
        g.press(-5);
        fightPhase(g);
        // triggerHint(4) picks up the single dash as selectedRule 1. hintTicks above 20 after 30
        // frames shows the hint kept running during the fight.
        s.airDashes++;
        s.triggerHint(4);
        assertEquals(4, s.activeHint);
        assertEquals(1, s.selectedRule);
        g.frames(30);
        assertTrue(s.hintTicks > 20);
        round(g, true);
        assertTrue(g.until(30, 200));
        // cellOwned[3] becomes 1, not the 2 that a clear leaves.
        assertEquals(1, s.cellOwned[3]);
        g.press(-7);
        assertEquals(35, s.screenState);
        // Losing it shows the failure screen too.
        g.press(-5);
        round(g, false);
        assertTrue(g.until(30, 200));
        g.press(-7);
        assertEquals(35, s.screenState);
        // press(-4) moves one row down, from cell 3 to 8. With five cells a row, cell 8 lies in
        // row 1, which is not bought, so purchase screen 40 opens with purchaseType 1 and
        // pendingRow 1.
        g.press(-4);
        assertEquals(8, s.cursorCell);
        g.press(-5);
        assertEquals(40, s.screenState);
        assertEquals(1, s.purchaseType);
        assertEquals(1, s.pendingRow);
        g.press(-7);
        assertEquals(35, s.screenState);
        g.press(-7);
        g.press(-7);
        assertTrue(g.until(0, 60));
        // The reload keeps the clear of cell 4, cell 1 filled through chosenCell, and mask 3.
        Game again = new Game(false);
        assertEquals(2, again.screen.cellOwned[4]);
        assertEquals(1, again.screen.cellFilled[1]);
        assertEquals(3, again.screen.ownedMask);
    }

    @Test
    public void survivalCarriesHpAndCountsKills() throws Exception {
        Game g = title();
        GameScreen s = g.screen;
        g.open(3);
        g.press(-5);
        g.press(-5);
        fightPhase(g);
        // Setting hp to 45 before the win checks the carry. The next fight starts at carriedHp +
        // 20, with carriedHp no higher than 45.
        s.playerOne.hp = 45;
        round(g, true);
        fightPhase(g);
        assertTrue(s.carriedHp <= 45);
        assertEquals(s.carriedHp + 20, s.playerOne.hp);
        round(g, true);
        // Two wins then a loss end survival on screen 15 with 2 kills, also saved as stats index
        // 7.
        round(g, false);
        assertEquals(15, s.screenState);
        assertEquals(2, s.kills);
        assertEquals(2, stats(g, 0)[7]);
        g.press(-7);
        assertTrue(g.until(0, 60));
    }

    @Test
    public void timeAttackFiveOpponentsThenTimeUsed() throws Exception {
        Game g = title();
        GameScreen s = g.screen;
        g.open(4);
        g.press(-5);
        g.press(-5);
        // Each pass waits 12 frames inside the fight before the KO so time elapses. Ten wins at
        // two rounds each cover five opponents, ending at opponentIndex 4 and screen 16.
        for (int i = 0; i < 10; i++) {
            fightPhase(g);
            g.frames(12);
            round(g, true);
        }
        assertEquals(16, s.screenState);
        assertEquals(4, s.opponentIndex);
        assertTrue(s.totalSeconds >= 10);
        int[] stats = stats(g, 0);
        assertEquals(s.totalSeconds, stats[5]);
        // Each of the ten rounds is counted once, and its seconds once.
        assertEquals(10, stats[0]);
        assertEquals(s.totalSeconds, stats[2]);
        g.press(-7);
        assertTrue(g.until(0, 60));
    }

    @Test
    public void missionRuleKindsAndHints() throws Exception {
        GameScreen s = game(true).screen;
        Fighter p1 = s.playerOne;
        p1.maxHp = 100;
        p1.hp = 19;
        p1.rage = 400;
        s.playerTwo.guardBreaks = 1;
        s.rolls = 3;
        s.airDashes = 2;
        s.achieved[1] = true;
        s.achieved[3] = true;
        s.bonusUnlocked = true;
        s.timeLeft = 74;
        s.maxCombo = 20;
        // Each row is {kind, value, expected}, checked against the state set above. With hp 19 of
        // 100, kind 8 holds for value 20, and it fails below once hp is 20. Kind 12 holds for 20
        // but not 21 with maxCombo 20. Kind 6 holds for 8 but not 7, and kind 11 for 25 but not
        // 24.
        int[][] cases = {{1, 1, 1}, {2, 1, 0}, {3, 3, 1}, {4, 3, 0}, {5, 0, 1}, {6, 8, 1}, {6, 7, 0}, {7, 0, 1},
                {8, 20, 1}, {9, 0, 0}, {10, 0, 1}, {11, 25, 1}, {11, 24, 0}, {12, 20, 1}, {12, 21, 0}};
        for (int[] c : cases) {
            assertEquals("kind " + c[0] + " value " + c[1], c[2] == 1, s.checkRequirement(c[0], c[1]));
        }
        p1.hp = 20;
        assertFalse(s.checkRequirement(8, 20));
        p1.hp = 100;
        // Full hp makes kind 9 hold, where it failed at hp 19.
        assertTrue(s.checkRequirement(9, 0));
        // Every pair of a row must hold: mission 15 wants all three specials.
        s.cursorCell = 14;
        // With only achieved[1] and [3] set, checkReq fails for cell 14 until [0] and [2] are set
        // as well.
        assertFalse(s.checkReq());
        s.achieved[0] = true;
        s.achieved[2] = true;
        assertTrue(s.checkReq());
        s.triggerHint(21);
        assertEquals(21, s.activeHint);
        // While hint 21 shows at cell 14, triggerHint(4) leaves it in place. At cell 3 the same
        // call takes over with selectedRule 2, the two air dashes. At four dashes it clears the
        // hint to 0.
        s.triggerHint(4);
        assertEquals(21, s.activeHint);
        s.cursorCell = 3;
        s.triggerHint(4);
        assertEquals(4, s.activeHint);
        assertEquals(2, s.selectedRule);
        s.airDashes = 4;
        s.triggerHint(4);
        assertEquals(0, s.activeHint);
        // Mission 10's combo hint shows once the combo passes 20.
        s.cursorCell = 9;
        p1.isHuman = true;
        p1.hitCount = 20;
        s.countHit(p1);
        assertEquals(23, s.activeHint);
    }

    @Test
    public void unlockBitsFromStoryAndMissions() throws Exception {
        GameScreen s = game(true).screen;
        // At stage 1, difficulty 0 gives screen 33 and no new bit. Difficulty 1 grants reward 3
        // and bit 3 (mask 1 to 9), and repeating it adds nothing. Difficulty 2 grants reward 5 and
        // bit 5, so the mask is 0x29 = 41 (bits 0, 3, 5) and storyStage becomes 3.
        s.storyStage = 1;
        s.difficulty = 0;
        s.advanceStory();
        assertEquals(33, s.screenState);
        assertEquals(1, s.ownedMask);
        s.difficulty = 1;
        s.advanceStory();
        assertEquals(20, s.screenState);
        assertEquals(3, s.rewardIndex);
        assertEquals(9, s.ownedMask);
        s.advanceStory();
        assertEquals(33, s.screenState);
        s.difficulty = 2;
        s.advanceStory();
        assertEquals(5, s.rewardIndex);
        assertEquals(0x29, s.ownedMask);
        assertEquals(3, s.storyStage);
        // The mask is reset and every requirement is met at once, so endMatchWon in battleState 6
        // clears whichever cell the cursor is on.
        s.ownedMask = 1;
        s.battleState = 6;
        s.playerOne.rage = 400;
        s.maxCombo = 20;
        s.rolls = 3;
        s.playerOne.guardBreaks = 1;
        s.playerTwo.guardBreaks = 1;
        java.util.Arrays.fill(s.achieved, true);
        int[] lastOfRow = {4, 9, 14, 19, 24};
        for (int i = 0; i < 5; i++) {
            s.cursorCell = lastOfRow[i];
            s.cellOwned[lastOfRow[i]] = 1;
            s.endMatchWon();
            // 1 << i + 2 means 1 << (i + 2), because + binds tighter than <<. Row 0 gives 3 and
            // row 4 gives 63, one new bit per first clear of a row's last cell.
            assertEquals((1 << i + 2) - 1, s.ownedMask);
        }
        // Clearing cell 24 again adds no bit. It returns to the grid, screen 35, with five cells
        // filled, one per row.
        s.endMatchWon();
        assertEquals(35, s.screenState);
        assertEquals(5, s.filledCount);
        GameScreen again = new Game(false).screen;
        assertEquals(63, again.ownedMask);
        assertEquals(3, again.storyStage);
        assertEquals(2, again.cellOwned[24]);
    }

    @Test
    public void storedBestsKeepTheBest() throws Exception {
        Game g = game(true);
        GameScreen s = g.screen;
        // In battleState 1 at difficulty 2, scores of 500 then 300 keep 500 in index 6. Difficulty
        // 0 with 300 stores index 3, and index 4 stays 0 because difficulty 1 never records.
        s.battleState = 1;
        s.difficulty = 2;
        s.totalScore = 500;
        s.recordStats((byte) 3);
        s.totalScore = 300;
        s.recordStats((byte) 3);
        s.difficulty = 0;
        s.recordStats((byte) 3);
        // In battleState 3, seconds are stored only with inFinale set. 50 alone leaves index 5 at
        // 0; then 50, 70 and 40 keep the lowest, 40.
        s.battleState = 3;
        s.totalSeconds = 50;
        s.recordStats((byte) 3);
        assertEquals(0, stats(g, 3)[5]);
        s.inFinale = true;
        s.recordStats((byte) 3);
        s.totalSeconds = 70;
        s.recordStats((byte) 3);
        s.totalSeconds = 40;
        s.recordStats((byte) 3);
        // In battleState 2, kills of 4 then 2 keep the highest, 4, in index 7.
        s.battleState = 2;
        s.kills = 4;
        s.recordStats((byte) 3);
        s.kills = 2;
        s.recordStats((byte) 3);
        int[] best = stats(g, 3);
        assertEquals(300, best[3]);
        assertEquals(0, best[4]);
        assertEquals(500, best[6]);
        assertEquals(40, best[5]);
        assertEquals(4, best[7]);
    }
}
