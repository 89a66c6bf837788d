/*
 * Runs the whole game from one object: update() reads the keys each frame and dispatches on
 * screenState to a per-screen input handler, and tick() advances timers, loading sequences and, on
 * screen 5, runBattleFrame. setScreen is the only place screenState changes after construction; it
 * zeroes stateTimer and picks the music, and callers that enter screen 8 then set stateTimer to
 * -1. A fight runs from character select (screen 6) through prepareStage and runStartSequence into
 * screen 5. There roundPhase and battleState decide who controls each Fighter and how a round
 * ends, and awardResult, continueRound and endMatchWon or endMatchLost close it out. Hit
 * resolution, rage, the shared guardMeter and a 30-slot effect array all live here, and the
 * computer side reads the aiWeights table, which is loaded during the intro. Progress, unlocks and
 * per-character stats go through the record store helpers on Collision, and message results arrive
 * through onSmsResult to raise palette or add to purchasedRows.
 */
package src;

import app.sms.SmsListener;
import app.sms.SmsSender;
import game.render.Collision;
import game.render.KeyState;
import game.render.MusicPlayer;
import game.render.SpriteDrawer;
import game.render.Viewport;

import javax.microedition.midlet.MIDlet;

public class GameScreen implements SpriteDrawer, GameConstants, SmsListener {

    /**
     * Owner canvas. Resources load and unload through it, the menu and help code read their sizes
     * from it (menuCount, scrollSteps, helpHeight, listHeight, rowHeight), and the health bars,
     * scroll offsets and glow positions written here are its fields.
     */
    GameCanvas host;
    /**
     * Camera over the stage. The constructor makes the world 352 wide and the view 176 wide, and
     * scrollView keeps scrollX on the fighters' midpoint, so every edge test in this class is made
     * against scrollX and viewWidth.
     */
    Viewport view;
    /**
     * Single music player. soundLevel runs 0 to 4, and applyVolume has to be called after each
     * change for it to take effect.
     */
    MusicPlayer music = new MusicPlayer();
    /**
     * Frame counter that runBattleFrame raises by one per frame while it is below
     * chargeFrames.length + 1, and inputLocked is true for that long.
     */
    public int lockFrame;
    public boolean inputLocked = false;
    public boolean skipIntro = false;
    /**
     * True only while a held effect-8 attacker is on frame 7; clampPlayer also clears it whenever
     * a fighter is in one of its neutral or down states.
     */
    public boolean flashRed = false;
    public boolean flashWhite = false;
    /**
     * Player one is driven by the keys through handleFightInput, or by runComputer when autoPlayer
     * is set. isHuman checks in the hit code give this side different rage and guard rules.
     */
    public Fighter playerOne = new Fighter(this);
    /**
     * Player two is driven by code in every mode: runComputer, the computerMode poses on the
     * settings screen, or the tutorial steps. In battleStates 1 and 3 its maxHp gains bonusHp for
     * the current opponent.
     */
    public Fighter playerTwo = new Fighter(this);
    public int stageTrack;
    /**
     * Starts at 1, but the constructor switches it to 2 at once. Both update and tick switch on
     * this value every frame.
     */
    byte screenState = 1;
    /**
     * Game mode of the current fight: 0 single random match, 1 ladder over opponentIds, 2 endless
     * matches with carried hp and kills, 3 five matches timed in total, 4 hand-picked match with
     * refilled hp and a settings screen, 5 idle demo, 6 board mission. Most round, scoring and
     * stats code branches on it.
     */
    byte battleState;
    /**
     * 0 to 2. It selects the score multipliers, the AI tables and the doubled rage for the
     * computer side at 2. lastDifficulty keeps the value last chosen on screen 25, for the modes
     * that do not force 2.
     */
    byte difficulty;
    byte lastDifficulty;
    /**
     * Index into opponentIds of the current opponent. resetRound also uses it to look up bonusHp,
     * so it has to stay below that table's length.
     */
    int opponentIndex;
    /**
     * Filled by loadOpponents: opponentCount distinct usable characters in battleState 1, and six
     * characters with repeats allowed in battleState 3.
     */
    byte[] opponentIds = new byte[6];
    /**
     * Round state machine advanced by advanceRound: 0 and 1 are the lead-in, 2 is live fighting, 3
     * the knockout animations, 4 the result, 5 the wait before continueRound, 6 the time-up
     * animations, and 7 the tutorial.
     */
    byte roundPhase;
    int phaseTicks;
    /**
     * Per-screen frame counter that setScreen zeroes. The fight screen reuses it for the demo's
     * 500-frame limit and for the pause between tutorial steps.
     */
    int stateTimer;
    int phaseLength;
    /**
     * Round clock, counting down from 99 and moved only by updateTimers. It also feeds scoreTime
     * and requirement kind 11.
     */
    int timeLeft;
    int subTimer;
    byte playerOneWins;
    byte playerTwoWins;
    /**
     * Set at the end of each battle frame from pauseTimer. While it is true, the next frame skips
     * every fighter update, but advanceRound still runs.
     */
    boolean paused;
    /**
     * Stops tickPhysics for both fighters. The tutorial raises it to hold a pose until the taught
     * key is pressed.
     */
    boolean hitPausedFlag;
    /**
     * Number of frames still to freeze; a guard break sets it to 3.
     */
    int pauseTimer = 0;
    public int guardMeter;
    /**
     * Count of first-time mission clears. It is compared with cellFilledCount to decide whether a
     * clear also fills a new cellFilled entry.
     */
    byte filledCount;
    /**
     * Number of entries in cellFilled that equal 1. It is not stored, so loadProgress counts it
     * again.
     */
    byte cellFilledCount;
    /**
     * Unlock flags. Entries 0 to 11 gate variants 1 and 2, and entries 12 to 29 gate ranks 1 to 3,
     * six characters per group. loadProgress replaces this array with the stored one.
     */
    byte[] cellFilled = new byte[30];
    /**
     * Per board cell: 0 row not bought, 1 playable, 2 cleared. isCellUnlocked turns a 0 into 1
     * once the cell's row is bought.
     */
    public byte[] cellOwned = new byte[30];
    /**
     * Stays null when the messaging classes are missing, which the constructor tolerates.
     */
    SmsSender smsSender = null;
    /**
     * 1 while a message is queued, then 3 on success or 2 on failure, as set by onSmsResult. The
     * send and back keys are ignored while it is 1, and handleOptionsInput also refuses to send
     * again at 3.
     */
    byte smsStatus = 0;
    /**
     * What a successful message grants: 0 raises palette by one, and 1 adds pendingRow to
     * purchasedRows.
     */
    byte purchaseType;
    /**
     * One bit per board row; bit r opens cells 5r to 5r + 4.
     */
    byte purchasedRows;
    /**
     * Row under the board cursor when screen 40 was opened for it; onSmsResult turns it into a
     * purchasedRows bit.
     */
    byte pendingRow;
    /**
     * Where the back key on screen 40 goes: 0 means the menu, screen 0, and 35 means the board.
     */
    byte returnState;
    /**
     * 1 once the tutorial has ended. It lives in its own record slot and is written only by
     * saveTutorialDone.
     */
    byte tutorialDone;
    /**
     * Last track handed to playTrack. handleVolumeInput sets it to -1 at level 0 so that the next
     * playTrack call reloads.
     */
    int currentTrack;
    /**
     * Rank and variant cursors for the first (A) and second (B) pick on character select; they are
     * copied into the fighters when a pick is confirmed.
     */
    int cursorRankA;
    int cursorRankB;
    int cursorVariantA;
    int cursorVariantB;
    /**
     * Two-way choice on screen 32: 0 starts the tutorial at once, and 1 opens the help topics.
     */
    int quickSel;
    /**
     * Idle frames on the menu. At 200 the demo starts, and every cursor move puts it back to 0.
     */
    int menuTimer;
    /**
     * 0 makes the end sequence finish on screen 22, and 1 on screen 29.
     */
    byte resultKind;
    /**
     * Menu entry under the cursor. It stays set after the menu is left, and later code reads it to
     * know the path taken, such as 7 for the tutorial and 8 for the volume screen.
     */
    public int selectedMenu = 0;
    public int slideStep = 10;
    boolean moveUp;
    boolean menuMoving;
    /**
     * Menu entries 1 to 5 open only when this is 2, and each successful purchaseType 0 message
     * adds 1 to it.
     */
    public byte palette;
    public byte progress;
    /**
     * Cell picked by chooseRewardCell, or -1 when 30 missions are already cleared.
     */
    int chosenCell;
    /**
     * Frames spent on screen 43; tickTimeout exits after it passes 50.
     */
    int exitTicks = 0;
    /**
     * Number of opponents in a ladder run; cancelToTitle zeroes it.
     */
    byte opponentCount;
    public int pauseSel;
    public int settingsSel;
    /**
     * Settings rows 0 to 2 hold 0 or 1, and row 3 holds 0 to 3. handleSettingsInput turns them
     * into the four fields below.
     */
    public int[] menuValues = new int[4];
    /**
     * These are set per mode by applyBattleOptions and on the settings screen, and runBattleFrame
     * reads them every frame.
     */
    public boolean limitPlayerRage;
    public boolean autoPlayer;
    public boolean limitComputerRage;
    public int computerMode;
    /**
     * Character (0 to 5) and tab (0 to 2) shown on the records screen.
     */
    byte recordsCharacter;
    byte recordsTab;
    /**
     * Board cursor: cursorRow runs 0 to 5 and cursorCell 0 to 29. cursorCell also selects the
     * missionConditions entry that hints and requirements read.
     */
    int cursorCell;
    int cursorRow;
    int descriptionScroll;
    /**
     * Last count computeHint looked at for rules 1 to 4, or -1 right after a mission starts.
     */
    public int selectedRule;
    public int ruleCount;
    public boolean showRules;
    /**
     * One flag per one-shot hint; computeHint reports that hint only while its flag is false.
     */
    public boolean[] hintShown = new boolean[6];
    private int hintResult = 0;
    /**
     * Line scroll on the help text screen, reset to 0 when a list or text opens.
     */
    int listIndex;
    int topicSel;
    /**
     * Text chosen on the topic list, shown on screen 36.
     */
    String helpText;
    boolean hasScrollUp;
    boolean hasScrollDown;
    /**
     * Cursor on screen 25 (0 to 2). Opening the volume screen copies difficulty into it.
     */
    int difficultySel;
    /**
     * Character indices under the first and second cursor on screen 6.
     */
    int pickFirst;
    int pickSecond;
    /**
     * Bit n set makes character n usable. Story stages and cleared board cells add bits.
     */
    byte ownedMask;
    /**
     * Ladder story progress, 0 to 3. Each stage that pays out unlocks one character.
     */
    byte storyStage = 0;
    /**
     * True while the first character is being chosen.
     */
    boolean pickingFirst;
    /**
     * True only in battleState 4, where both fighters are picked by hand.
     */
    boolean isPickPhase;
    int bioScroll;
    public int variantSel;
    /**
     * Direction of the last single press, and the frames since it, used for double-tap detection.
     */
    int pendingKey;
    int keyCooldown;
    /**
     * Frames of KEYS_FIRE while player two is in state 6.
     */
    int stallTicks;
    /**
     * Hint on display. triggerHint stores computeHint's result here, 0 meaning none, and restarts
     * hintTicks.
     */
    int activeHint = 0;
    int hintTicks = 0;
    /**
     * Tutorial step. Value 30 is the short pause between steps, and the step to resume is kept in
     * savedEvent.
     */
    public int eventState;
    /**
     * Resources loaded one per frame by showIntroSequence, so the list length is the number of
     * loading frames.
     */
    byte[] titleResources = {52, 54, 51, 53, 3, 5, 6, 7, 8, 9, 10, 50, 48, 47, 45, 43, 42, 41, 40};
    /**
     * Resources handled one per frame by runEndSequence.
     */
    byte[] endResources = {48, 52};
    /**
     * Negative entries are released and the others loaded, one per frame, by runStartSequence.
     */
    byte[] startResources = {-48, -52, -4, -1, -11, 11, 1, 4};
    /**
     * Character shown on the reward screen 20, or -1 when none.
     */
    int rewardIndex;
    /**
     * Highest hit count the human side reached this round. It is scored in awardResult and kept in
     * stat slot +9.
     */
    int maxCombo;
    /**
     * Player one's hp and rage at the end of the last battleState 2 match, carried into the next
     * one.
     */
    int carriedHp;
    int carriedRage;
    /**
     * battleState 2 wins, capped at 999 and kept as a record in stat slot +7.
     */
    int kills;
    /**
     * Clock seconds summed over the battleState 3 matches, while roundSeconds counts only the
     * current round.
     */
    int totalSeconds;
    int roundSeconds;
    /**
     * Which side took the last round. resetRound clears both, and scoring and stats read them.
     */
    boolean playerOneWon;
    boolean playerTwoWon;
    /**
     * True only around the final recordStats call of a battleState 3 run.
     */
    boolean inFinale;
    /**
     * Set in tutorial steps 0 and 1 while the taught direction is held.
     */
    boolean pendingHit;
    byte savedEvent;
    /**
     * Marks the current tutorial step as done; updateTutorial waits for player two to settle
     * before acting on it.
     */
    boolean endRequested;
    /**
     * Parts of the last round's score; totalScore sums scoreTotal over a run.
     */
    int scoreWin;
    int scoreTime;
    int scoreChain;
    int scoreBonus;
    int scoreTotal;
    int totalScore;
    /**
     * Whether the last first clear also filled a new cellFilled entry.
     */
    boolean cellWasNew;
    int pendingY;
    int pendingV;
    boolean[] requirementsMet;
    /**
     * One flag per special move 4 to 7 landed by the human side during this mission.
     */
    boolean[] achieved = new boolean[4];
    /**
     * Set whenever a mission starts; requirement kind 7 reads it.
     */
    boolean bonusUnlocked;
    /**
     * Mission counters: directional rolls out of state 15, and double taps in states -4 and -5.
     */
    int rolls;
    int airDashes;
    /**
     * Result code of the round: 0 to 3 grade the winner's hit count, 4 means full hp, 5 low hp, 6
     * a draw and 7 time-up.
     */
    byte finalResult;
    /**
     * When false, the clock stands still and time-up cannot end the round.
     */
    boolean clockRunning;
    /**
     * Last distance between a computer fighter and its opponent, as stored by
     * chooseComputerAction.
     */
    int distance;
    /**
     * Room for 30 effects at once; spawnEffect drops any effect beyond that.
     */
    public int[][] effectSlots = new int[30][6];
    /**
     * Indexed [difficulty][range][situation][action]; loadAiWeights fills it from a data file at
     * the end of the intro.
     */
    byte[][][][] aiWeights;
    /**
     * Record store layout: ten int slots per character, starting at slot 30.
     */
    byte recordWidth = 10;
    byte recordAreaSize = 30;
    /**
     * Copy of the stored stats, filled by loadStats for the records screen.
     */
    int[][] savedStats = new int[6][recordWidth];
    /**
     * openStore is given checkOffset + checkSize * checkHeight: 30 + 10 * 6 = 90, plus 17 * 3 =
     * 51, which makes 141.
     */
    int checkOffset = recordAreaSize + recordWidth * 6;
    int checkWidth = 15;
    int checkHeight = 3;
    int checkSize = this.checkWidth + 2;

    public GameScreen(GameCanvas host, Viewport view) {
        try {
            // Creating the sender can throw ClassNotFoundException, which the catch below absorbs.
            smsSender = new SmsSender(this);
            smsSender.setPrefix("sms://");
        } catch (ClassNotFoundException e) {
            // No messaging API: the game runs without an SMS sender.
        }
        this.host = host;
        this.view = view;
        // The world is twice the view's width, and 88 is (352 - 176) / 2, the same x that
        // resetRound later gives scrollX.
        view.setBounds(0, 0, 352, 208);
        view.setScroll(88, -12);
        view.setOrigin(0, 0);
        view.setViewSize(176, 208);
        view.moveClamped(0, 0);
        // The game starts on intro phase two with resource 101 loaded; runIntroPhaseTwo releases
        // it after 20 frames.
        setScreen((byte) 2);
        loadResource(101);
        loadResource(49);
        loadOpponents();
        // Unlocks, difficulty, tutorial state and board state are read from the record store
        // before the first frame.
        loadProgress();
    }

    public void setScreen(byte screen) {
        screenState = screen;
        stateTimer = 0;
        // Entering screen 8 with the same character on both sides moves player two to the next
        // variant, so 2 becomes 0 and 1 becomes 2.
        if (playerOne.characterId == playerTwo.characterId && screen == 8) {
            playerTwo.variant = (byte) ((playerOne.variant + 1) % 3);
        }
        // The music follows the new screen at once.
        playStateMusic();
        switch (screen) {
            default:
                return;
        }
    }

    void playStateMusic() {
        switch (screenState) {
            case 4:
                // Screen 4 is the volume screen: opened from menu entry 8 it plays track 6, and
                // opened from the pause menu it plays the stage's track.
                if (selectedMenu == 8) {
                    playTrack(6);
                    break;
                }
                playTrack(stageTrack);
                break;
            case 5:
                playTrack(stageTrack);
                break;
            case 7:
            case 22:
                playTrack(6);
                break;
            // Stage preparation stops the music, and the fight screen then loads stageTrack.
            case 8:
                music.stop();
                break;
            default:
                break;
        }
    }

    void playTrack(int track) {
        // Reloads when the track changes, or when the same track has nothing loaded, so a repeat
        // call for the playing track costs nothing. Track 6 loads /datas/06.mid.
        if (track != currentTrack || track == currentTrack && music.loadedTrack == null) {
            currentTrack = track;
            music.load("/datas/0" + track + ".mid");
        }
    }

    public void update() {
        // The key state is advanced once per frame before any handler reads it; while input is
        // disabled it is cleared instead.
        if (KeyState.enabled) {
            KeyState.advanceFrame();
        } else {
            KeyState.reset();
        }
        switch (screenState) {
            case 0:
                handleMenuInput();
                break;
            case 4:
                handleVolumeInput();
                break;
            case 5:
                // In the demo, key code 1 leaves for the menu through cancelToTitle.
                if (battleState == 5 && KeyState.isPressed(1)) {
                    cancelToTitle();
                }
                // Outside the demo and the tutorial, soft left opens the pause menu (screen 9) on
                // its first entry. Soft right, or a hidden canvas, goes to screen 10, which soft
                // right leaves again.
                if (battleState != 5 && roundPhase != 7) {
                    if (KeyState.isPressed(KEY_SOFT_LEFT)) {
                        pauseSel = 0;
                        setScreen((byte) 9);
                    }
                    if (KeyState.isPressed(KEY_SOFT_RIGHT) || host.isHidden()) {
                        setScreen((byte) 10);
                    }
                }
                // During the tutorial, soft right skips straight to endTutorial.
                if (roundPhase == 7 && KeyState.isPressed(KEY_SOFT_RIGHT)) {
                    endTutorial();
                }
                // In battleState 4, key code 1 opens the settings screen with both variant cursors
                // cleared.
                if (KeyState.isPressed(1) && battleState == 4) {
                    settingsSel = 0;
                    cursorVariantA = 0;
                    cursorVariantB = 0;
                    setScreen((byte) 18);
                }
                // Player input reaches the fighter only in live phase 2, without autoPlayer, and
                // not on freeze frames.
                if (roundPhase == 2 && !autoPlayer && !paused) {
                    handleFightInput();
                }
                break;
            case 6:
                handleCharacterSelect();
                break;
            case 7:
                // Mask 131073 ends screen 7's timed wait early, with the same steps that tick
                // takes on its timeout.
                if (KeyState.isPressed(131073)) {
                    selectedMenu = 0;
                    menuTimer = 0;
                    releaseResource(54);
                    setScreen((byte) 22);
                }
                break;
            case 9:
                handlePauseInput();
                break;
            case 10:
                if (KeyState.isPressed(KEY_SOFT_RIGHT)) {
                    setScreen((byte) 5);
                }
                break;
            case 11:
                handleTopicSelect();
                break;
            case 12:
                // Key code 1 sets stateTimer past tick's 80-frame limit, so the next tick moves on
                // to stage preparation.
                if (KeyState.isPressed(1)) {
                    stateTimer = 100;
                }
                break;
            case 14:
                // tick plays animation 32 at 100 and, at 120, player one's state chooses between
                // another try (state 28 or 21) and the menu. Soft left jumps to 100 with animation
                // 28 and a zeroed score, which skips the animation 32 step. Soft right jumps to
                // 99, so the next tick reaches 100 and plays 32.
                if (stateTimer < 100) {
                    if (KeyState.isPressed(KEY_SOFT_LEFT)) {
                        totalScore = 0;
                        playerOne.setAnimation((byte) 28, false, false);
                        stateTimer = 100;
                        break;
                    }
                    if (KeyState.isPressed(KEY_SOFT_RIGHT)) {
                        stateTimer = 99;
                    }
                }
                break;
            case 15:
            case 16:
            case 17:
            case 20:
            case 23:
                // Each of these result screens returns to the menu on soft right.
                if (KeyState.isPressed(KEY_SOFT_RIGHT)) {
                    cancelToTitle();
                }
                break;
            case 18:
                handleSettingsInput();
                break;
            case 19:
                handleRecordsInput();
                break;
            case 21:
                // Without the palnum application property, screen 43 waits and then exits the
                // game.
                if (getPalNum() == null) {
                    setScreen((byte) 43);
                    return;
                }
                // Soft left sets soundLevel 2 and soft right sets 0, and either one goes on to
                // screen 7.
                if (KeyState.isPressed(KEY_SOFT_LEFT)) {
                    music.soundLevel = 2;
                    music.applyVolume();
                    setScreen((byte) 7);
                    break;
                }
                if (KeyState.isPressed(KEY_SOFT_RIGHT)) {
                    music.soundLevel = 0;
                    music.applyVolume();
                    setScreen((byte) 7);
                }
                break;
            case 25:
                // Ladder start: the opponents are drawn before startRound opens character select,
                // and the chosen difficulty is kept in lastDifficulty and saved with the rest of
                // the progress.
                if (KeyState.isPressed(327712)) {
                    totalScore = 0;
                    battleState = 1;
                    opponentIndex = 0;
                    isPickPhase = false;
                    loadOpponents();
                    playerTwo.characterId = opponentIds[0];
                    startRound();
                    difficulty = (byte) difficultySel;
                    lastDifficulty = difficulty;
                    saveProgress();
                } else if (KeyState.isPressed(KEY_SOFT_RIGHT)) {
                    cancelToTitle();
                } else if (KeyState.isPressed(KEYS_LEFT)) {
                    difficultySel--;
                } else if (KeyState.isPressed(KEYS_RIGHT)) {
                    difficultySel++;
                }
                // Wraps the cursor to 0 to 2, so -1 becomes 2 and 3 becomes 0.
                difficultySel = (difficultySel + 3) % 3;
                break;
            case 29:
                if (KeyState.isPressed(KEY_SOFT_RIGHT)) {
                    setScreen((byte) 35);
                }
                break;
            case 30:
                if (KeyState.isPressed(KEY_SOFT_RIGHT)) {
                    setScreen((byte) 35);
                }
                break;
            case 31:
                if (KeyState.isPressed(KEY_SOFT_LEFT)) {
                    setScreen((byte) 35);
                }
                if (KeyState.isPressed(KEY_SOFT_RIGHT)) {
                    setScreen((byte) 5);
                }
                break;
            case 32:
                if (KeyState.isPressed(327712)) {
                    // Entry 0 starts the tutorial at once, with random usable characters at rank
                    // and variant 0. roundPhase 7 set here is decided again in runStartSequence,
                    // which keeps it because selectedMenu is still 7 on this path.
                    if (quickSel == 0) {
                        playerOne.characterId = (byte) Collision.randomBelow(6);
                        while (!isCharacterUsable(playerOne.characterId)) {
                            playerOne.characterId = (byte) Collision.randomBelow(6);
                        }
                        playerTwo.characterId = (byte) Collision.randomBelow(6);
                        while (!isCharacterUsable(playerTwo.characterId)) {
                            playerTwo.characterId = (byte) Collision.randomBelow(6);
                        }
                        playerOne.variant = 0;
                        playerTwo.variant = 0;
                        playerOne.rank = 0;
                        playerTwo.rank = 0;
                        setScreen((byte) 8);
                        battleState = 1;
                        stateTimer = -1;
                        roundPhase = 7;
                        eventState = 0;
                        limitPlayerRage = false;
                    } else {
                        setScreen((byte) 11);
                    }
                } else if (KeyState.isPressed(KEY_SOFT_RIGHT)) {
                    cancelToTitle();
                } else if (KeyState.isPressed(KEYS_UP)) {
                    quickSel--;
                } else if (KeyState.isPressed(KEYS_DOWN)) {
                    quickSel++;
                }
                // Two entries, so -1 wraps to 1.
                quickSel = (quickSel + 2) % 2;
                break;
            case 35:
                handleBoardInput();
                break;
            case 36:
                handleScrollList();
                break;
            case 37:
                handleVariantSelect();
                break;
            case 40:
                handleOptionsInput();
                break;
            case 41:
                handleSmsPurchase();
                break;
            case 42:
                openWebPage();
                break;
            case 43:
                tickTimeout();
                break;
            default:
                break;
        }
    }

    /**
     * Goes back to the menu through screen 33's end sequence. resultKind 0 makes that sequence
     * finish on screen 22, and host.textX goes back to the view width, 176.
     */
    void cancelToTitle() {
        opponentCount = 0;
        host.textX = 176;
        cursorVariantA = 0;
        cursorRankA = 0;
        resultKind = 0;
        setScreen((byte) 33);
    }

    /**
     * After each move, slideStep restarts at -1 and counts up to host.scrollSteps. Until then,
     * menuMoving blocks both moving and choosing.
     */
    void handleMenuInput() {
        // A move restarts menuTimer, so the idle demo waits another 200 frames.
        if (KeyState.isPressed(KEYS_LEFT) && !menuMoving) {
            selectedMenu--;
            menuTimer = 0;
            slideStep = -1;
            moveUp = true;
        }
        if (KeyState.isPressed(KEYS_RIGHT) && !menuMoving) {
            selectedMenu++;
            menuTimer = 0;
            slideStep = -1;
            moveUp = false;
        }
        if (slideStep < host.scrollSteps) {
            slideStep++;
            menuMoving = true;
        } else {
            menuMoving = false;
        }
        // This wraps over host.menuCount; for example, -1 becomes menuCount - 1.
        selectedMenu = (selectedMenu + host.menuCount) % host.menuCount;
        // Fire or soft left acts on the entry only once the slide has finished.
        if ((KeyState.isPressed(KEYS_FIRE) || KeyState.isPressed(KEY_SOFT_LEFT)) && !menuMoving) {
            switch (selectedMenu) {
                // Entry 0 and the idle demo in tick both pick random characters, ranks and
                // variants, limited to what is owned.
                case 0:
                    totalScore = 0;
                    battleState = 0;
                    // This rerolls until the character's bit is set in ownedMask. The mask must
                    // keep at least one of bits 0 to 5 set, or the loop never ends; a new record
                    // store starts it at 1, which allows character 0 only.
                    playerOne.characterId = (byte) Collision.randomBelow(6);
                    while (!isCharacterUsable(playerOne.characterId)) {
                        playerOne.characterId = (byte) Collision.randomBelow(6);
                    }
                    playerTwo.characterId = (byte) Collision.randomBelow(6);
                    while (!isCharacterUsable(playerTwo.characterId)) {
                        playerTwo.characterId = (byte) Collision.randomBelow(6);
                    }
                    // This rerolls until the rank is free for this character or comes up 0. Rank 0
                    // is drawn one time in four, so the loop ends.
                    playerOne.rank = (byte) Collision.randomBelow(4);
                    if (playerOne.rank > 0) {
                        while (!isRankUnlocked(playerOne.characterId, playerOne.rank) && playerOne.rank != 0) {
                            playerOne.rank = (byte) Collision.randomBelow(4);
                        }
                    }
                    playerTwo.rank = (byte) Collision.randomBelow(4);
                    if (playerTwo.rank > 0) {
                        while (!isRankUnlocked(playerTwo.characterId, playerTwo.rank) && playerTwo.rank != 0) {
                            playerTwo.rank = (byte) Collision.randomBelow(4);
                        }
                    }
                    playerOne.variant = (byte) Collision.randomBelow(3);
                    if (playerOne.variant > 0) {
                        while (!isVariantUnlocked(playerOne.characterId, playerOne.variant) && playerOne.variant != 0) {
                            playerOne.variant = (byte) Collision.randomBelow(3);
                        }
                    }
                    playerTwo.variant = (byte) Collision.randomBelow(3);
                    if (playerTwo.variant > 0) {
                        while (!isVariantUnlocked(playerTwo.characterId, playerTwo.variant) && playerTwo.variant != 0) {
                            playerTwo.variant = (byte) Collision.randomBelow(3);
                        }
                    }
                    // Screen 8 with stateTimer -1 gives prepareStage one extra frame, and the
                    // match keeps the last chosen difficulty.
                    setScreen((byte) 8);
                    stateTimer = -1;
                    difficulty = lastDifficulty;
                    break;
                case 1:
                    // Entries 1 to 5 require palette 2. Below that they open screen 40 with
                    // purchaseType 0, so a good send raises palette, and the back key there
                    // returns to the menu.
                    if (palette != 2) {
                        smsStatus = 0;
                        purchaseType = 0;
                        returnState = 0;
                        setScreen((byte) 40);
                        break;
                    }
                    // Entry 1 asks for the difficulty on screen 25 before the ladder starts.
                    setScreen((byte) 25);
                    break;
                case 2:
                    if (palette != 2) {
                        smsStatus = 0;
                        purchaseType = 0;
                        returnState = 0;
                        setScreen((byte) 40);
                        break;
                    }
                    // Entry 2 plays board missions at difficulty 2; after the character is chosen,
                    // character select leads to the board, screen 35.
                    battleState = 6;
                    startRound();
                    isPickPhase = false;
                    difficulty = 2;
                    break;
                case 3:
                    if (palette != 2) {
                        smsStatus = 0;
                        purchaseType = 0;
                        returnState = 0;
                        setScreen((byte) 40);
                        break;
                    }
                    // Entry 3 starts the match chain with hp 100 and rage 240 to carry into the
                    // first match. The first opponent is drawn after startRound, which only opens
                    // character select.
                    carriedHp = 100;
                    carriedRage = 240;
                    kills = 0;
                    battleState = 2;
                    isPickPhase = false;
                    startRound();
                    playerTwo.characterId = (byte) Collision.randomBelow(6);
                    while (!isCharacterUsable(playerTwo.characterId)) {
                        playerTwo.characterId = (byte) Collision.randomBelow(6);
                    }
                    difficulty = 2;
                    break;
                case 4:
                    if (palette != 2) {
                        smsStatus = 0;
                        purchaseType = 0;
                        returnState = 0;
                        setScreen((byte) 40);
                        break;
                    }
                    // Entry 4 fights opponentIds in order at difficulty 2, and totalSeconds sums
                    // the clock over the run.
                    totalSeconds = 0;
                    opponentIndex = 0;
                    battleState = 3;
                    isPickPhase = false;
                    loadOpponents();
                    playerTwo.characterId = opponentIds[0];
                    startRound();
                    difficulty = 2;
                    break;
                case 5:
                    if (palette != 2) {
                        smsStatus = 0;
                        purchaseType = 0;
                        returnState = 0;
                        setScreen((byte) 40);
                        break;
                    }
                    // Entry 5 lets both fighters be picked by hand and keeps the last difficulty.
                    battleState = 4;
                    isPickPhase = true;
                    startRound();
                    difficulty = lastDifficulty;
                    break;
                case 6:
                    // Entry 6 reads all stats before the records screen opens.
                    recordsCharacter = 0;
                    recordsTab = 0;
                    loadStats();
                    setScreen((byte) 19);
                    break;
                case 7:
                    // Entry 7 opens screen 32, and selectedMenu staying 7 is what later routes the
                    // tutorial and help exits back there.
                    listIndex = 0;
                    setScreen((byte) 32);
                    break;
                case 8:
                    setScreen((byte) 4);
                    difficultySel = difficulty;
                    break;
                case 9:
                    setScreen((byte) 23);
                    break;
                case 10:
                    // Entry 10 leaves the game through host.stopGame.
                    returnToMenu();
                    break;
                case 11:
                    setScreen((byte) 42);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Below 30 filled cells the given cell becomes chosenCell, and at 30 or more chosenCell
     * becomes -1.
     */
    void chooseRewardCell(int cell) {
        if (filledCount < 30) {
            int found = 0;
            while (found == 0) {
                chosenCell = cell;
                if (cellFilled[chosenCell] == 0) {
                    found = 1;
                }
            }
            return;
        }
        chosenCell = -1;
    }

    /**
     * Ranks 1 to 3 map to cellFilled[12..29], six entries per rank; rank 2 of character 4 reads
     * index 12 + 6 + 4 = 22. Rank 0 needs nothing, which is also what ends the reroll loops that
     * call this.
     */
    boolean isRankUnlocked(int character, int rank) {
        if (rank > 0) {
            return cellFilled[12 + (rank - 1) * 6 + character] == 1;
        }
        return true;
    }

    /**
     * Variants 1 and 2 map to cellFilled[0..11]; variant 2 of character 3 reads index 6 + 3 = 9.
     * Variant 0 returns false, so callers either test for variant > 0 first or accept 0
     * separately.
     */
    boolean isVariantUnlocked(int character, int variant) {
        if (variant > 0) {
            return cellFilled[(variant - 1) * 6 + character] == 1;
        }
        return false;
    }

    /**
     * With limitPlayerRage or limitComputerRage off, runBattleFrame pins that player's rage at
     * 400. autoPlayer hands player one to runComputer and blocks its input, and clockRunning runs
     * the clock.
     */
    void applyBattleOptions() {
        switch (battleState) {
            case 0:
            case 1:
                limitPlayerRage = true;
                autoPlayer = false;
                limitComputerRage = true;
                computerMode = 0;
                clockRunning = true;
                break;
            // battleState 2 has no clock, so its rounds end only by knockout.
            case 2:
                limitPlayerRage = true;
                autoPlayer = false;
                limitComputerRage = true;
                computerMode = 0;
                clockRunning = false;
                break;
            case 3:
                limitPlayerRage = true;
                autoPlayer = false;
                limitComputerRage = true;
                computerMode = 0;
                clockRunning = true;
                break;
            // battleState 4 leaves both rages unlimited and the clock off; the settings screen
            // changes these and computerMode afterwards.
            case 4:
                limitPlayerRage = false;
                autoPlayer = false;
                limitComputerRage = false;
                computerMode = 0;
                clockRunning = false;
                break;
            // The demo hands player one to the computer as well.
            case 5:
                limitPlayerRage = true;
                autoPlayer = true;
                limitComputerRage = true;
                computerMode = 0;
                clockRunning = true;
                break;
            case 6:
                limitPlayerRage = true;
                autoPlayer = false;
                limitComputerRage = true;
                computerMode = 0;
                clockRunning = true;
                break;
            default:
                break;
        }
    }

    /**
     * exitTicks is compared before it is incremented, so the 52nd call is the first to exit, and
     * every later call exits again.
     */
    public void tickTimeout() {
        if (exitTicks++ > 50) {
            returnToMenu();
        }
    }

    /**
     * Counts the set bits by testing the low bit and shifting right; 0x0B (binary 1011) gives 3.
     */
    byte countBits(byte bits) {
        byte count = 0;
        for (; bits != 0; bits >>= 1) {
            if ((bits & 1) == 1) {
                count++;
            }
        }
        return count;
    }

    void loadOpponents() {
        int filled = 0;
        switch (battleState) {
            case 1:
                // battleState 1 uses one opponent per usable character. opponentCount equals the
                // number of usable characters, so each of them is drawn exactly once, in random
                // order.
                opponentCount = countBits(ownedMask);
                while (filled < opponentCount) {
                    int character;
                    for (character = Collision.randomBelow(6); !isCharacterUsable(character); character = Collision.randomBelow(6)) {}
                    int j;
                    // A character already drawn sets j to -1, so j no longer equals filled and the
                    // pick is thrown away.
                    for (j = 0; j < filled; j++) {
                        if (character == opponentIds[j]) {
                            j = -1;
                            break;
                        }
                    }
                    if (j == filled) {
                        opponentIds[filled] = (byte) character;
                        filled++;
                    }
                }
                break;
            case 3:
                // battleState 3 draws six characters and allows repeats.
                for (; filled < 6; filled++) {
                    byte character;
                    for (character = (byte) Collision.randomBelow(6); !isCharacterUsable(character); character = (byte) Collision.randomBelow(6)) {}
                    opponentIds[filled] = character;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pause menu with five entries: resume, help topics, volume, menu and quit. Mask 327712
     * chooses an entry and soft right resumes.
     */
    void handlePauseInput() {
        if (KeyState.isPressed(KEYS_UP)) {
            pauseSel--;
        } else if (KeyState.isPressed(KEYS_DOWN)) {
            pauseSel++;
        } else if (KeyState.isPressed(327712)) {
            switch (pauseSel) {
                case 0:
                    setScreen((byte) 5);
                    break;
                case 1:
                    listIndex = 0;
                    setScreen((byte) 11);
                    break;
                case 2:
                    setScreen((byte) 4);
                    difficultySel = difficulty;
                    break;
                case 3:
                    cancelToTitle();
                    break;
                case 4:
                    returnToMenu();
                    break;
                default:
                    break;
            }
        } else if (KeyState.isPressed(KEY_SOFT_RIGHT)) {
            setScreen((byte) 5);
        }
        // Wraps to 0 to 4, so 5 becomes 0 and -1 becomes 4.
        pauseSel = (pauseSel + 5) % 5;
    }

    /**
     * Settings for battleState 4. Rows 0 to 3 are values changed with left and right, row 4 goes
     * back to character select and row 5 to the menu.
     */
    void handleSettingsInput() {
        if (KeyState.isPressed(KEYS_UP)) {
            settingsSel--;
        } else if (KeyState.isPressed(KEYS_DOWN)) {
            settingsSel++;
        }
        // Six rows, wrapping so that -1 becomes 5.
        settingsSel = (settingsSel + 6) % 6;
        if (settingsSel < 4) {
            if (KeyState.isPressed(KEYS_LEFT)) {
                menuValues[settingsSel]--;
            } else if (KeyState.isPressed(KEYS_RIGHT)) {
                menuValues[settingsSel]++;
            }
        }
        // The options are read before the wrap below. For the three on/off rows, -1 reads the same
        // as 1, but computerMode may be -1 or 4 for that one frame.
        limitPlayerRage = menuValues[0] == 0;
        autoPlayer = menuValues[1] != 0;
        limitComputerRage = menuValues[2] == 0;
        computerMode = menuValues[3];
        // Rows 0 to 2 wrap to 0 or 1 and row 3 to 0 to 3, so 4 becomes 0 and -1 becomes 3.
        for (int i = 0; i < 4; i++) {
            if (i == 3) {
                menuValues[i] = (menuValues[i] + 4) % 4;
            } else {
                menuValues[i] = (menuValues[i] + 2) % 2;
            }
        }
        // Soft right or key code 1 resumes the fight on screen 5.
        if (KeyState.isPressed(KEY_SOFT_RIGHT) || KeyState.isPressed(1)) {
            setScreen((byte) 5);
        }
        if (KeyState.isPressed(KEY_SOFT_LEFT) || KeyState.isPressed(KEYS_FIRE)) {
            if (settingsSel == 4) {
                // Row 4 reopens character select with ranks and variants cleared.
                startRound();
            }
            if (settingsSel == 5) {
                cancelToTitle();
            }
        }
    }

    /**
     * Left and right choose one of six characters, and up and down one of three tabs. The numbers
     * shown come from savedStats, filled when the screen opened.
     */
    void handleRecordsInput() {
        if (KeyState.isPressed(KEYS_UP)) {
            recordsTab--;
        } else if (KeyState.isPressed(KEYS_DOWN)) {
            recordsTab++;
        } else if (KeyState.isPressed(KEYS_LEFT)) {
            recordsCharacter--;
        } else if (KeyState.isPressed(KEYS_RIGHT)) {
            recordsCharacter++;
        }
        recordsCharacter = (byte) ((recordsCharacter + 6) % 6);
        recordsTab = (byte) ((recordsTab + 3) % 3);
        if (KeyState.isPressed(KEY_SOFT_RIGHT)) {
            cancelToTitle();
        }
    }

    /**
     * Stops the game through host. Menu entry 10, pause entry 4 and the screen 43 timeout all end
     * here.
     */
    void returnToMenu() {
        host.stopGame();
    }

    /**
     * Reads the palnum attribute from the application descriptor; null means the attribute is
     * absent. Each outgoing message appends this value.
     */
    public String getPalNum() {
        return ((MIDlet) host.midlet).getAppProperty("palnum");
    }

    /**
     * Screen 41: key 65536 sends the palette message while palette is 0 or 1, and 131072 goes back
     * to screen 40, or to the menu at palette 2. Both keys are ignored while smsStatus is 1.
     */
    void handleSmsPurchase() {
        if (KeyState.isPressed(65536) && smsStatus != 1) {
            switch (palette) {
                case 0:
                    smsStatus = 1;
                    smsSender.enqueue("10600000", "PRODUCT_ID_1" + getPalNum(), null);
                    break;
                case 1:
                    smsStatus = 1;
                    smsSender.enqueue("10600000", "PRODUCT_ID_1" + getPalNum(), null);
                    break;
                default:
                    break;
            }
        } else if (KeyState.isPressed(131072) && smsStatus != 1) {
            returnState = 0;
            switch (palette) {
                case 0:
                    smsStatus = 0;
                    setScreen((byte) 40);
                    break;
                case 1:
                    smsStatus = 0;
                    setScreen((byte) 40);
                    break;
                case 2:
                    setScreen((byte) 0);
                    break;
                default:
                    break;
            }
            // Leaving resets the text scroll.
            host.scrollOffset = 0;
        } else if (KeyState.isPressed(4100)) {
            if (host.scrollOffset < 0) {
                host.scrollOffset += 85;
            }
        } else if (KeyState.isPressed(8448) && host.scrollOffset > -85) {
            host.scrollOffset -= 85;
        }
    }

    /**
     * Screen 40 offers purchaseType's item: type 0 moves on to screen 41, and type 1 sends the row
     * message at once. A send still in flight (1) or already confirmed (3) blocks the send key.
     */
    void handleOptionsInput() {
        if (KeyState.isPressed(65536) && smsStatus != 1 && smsStatus != 3) {
            switch (purchaseType) {
                case 0:
                    setScreen((byte) 41);
                    break;
                case 1:
                    smsStatus = 1;
                    smsSender.enqueue("10600000", "PRODUCT_ID_2" + getPalNum(), null);
                    break;
                default:
                    break;
            }
        } else if (KeyState.isPressed(131072) && smsStatus != 1) {
            // returnState chooses where back goes; any value other than 0 or 35 stays on this
            // screen, though the scroll still resets.
            switch (returnState) {
                case 0:
                    setScreen((byte) 0);
                    break;
                case 35:
                    setScreen((byte) 35);
                    break;
                default:
                    break;
            }
            host.scrollOffset = 0;
        } else if (KeyState.isPressed(4100)) {
            if (host.scrollOffset < 0) {
                host.scrollOffset += 85;
            }
        } else if (KeyState.isPressed(8448) && host.scrollOffset > -85) {
            host.scrollOffset -= 85;
        }
    }

    /**
     * Soft left asks host to open the game's web page, and soft right returns to the menu.
     */
    void openWebPage() {
        if (KeyState.isPressed(KEY_SOFT_LEFT)) {
            host.openUrl("http://games.example/mbox/game.jsp?s=fg");
        } else if (KeyState.isPressed(KEY_SOFT_RIGHT)) {
            setScreen((byte) 0);
        }
    }

    // a cell counts as unlocked once its row has been purchased
    int isCellUnlocked(int cell) {
        // Only a 0 is checked again: a bought row turns its cells into 1, while 1 and 2 come back
        // unchanged. Cell 13 is in row 13 / 5 = 2, so bit 0x04 of purchasedRows opens it.
        if (cellOwned[cell] == 0) {
            for (int i = 0; i < 6; i++) {
                if ((purchasedRows >> i & 1) == 1 && cell / 5 == i) {
                    cellOwned[cell] = 1;
                }
            }
            return cellOwned[cell];
        }
        return cellOwned[cell];
    }

    /**
     * The board is six rows of five cells: up and down move within a row, and left and right
     * change row. Confirming a playable or cleared cell starts that mission, and a closed one
     * opens screen 40 to buy its row.
     */
    void handleBoardInput() {
        if (KeyState.isPressed(KEYS_UP)) {
            cursorCell--;
            descriptionScroll = 0;
        } else if (KeyState.isPressed(KEYS_DOWN)) {
            cursorCell++;
            descriptionScroll = 0;
        } else if (KeyState.isPressed(KEYS_LEFT)) {
            cursorRow--;
            cursorCell -= 5;
            descriptionScroll = 0;
        } else if (KeyState.isPressed(KEYS_RIGHT)) {
            cursorRow++;
            cursorCell += 5;
            descriptionScroll = 0;
        } else if (KeyState.isPressed(327712)) {
            // A mission starts with every counter that computeHint and checkRequirement read
            // cleared, a random usable opponent and a fresh stage preparation.
            if (isCellUnlocked(cursorCell) == 1) {
                for (int i = 0; i < achieved.length; i++) {
                    achieved[i] = false;
                }
                bonusUnlocked = true;
                rolls = 0;
                airDashes = 0;
                playerOne.guardBreaks = 0;
                playerTwo.guardBreaks = 0;
                selectedRule = -1;
                activeHint = 0;
                hintResult = 0;
                for (int i = 0; i < 6; i++) {
                    hintShown[i] = false;
                }
                playerTwo.characterId = (byte) Collision.randomBelow(6);
                while (!isCharacterUsable(playerTwo.characterId)) {
                    playerTwo.characterId = (byte) Collision.randomBelow(6);
                }
                setScreen((byte) 8);
                stateTimer = -1;
            } else if (isCellUnlocked(cursorCell) == 2) {
                for (int i = 0; i < achieved.length; i++) {
                    achieved[i] = false;
                }
                bonusUnlocked = true;
                rolls = 0;
                airDashes = 0;
                playerOne.guardBreaks = 0;
                playerTwo.guardBreaks = 0;
                selectedRule = -1;
                activeHint = 0;
                hintResult = 0;
                for (int i = 0; i < 6; i++) {
                    hintShown[i] = false;
                }
                playerTwo.characterId = (byte) Collision.randomBelow(6);
                while (!isCharacterUsable(playerTwo.characterId)) {
                    playerTwo.characterId = (byte) Collision.randomBelow(6);
                }
                setScreen((byte) 8);
                stateTimer = -1;
            } else {
                // Closed cell: screen 40 offers the row, and a good send adds it to purchasedRows
                // through pendingRow, then back returns to the board.
                pendingRow = (byte) (cursorCell / 5);
                smsStatus = 0;
                purchaseType = 1;
                returnState = 35;
                setScreen((byte) 40);
            }
        } else if (KeyState.isPressed(KEY_SOFT_RIGHT)) {
            // Soft right goes back to character select with the cursor on cell 0.
            cursorRow = 0;
            cursorCell = 0;
            descriptionScroll = 0;
            setScreen((byte) 6);
        }
        // Both wraps run after every key. From cell 2 in row 0, left gives row 5 and (2 - 5 + 5) %
        // 5 + 25 = 27; down from cell 4 gives (5 + 5) % 5 + 0 = 0.
        cursorRow = (cursorRow + 6) % 6;
        cursorCell = (cursorCell + 5) % 5 + cursorRow * 5;
    }

    /**
     * Rules 1 to 4 report while their count is between 1 and the limit, and they leave the count
     * in selectedRule. The other rules report once the matching achievement is met and its
     * hintShown flag is still false. A result of 0 means no hint.
     */
    public int computeHint(int rule) {
        switch (rule) {
            case 1:
                if (playerTwo.guardBreaks <= getRuleValue(rule) && playerTwo.guardBreaks != 0) {
                    hintResult = 1;
                } else {
                    hintResult = 0;
                }
                selectedRule = playerTwo.guardBreaks;
                break;
            case 2:
                if (playerOne.guardBreaks <= getRuleValue(rule) && playerOne.guardBreaks != 0) {
                    hintResult = 2;
                } else {
                    hintResult = 0;
                }
                selectedRule = playerOne.guardBreaks;
                break;
            case 3:
                if (rolls <= getRuleValue(rule) && rolls != 0) {
                    hintResult = 3;
                } else {
                    hintResult = 0;
                }
                selectedRule = rolls;
                break;
            case 4:
                if (airDashes <= getRuleValue(rule) && airDashes != 0) {
                    hintResult = 4;
                } else {
                    hintResult = 0;
                }
                selectedRule = airDashes;
                break;
            case 5:
                if (achieved[3] && !hintShown[0]) {
                    hintResult = 5;
                    break;
                }
                hintResult = 0;
                break;
            case 8:
                // Rule 8 is a percentage: with value 20 and maxHp 100 it fires below 20 hp, while
                // hintShown[3] is false.
                if (playerOne.hp < playerOne.maxHp * getRuleValue(rule) / 100 && !hintShown[3]) {
                    hintResult = 8;
                    break;
                }
                hintResult = 0;
                break;
            case 20:
                if (achieved[0] && !hintShown[1]) {
                    hintResult = 20;
                    break;
                }
                hintResult = 0;
                break;
            case 21:
                if (achieved[1] && !hintShown[2]) {
                    hintResult = 21;
                    break;
                }
                hintResult = 0;
                break;
            case 22:
                if (achieved[2] && !hintShown[4]) {
                    hintResult = 22;
                    break;
                }
                hintResult = 0;
                break;
            case 23:
                // Rule 23 fires once maxCombo reaches the listed value, while hintShown[5] is
                // false.
                if (maxCombo >= getRuleValue(rule) && !hintShown[5]) {
                    hintResult = 23;
                    break;
                }
                hintResult = 0;
                break;
            default:
                hintResult = 0;
                break;
        }
        return hintResult;
    }

    /**
     * Help topic list. Soft right goes back to screen 32 on the tutorial path (selectedMenu 7) and
     * to the pause menu otherwise.
     */
    void handleTopicSelect() {
        if (KeyState.isPressed(KEY_SOFT_RIGHT)) {
            quickSel = 0;
            topicSel = 0;
            if (selectedMenu == 7) {
                setScreen((byte) 32);
            } else {
                setScreen((byte) 9);
            }
        } else if (KeyState.isPressed(KEYS_UP)) {
            topicSel--;
        } else if (KeyState.isPressed(KEYS_DOWN)) {
            topicSel++;
        }
        // helpTexts is indexed with the same value, so it must be at least as long as
        // helpTopics.
        topicSel = (topicSel + GameConstants.helpTopics.length) % GameConstants.helpTopics.length;
        // Choosing copies the topic's text and resets both the measured text height and the scroll
        // line.
        if (KeyState.isPressed(327712)) {
            helpText = GameConstants.helpTexts[topicSel];
            setScreen((byte) 36);
            host.helpHeight = 0;
            listIndex = 0;
        }
    }

    /**
     * listIndex runs from 0 to (helpHeight - listHeight) / rowHeight + 6; with 400 and 200 and 20
     * per line, that is 16. Text shorter than a page pins it to 0. hasScrollUp is false at the top
     * and hasScrollDown is false at the bottom.
     */
    void handleScrollList() {
        // hasScrollDown is raised whenever the text fills at least a page; the clamp below lowers
        // it again at the bottom.
        if (host.helpHeight < host.listHeight) {
            hasScrollUp = false;
            hasScrollDown = false;
        } else {
            hasScrollDown = true;
        }
        if (KeyState.isPressed(KEYS_UP)) {
            listIndex--;
        }
        if (KeyState.isPressed(KEYS_DOWN)) {
            listIndex++;
        }
        if (host.helpHeight < host.listHeight) {
            listIndex = 0;
        } else if (listIndex <= 0) {
            listIndex = 0;
            hasScrollUp = false;
        } else if (listIndex >= (host.helpHeight - host.listHeight) / host.rowHeight + 6) {
            listIndex = (host.helpHeight - host.listHeight) / host.rowHeight + 6;
            hasScrollDown = false;
        } else {
            hasScrollDown = true;
            hasScrollUp = true;
        }
        if (KeyState.isPressed(KEY_SOFT_RIGHT)) {
            setScreen((byte) 11);
        }
    }

    void handleVolumeInput() {
        // At level 0 currentTrack is forgotten, so raising the level reloads the screen's music
        // through playTrack.
        if (music.soundLevel <= 0) {
            currentTrack = -1;
        }
        if (KeyState.isPressed(KEYS_LEFT)) {
            if (music.soundLevel > 0) {
                music.soundLevel--;
            }
            playStateMusic();
        } else if (KeyState.isPressed(KEYS_RIGHT)) {
            if (music.soundLevel < 4) {
                music.soundLevel++;
            }
            playStateMusic();
        }
        // Volume is applied every frame, not only after a change.
        music.applyVolume();
        // Soft left leaves, to the menu when the screen was opened from menu entry 8 and back to
        // pause otherwise.
        if (KeyState.isPressed(KEY_SOFT_LEFT)) {
            if (selectedMenu == 8) {
                cancelToTitle();
            } else {
                setScreen((byte) 9);
            }
        }
    }

    /**
     * playerTwo gets bonusHp[opponentIndex] extra in battleStates 1 and 3, and every
     * effect slot is freed.
     */
    void resetRound() {
        // Background and overlay positions restart, with the glow at x boundWidth, which is 352
        // after the constructor.
        host.glowX = view.boundWidth;
        host.glowOffsetX = view.boundWidth;
        host.glowOffsetY = 80;
        host.bgScrollX = 0;
        host.bgFrame = 0;
        host.cloudX = GameConstants.cloudStartX;
        playerOne.maxHp = 100;
        playerOne.hp = playerOne.maxHp;
        host.healthP1 = playerOne.hp;
        host.trailP1 = host.healthP1;
        // Only the two opponent modes give player two extra hp.
        if (battleState != 1 && battleState != 3) {
            playerTwo.maxHp = 100;
        } else {
            playerTwo.maxHp = 100 + GameConstants.bonusHp[opponentIndex];
        }
        // Freeing every slot keeps the last round's effects off the new one.
        for (int i = 0; i < effectSlots.length; i++) {
            effectSlots[i][2] = 0;
        }
        paused = false;
        hitPausedFlag = false;
        playerOneWon = false;
        playerTwoWon = false;
        phaseTicks = 0;
        roundSeconds = 0;
        lockFrame = 10000;
        inputLocked = false;
        flashRed = false;
        pauseTimer = 0;
        maxCombo = 0;
        flashWhite = false;
        // guardMeter starts in the middle of its 0 to 24 range.
        guardMeter = 12;
        timeLeft = 99;
        playerOne.load(playerOne.characterId, true, true);
        playerTwo.load(playerTwo.characterId, false, false);
        // Phase 1 is the default. runStartSequence sets 0, 2 or 7 for most modes, but
        // continueRound calls only this method, so later rounds of a match start at phase 1 and
        // skip phase 0's 31 frames.
        roundPhase = 1;
        view.scrollX = 88;
        host.trailP1 = 0;
        host.trailP2 = 0;
    }

    /**
     * Opens character select with both picks at 0, the first cursor active, and ranks and variants
     * cleared; the fight itself begins only after a pick leads to screen 8.
     */
    void startRound() {
        pickFirst = 0;
        pickSecond = 0;
        pickingFirst = true;
        bioScroll = 0;
        setScreen((byte) 6);
        playerOne.variant = 0;
        playerTwo.variant = 0;
        playerOne.rank = 0;
        playerTwo.rank = 0;
    }

    /**
     * Screen 6 works in two passes: the first chooses player one's character and rank, and the
     * second, reached only when isPickPhase is true, chooses player two's. Outside battleState 4 a
     * confirmed first pick goes on to the variant screen 37.
     */
    void handleCharacterSelect() {
        if (pickingFirst) {
            // pickSecond stays -1 while the first character is being chosen.
            pickSecond = -1;
            if (KeyState.isPressed(KEYS_UP)) {
                // (pickFirst - 1 + 6) % 6 wraps 0 to 5. A new character resets the rank, the
                // variant and the bio scroll.
                pickFirst = (pickFirst - 1 + 6) % 6;
                bioScroll = 0;
                cursorVariantA = 0;
                cursorRankA = 0;
            }
            if (KeyState.isPressed(KEYS_DOWN)) {
                pickFirst = (pickFirst + 1 + 6) % 6;
                bioScroll = 0;
                cursorVariantA = 0;
                cursorRankA = 0;
            }
            // Only usable characters can be confirmed; others leave the screen as it is.
            if (KeyState.isPressed(327712) && isCharacterUsable(pickFirst)) {
                if (battleState == 4) {
                    if (isPickPhase) {
                        pickingFirst = false;
                        pickSecond = 0;
                        setScreen((byte) 6);
                    } else {
                        playerOne.rank = (byte) cursorRankA;
                        playerOne.variant = (byte) cursorVariantA;
                        playerOne.characterId = (byte) pickFirst;
                        if (battleState == 1) {
                            setScreen((byte) 12);
                        } else if (battleState == 6) {
                            setScreen((byte) 35);
                        } else {
                            setScreen((byte) 8);
                            stateTimer = -1;
                        }
                    }
                } else {
                    setScreen((byte) 37);
                }
            }
            if (KeyState.isPressed(KEYS_LEFT)) {
                // (r + 3) % 4 steps back and (r + 5) % 4 steps forward through ranks 0 to 3,
                // skipping ranks that are not free for this character. Rank 0 always stops the
                // search.
                cursorRankA = (cursorRankA + 3) % 4;
                if (cursorRankA > 0) {
                    while (!isRankUnlocked(pickFirst, cursorRankA) && cursorRankA != 0) {
                        cursorRankA = (cursorRankA + 3) % 4;
                    }
                }
            }
            if (KeyState.isPressed(KEYS_RIGHT)) {
                cursorRankA = (cursorRankA + 5) % 4;
                if (cursorRankA > 0) {
                    while (!isRankUnlocked(pickFirst, cursorRankA) && cursorRankA != 0) {
                        cursorRankA = (cursorRankA + 5) % 4;
                    }
                }
            }
        } else {
            if (KeyState.isPressed(KEYS_LEFT)) {
                cursorRankB = (cursorRankB + 3) % 4;
                if (cursorRankB > 0) {
                    while (!isRankUnlocked(pickSecond, cursorRankB) && cursorRankB != 0) {
                        cursorRankB = (cursorRankB + 3) % 4;
                    }
                }
            }
            if (KeyState.isPressed(KEYS_RIGHT)) {
                cursorRankB = (cursorRankB + 5) % 4;
                if (cursorRankB > 0) {
                    while (!isRankUnlocked(pickSecond, cursorRankB) && cursorRankB != 0) {
                        cursorRankB = (cursorRankB + 5) % 4;
                    }
                }
            }
            if (KeyState.isPressed(KEYS_UP)) {
                pickSecond = (pickSecond - 1 + 6) % 6;
                bioScroll = 0;
                cursorVariantB = 0;
                cursorRankB = 0;
            }
            if (KeyState.isPressed(KEYS_DOWN)) {
                pickSecond = (pickSecond + 1 + 6) % 6;
                bioScroll = 0;
                cursorVariantB = 0;
                cursorRankB = 0;
            }
            if (KeyState.isPressed(327712) && isCharacterUsable(pickSecond)) {
                playerOne.characterId = (byte) pickFirst;
                playerTwo.characterId = (byte) pickSecond;
                playerOne.rank = (byte) cursorRankA;
                playerTwo.rank = (byte) cursorRankB;
                playerOne.variant = (byte) cursorVariantA;
                playerTwo.variant = (byte) cursorVariantB;
                setScreen((byte) 8);
                stateTimer = -1;
            }
            // With both picks on the same character, player two's variant is kept one step after
            // player one's, so 2 becomes 0.
            if (pickSecond == pickFirst) {
                cursorVariantB = (cursorVariantA + 1) % 3;
            }
        }
        // Soft right steps back from the second pick to the first, or from the first to the menu.
        if (KeyState.isPressed(KEY_SOFT_RIGHT)) {
            if (!pickingFirst) {
                pickingFirst = true;
                pickFirst = 0;
                pickSecond = 0;
            } else {
                cancelToTitle();
            }
        }
        // variantSel is cleared every frame, so the variant menu on screen 37 opens at 0.
        variantSel = 0;
    }

    /**
     * Variant 0 is always allowed, while 1 and 2 need isVariantUnlocked. variantSel wraps from 0
     * to 2.
     */
    void handleVariantSelect() {
        if (KeyState.isPressed(KEYS_LEFT)) {
            variantSel--;
        } else if (KeyState.isPressed(KEYS_RIGHT)) {
            variantSel++;
        } else if (KeyState.isPressed(327712)) {
            if (isVariantUnlocked(pickFirst, variantSel) || variantSel == 0) {
                cursorVariantA = variantSel;
                // As with the first pick on screen 6, battleState 1 shows screen 12 for 80 frames,
                // battleState 6 opens the board, and the rest go straight to stage preparation.
                if (isPickPhase) {
                    pickingFirst = false;
                    pickSecond = 0;
                    setScreen((byte) 6);
                } else {
                    playerOne.rank = (byte) cursorRankA;
                    playerOne.variant = (byte) cursorVariantA;
                    playerOne.characterId = (byte) pickFirst;
                    if (battleState == 1) {
                        setScreen((byte) 12);
                    } else if (battleState == 6) {
                        setScreen((byte) 35);
                    } else {
                        setScreen((byte) 8);
                        stateTimer = -1;
                    }
                }
            }
        } else if (KeyState.isPressed(KEY_SOFT_RIGHT)) {
            // Soft right returns to character select.
            variantSel = 0;
            setScreen((byte) 6);
        }
        variantSel = (variantSel + 3) % 3;
    }

    /**
     * Switches to the fight screen and gives both fighters 240 rage and no hit cooldown. In
     * battleState 2, runStartSequence then replaces player one's rage with carriedRage.
     */
    void enterFight() {
        setScreen((byte) 5);
        playerOne.rage = 240;
        playerOne.hitCooldown = 0;
        playerTwo.rage = 240;
        playerTwo.hitCooldown = 0;
    }

    /**
     * Bit n of ownedMask makes character n usable; for example, 0x05 allows characters 0 and 2.
     */
    boolean isCharacterUsable(int character) {
        return (ownedMask >> character & 1) != 0;
    }

    /**
     * Walking and double taps for player one. The first press of a direction arms hasPendingPress,
     * and a second press within five frames becomes action 6 or 7, chosen by the key and
     * facingLeft together. A single press also steps through moveLeft or moveRight, chosen the
     * same way.
     */
    void handlePlayerMove() {
        if (KeyState.isPressed(KEYS_LEFT)) {
            if (hasPendingPress(KEYS_LEFT)) {
                if (playerOne.facingLeft) {
                    playerOne.setAction((byte) 7);
                } else {
                    playerOne.setAction((byte) 6);
                }
            } else {
                markPendingPress(KEYS_LEFT);
            }
            if (!playerOne.facingLeft) {
                playerOne.moveRight();
            }
            if (playerOne.facingLeft) {
                playerOne.moveLeft();
            }
        }
        if (KeyState.isPressed(KEYS_RIGHT)) {
            if (hasPendingPress(KEYS_RIGHT)) {
                if (playerOne.facingLeft) {
                    playerOne.setAction((byte) 6);
                } else {
                    playerOne.setAction((byte) 7);
                }
            } else {
                markPendingPress(KEYS_RIGHT);
            }
            if (!playerOne.facingLeft) {
                playerOne.moveLeft();
            }
            if (playerOne.facingLeft) {
                playerOne.moveRight();
            }
        }
        // Walking states 1, 2 and 6 fall back to action 0 once neither direction is held.
        if ((playerOne.state == 1 || playerOne.state == 2 || playerOne.state == 6)
                && !KeyState.isHeld(KEYS_LEFT) && !KeyState.isHeld(KEYS_RIGHT)) {
            playerOne.setAction((byte) 0);
        }
    }

    /**
     * Searches the current cell's mission pairs (kind, value) for a hint rule. A rule equal to a
     * pair's kind returns that pair's index. Hint rules 20, 21 and 22 match kind 6 with value 7, 8
     * or 9, rule 8 matches kind 8 and rule 23 matches kind 12, and these return 0. For the pair
     * {6, 8}, rule 21 gives 0 and rule 20 gives -1.
     */
    int findRuleIndex(int key) {
        for (int i = 0; i < GameConstants.missionConditions[cursorCell][0].length / 2; i++) {
            if (key == GameConstants.missionConditions[cursorCell][0][2 * i]) {
                return i;
            }
            if (key == 20 && GameConstants.missionConditions[cursorCell][0][2 * i] == 6
                    && GameConstants.missionConditions[cursorCell][0][2 * i + 1] == 7) {
                return 0;
            }
            if (key == 21 && GameConstants.missionConditions[cursorCell][0][2 * i] == 6
                    && GameConstants.missionConditions[cursorCell][0][2 * i + 1] == 8) {
                return 0;
            }
            if (key == 8 && GameConstants.missionConditions[cursorCell][0][2 * i] == 8) {
                return 0;
            }
            if (key == 22 && GameConstants.missionConditions[cursorCell][0][2 * i] == 6
                    && GameConstants.missionConditions[cursorCell][0][2 * i + 1] == 9) {
                return 0;
            }
            if (key == 23 && GameConstants.missionConditions[cursorCell][0][2 * i] == 12) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * A hint is computed only for rules the current cell's mission lists. The result replaces
     * activeHint even when it is 0, and hintTicks restarts.
     */
    void triggerHint(int rule) {
        if (findRuleIndex(rule) != -1) {
            activeHint = computeHint(rule);
            hintTicks = 0;
        }
    }

    /**
     * Value of the first pair whose kind equals rule, or -1 when no pair matches.
     */
    int getRuleValue(int rule) {
        for (int i = 0; i < GameConstants.missionConditions[cursorCell][0].length / 2; i++) {
            if (GameConstants.missionConditions[cursorCell][0][i * 2] == rule) {
                return GameConstants.missionConditions[cursorCell][0][i * 2 + 1];
            }
        }
        return -1;
    }

    /**
     * This is player one's fight input. Ground moves are allowed only in states 0, 1, 2 and 16, or
     * in state 19 when airborne is false. Attack keys also work in states 6, -4 and -5; in -4 and
     * -5 they fire the special only when airSpecialKeys matches.
     */
    void handleFightInput() {
        if (playerOne.state != 1 && playerOne.state != 2 && playerOne.state != 0 && playerOne.state != 16
                && (playerOne.state != 19 || playerOne.airborne)) {
            // Outside the ground states the only input here is fire in state -5, which gives
            // action 9.
            if (playerOne.state == -5 && KeyState.isPressed(KEYS_FIRE)) {
                playerOne.setAction((byte) 9);
            }
        } else {
            // Key code 8, or RIGHT held with UP pressed, and key code 2, or LEFT held with UP
            // pressed, each give action 3 or 5 by facingLeft; UP alone gives 4.
            if (KeyState.isPressed(8) || KeyState.isHeld(KEYS_RIGHT) && KeyState.isPressed(KEYS_UP)) {
                if (playerOne.facingLeft) {
                    playerOne.setAction((byte) 3);
                } else {
                    playerOne.setAction((byte) 5);
                }
            }
            if (KeyState.isPressed(2) || KeyState.isHeld(KEYS_LEFT) && KeyState.isPressed(KEYS_UP)) {
                if (!playerOne.facingLeft) {
                    playerOne.setAction((byte) 3);
                } else {
                    playerOne.setAction((byte) 5);
                }
            }
            if (KeyState.isPressed(KEYS_UP)) {
                playerOne.setAction((byte) 4);
            }
            handlePlayerMove();
            // Holding KEYS_FIRE while playerTwo is in state 6 makes chooseComputerAction run for
            // playerTwo from the fifth such frame on. A held frame with playerTwo in any other
            // state resets the count.
            if (KeyState.isPressed(KEYS_FIRE) || KeyState.isHeld(KEYS_FIRE)) {
                playerOne.setAction((byte) 8);
                if (playerTwo.state == 6) {
                    stallTicks++;
                    if (stallTicks > 4) {
                        chooseComputerAction(playerTwo, playerOne);
                    }
                } else {
                    stallTicks = 0;
                }
            }
        }
        // In states -4 and -5 a double tap picks action 16 or 17 by facing, and it counts toward
        // airDashes for rule 4.
        if (playerOne.state == -4 || playerOne.state == -5) {
            if (KeyState.isPressed(KEYS_LEFT)) {
                if (hasPendingPress(KEYS_LEFT)) {
                    if (playerOne.facingLeft) {
                        playerOne.setAction((byte) 17);
                    } else {
                        playerOne.setAction((byte) 16);
                    }
                    airDashes++;
                    triggerHint(4);
                } else {
                    markPendingPress(KEYS_LEFT);
                }
            }
            if (KeyState.isPressed(KEYS_RIGHT)) {
                if (hasPendingPress(KEYS_RIGHT)) {
                    if (playerOne.facingLeft) {
                        playerOne.setAction((byte) 16);
                    } else {
                        playerOne.setAction((byte) 17);
                    }
                    airDashes++;
                    triggerHint(4);
                } else {
                    markPendingPress(KEYS_RIGHT);
                }
            }
        }
        // In states -4 and -5 this key gives action 10 while player one is left of playerTwo;
        // otherwise it walks.
        if (KeyState.isHeld(KEYS_LEFT) || KeyState.isPressed(KEYS_LEFT)) {
            if (playerOne.state != -4 && playerOne.state != -5 || playerOne.posX >= playerTwo.posX) {
                walk(KEYS_LEFT);
            } else {
                playerOne.setAction((byte) 10);
            }
        }
        if (KeyState.isHeld(KEYS_RIGHT) || KeyState.isPressed(KEYS_RIGHT)) {
            if (playerOne.state != -4 && playerOne.state != -5 || playerOne.posX <= playerTwo.posX) {
                walk(KEYS_RIGHT);
            } else {
                playerOne.setAction((byte) 10);
            }
        }
        // keyCooldown counts the frames up to 5 since markPendingPress, and that count closes the
        // double-tap window in hasPendingPress.
        if (keyCooldown < 5) {
            keyCooldown++;
        }
        // The first two frames of state 15 accept a direction for action 6 or 7, counted in rolls
        // for rule 3.
        if (playerOne.state == 15 && playerOne.hitFrames < 2) {
            if (KeyState.isPressed(KEYS_LEFT)) {
                rolls++;
                triggerHint(3);
                if (playerOne.facingLeft) {
                    playerOne.setAction((byte) 7);
                } else {
                    playerOne.setAction((byte) 6);
                }
                playerOne.actionTimer = 0;
            }
            if (KeyState.isPressed(KEYS_RIGHT)) {
                rolls++;
                triggerHint(3);
                if (playerOne.facingLeft) {
                    playerOne.setAction((byte) 6);
                } else {
                    playerOne.setAction((byte) 7);
                }
                playerOne.actionTimer = 0;
            }
        }
        // Attack keys 128, 256 and 512 give actions 11, 12 and 13 on the ground. In states -4 and
        // -5 only the key whose airSpecialKeys value matches (7, 8 or 9 for 128, 256 or 512) gives
        // action 15.
        if (playerOne.state == 1 || playerOne.state == 2 || playerOne.state == 0 || playerOne.state == 16
                || playerOne.state == 6 || playerOne.state == -4 || playerOne.state == -5
                || playerOne.state == 19 && !playerOne.airborne) {
            if (KeyState.isPressed(128)) {
                if (playerOne.state != -4 && playerOne.state != -5) {
                    playerOne.setAction((byte) 11);
                } else if (GameConstants.airSpecialKeys[playerOne.characterId] == 7) {
                    playerOne.setAction((byte) 15);
                }
            }
            if (KeyState.isPressed(256)) {
                if (playerOne.state != -4 && playerOne.state != -5) {
                    playerOne.setAction((byte) 12);
                } else if (GameConstants.airSpecialKeys[playerOne.characterId] == 8) {
                    playerOne.setAction((byte) 15);
                }
            }
            if (KeyState.isPressed(512)) {
                if (playerOne.state != -4 && playerOne.state != -5) {
                    playerOne.setAction((byte) 13);
                } else if (GameConstants.airSpecialKeys[playerOne.characterId] == 9) {
                    playerOne.setAction((byte) 15);
                }
            }
        }
    }

    // a second press of the same key within five frames counts as a double tap
    boolean hasPendingPress(int key) {
        return keyCooldown < 5 && pendingKey == key;
    }

    /**
     * Only one direction is remembered, so pressing the other direction restarts the window for
     * that one.
     */
    void markPendingPress(int key) {
        keyCooldown = 0;
        this.pendingKey = key;
    }

    /**
     * Held walking in ground states 0, 16, 1 and 2, with the same key-to-move mapping as
     * handlePlayerMove; other states ignore it.
     */
    void walk(int key) {
        if (playerOne.state == 0 || playerOne.state == 16 || playerOne.state == 1 || playerOne.state == 2) {
            if (key == KEYS_LEFT && !playerOne.facingLeft) {
                playerOne.moveRight();
            }
            if (key == KEYS_LEFT && playerOne.facingLeft) {
                playerOne.moveLeft();
            }
            if (key == KEYS_RIGHT && !playerOne.facingLeft) {
                playerOne.moveLeft();
            }
            if (key == KEYS_RIGHT && playerOne.facingLeft) {
                playerOne.moveRight();
            }
        }
    }

    /**
     * Runs first in every tick. A hidden canvas silences the music; otherwise pause and resume are
     * called back to back every frame.
     */
    public void updateMusic() {
        if (host.isHidden()) {
            music.silence();
        } else {
            music.pause();
            music.resume();
        }
    }

    /**
     * Time-driven side of the screens, once per frame: loading sequences, timed waits and the
     * battle frame advance here, while update handles the keys.
     */
    public void tick() {
        updateMusic();
        switch (screenState) {
            case 0:
                // After 200 idle frames on the menu, the idle demo (battleState 5) starts with
                // random characters.
                if (menuTimer < 200) {
                    menuTimer++;
                    break;
                }
                menuTimer = 0;
                battleState = 5;
                playerOne.characterId = (byte) Collision.randomBelow(6);
                while (!isCharacterUsable(playerOne.characterId)) {
                    playerOne.characterId = (byte) Collision.randomBelow(6);
                }
                playerTwo.characterId = (byte) Collision.randomBelow(6);
                while (!isCharacterUsable(playerTwo.characterId)) {
                    playerTwo.characterId = (byte) Collision.randomBelow(6);
                }
                playerOne.variant = (byte) Collision.randomBelow(3);
                if (playerOne.variant > 0) {
                    while (!isVariantUnlocked(playerOne.characterId, playerOne.variant) && playerOne.variant != 0) {
                        playerOne.variant = (byte) Collision.randomBelow(3);
                    }
                }
                playerTwo.variant = (byte) Collision.randomBelow(3);
                if (playerTwo.variant > 0) {
                    while (!isVariantUnlocked(playerTwo.characterId, playerTwo.variant) && playerTwo.variant != 0) {
                        playerTwo.variant = (byte) Collision.randomBelow(3);
                    }
                }
                playerOne.rank = (byte) Collision.randomBelow(4);
                if (playerOne.rank > 0) {
                    while (!isRankUnlocked(playerOne.characterId, playerOne.rank) && playerOne.rank != 0) {
                        playerOne.rank = (byte) Collision.randomBelow(4);
                    }
                }
                playerTwo.rank = (byte) Collision.randomBelow(4);
                if (playerTwo.rank > 0) {
                    while (!isRankUnlocked(playerTwo.characterId, playerTwo.rank) && playerTwo.rank != 0) {
                        playerTwo.rank = (byte) Collision.randomBelow(4);
                    }
                }
                setScreen((byte) 8);
                stateTimer = -1;
                break;
            case 1:
                runIntroPhaseOne();
                break;
            case 2:
                runIntroPhaseTwo();
                break;
            case 3:
                showIntroSequence();
                break;
            case 5:
                runBattleFrame();
                break;
            case 7:
                // Screen 7 leaves on its 268th tick, when stateTimer 267 passes 266. setScreen
                // zeroes the timer, and the increment below still runs, so screen 22 starts at 1.
                if (stateTimer > 266) {
                    selectedMenu = 0;
                    menuTimer = 0;
                    releaseResource(54);
                    setScreen((byte) 22);
                }
                stateTimer++;
                break;
            case 8:
                prepareStage();
                break;
            case 12:
                // Screen 12 holds for 80 frames before stage preparation.
                if (stateTimer < 80) {
                    stateTimer++;
                    break;
                }
                setScreen((byte) 8);
                stateTimer = -1;
                break;
            case 13:
                // The wait scales with host.scrollSpeed: at 2 it is 358 / 2 + 30 = 209 frames.
                // Resource 44, loaded when the ladder was won, is then swapped for 46.
                if (stateTimer < 358 / host.scrollSpeed + 30) {
                    stateTimer++;
                    break;
                }
                loadResource(46);
                releaseResource(44);
                setScreen((byte) 26);
                break;
            case 14:
                if (stateTimer < 120) {
                    stateTimer++;
                    if (stateTimer == 100) {
                        playerOne.setAnimation((byte) 32, false, false);
                    }
                } else if (playerOne.state != 28 && playerOne.state != 21) {
                    cancelToTitle();
                } else {
                    setScreen((byte) 8);
                    stateTimer = -1;
                }
                // On screen 14 only player one is animated, against player two's last position.
                playerOne.tickPhysics(playerTwo);
                break;
            case 22:
                // Screen 22 lasts about 16 frames and then opens the menu.
                if (stateTimer > 15) {
                    setScreen((byte) 0);
                }
                stateTimer++;
                break;
            case 26:
                // Screen 26 holds 30 frames, then releases resource 46 and pays out the story
                // stage.
                if (stateTimer < 30) {
                    stateTimer++;
                    break;
                }
                releaseResource(46);
                advanceStory();
                break;
            case 33:
                runEndSequence();
                break;
            case 34:
                runStartSequence();
                break;
            default:
                break;
        }
    }

    /**
     * Loads one titleResources entry per frame, 19 frames for the 19 entries, then reads the AI
     * table and opens screen 21. aiWeights is thus in place before the menu can be reached.
     */
    void showIntroSequence() {
        if (stateTimer < titleResources.length) {
            loadResource(titleResources[stateTimer]);
            stateTimer++;
        } else {
            loadAiWeights("/datas/ai.dat");
            setScreen((byte) 21);
        }
    }

    /**
     * Screen 33 handles endResources one per frame, then resets the menu cursor and idle timer and
     * leaves for screen 22 or 29 by resultKind. autoPlayer is cleared here, whatever mode ended.
     */
    void runEndSequence() {
        if (stateTimer < endResources.length) {
            if (endResources[stateTimer] < 0) {
                releaseResource(endResources[stateTimer]);
            } else {
                loadResource(endResources[stateTimer]);
            }
            stateTimer++;
        } else {
            selectedMenu = 0;
            menuTimer = 0;
            if (resultKind == 0) {
                setScreen((byte) 22);
            } else if (resultKind == 1) {
                setScreen((byte) 29);
            }
            autoPlayer = false;
            inFinale = false;
        }
    }

    /**
     * After 15 frames this swaps resource 100 for 101 and moves to screen 2.
     */
    void runIntroPhaseOne() {
        phaseLength = 15;
        if (stateTimer >= phaseLength) {
            releaseResource(100);
            loadResource(101);
            phaseLength = 20;
            setScreen((byte) 2);
        }
        stateTimer++;
    }

    /**
     * The counter rises before the test, so the 20th call releases 101 and opens screen 3.
     */
    void runIntroPhaseTwo() {
        phaseLength = 20;
        stateTimer++;
        if (stateTimer >= phaseLength) {
            releaseResource(101);
            setScreen((byte) 3);
        }
    }

    /**
     * Started from -1, the timer reaches 7 over eight calls, and the ninth call resets both win
     * counts, chooses stageTrack by player two's character and opens screen 34.
     */
    void prepareStage() {
        if (stateTimer < 7) {
            stateTimer++;
        } else {
            playerOneWins = 0;
            playerTwoWins = 0;
            stageTrack = GameConstants.stageTracks[playerTwo.characterId];
            setScreen((byte) 34);
        }
    }

    /**
     * Negative entries of startResources go to releaseResource and the others to loadResource, one
     * per frame, before the round is set up.
     */
    void runStartSequence() {
        if (stateTimer < startResources.length) {
            if (startResources[stateTimer] < 0) {
                releaseResource(-startResources[stateTimer]);
            } else {
                loadResource(startResources[stateTimer]);
            }
            stateTimer++;
        } else {
            // Order matters: applyBattleOptions sets the mode flags, resetRound reloads both
            // fighters and enterFight opens screen 5. The tutorial branch below then overrides the
            // two rage flags.
            applyBattleOptions();
            resetRound();
            enterFight();
            // The tutorial (phase 7) runs on the first plain match until its end saves
            // tutorialDone as 1. It also runs whenever it is started from menu entry 7.
            if (battleState == 0 && tutorialDone == 0 && opponentIndex == 0 || selectedMenu == 7) {
                roundPhase = 7;
                eventState = 0;
                limitPlayerRage = false;
                limitComputerRage = false;
            } else {
                // Modes 2, 4 and 6 keep phase 1 from resetRound and skip phase 0, and mode 4 goes
                // straight to live phase 2.
                if (battleState != 2 && battleState != 4 && battleState != 6) {
                    playerOne.reset();
                    playerTwo.reset();
                    roundPhase = 0;
                } else {
                    playerOne.setAnimation((byte) 0, false, true);
                    playerTwo.setAnimation((byte) 0, false, true);
                }
                if (battleState == 4) {
                    roundPhase = 2;
                }
            }
            // battleState 2 carries hp from match to match: the previous end hp plus 20, capped at
            // max. The first match starts from carriedHp 100 and is capped to full; ending a
            // match at 45 starts the next at 65.
            if (battleState == 2) {
                playerOne.hp = carriedHp + 20;
                // The health bar starts from the carried value, while hp already includes the 20
                // bonus.
                host.healthP1 = carriedHp;
                playerOne.rage = carriedRage;
                if (playerOne.hp > playerOne.maxHp) {
                    playerOne.hp = playerOne.maxHp;
                }
            } else {
                host.healthP1 = playerOne.hp;
            }
        }
    }

    void runBattleFrame() {
        // Without limitPlayerRage, player one's rage is pinned at 400. It is set again after
        // advanceRound, so the frame always ends at 400.
        if (!limitPlayerRage) {
            playerOne.rage = 400;
        }
        if (!limitComputerRage) {
            playerTwo.rage = 400;
        }
        // battleState 4 refills both fighters every frame, 4 hp at a time while not hit.
        if (battleState == 4) {
            refillHp(playerOne);
            refillHp(playerTwo);
        }
        // battleState 5 is the idle demo. autoPlayer lets the computer drive player one as well,
        // and the demo returns to the title after 500 frames.
        if (battleState == 5) {
            autoPlayer = true;
            if (stateTimer < 500) {
                stateTimer++;
            } else {
                cancelToTitle();
            }
        }
        // The fighter updates below run only when the previous frame did not set paused.
        if (!paused) {
            updateTutorial();
            if (roundPhase == 2) {
                if (battleState == 4) {
                    // computerMode chooses playerTwo's behaviour: 1 runs runComputer, 2 holds
                    // animation 2, 3 repeats action 4, and 0 does nothing.
                    switch (computerMode) {
                        case 1:
                            runComputer(playerTwo, playerOne);
                            break;
                        case 2:
                            if (playerTwo.state == 0) {
                                setAnimationOnce(playerTwo, (byte) 2, false, true);
                            }
                            break;
                        case 3:
                            if (playerTwo.state == 0) {
                                playerTwo.setAction((byte) 4);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    runComputer(playerTwo, playerOne);
                }
                if (autoPlayer) {
                    runComputer(playerOne, playerTwo);
                }
            }
            // Order within a frame: motion, then physics (skipped under hitPausedFlag), hit checks
            // in phases 2 and 7, lockOn outside battleState 4, body separation, facing, clamping
            // with frame advance, effects, and finally the camera.
            playerOne.tickMotion();
            playerTwo.tickMotion();
            if (!hitPausedFlag) {
                playerTwo.tickPhysics(playerOne);
                playerOne.tickPhysics(playerTwo);
            }
            // Outside live play and the tutorial no hits are checked, and any grapple is dropped.
            if (roundPhase != 2 && roundPhase != 7) {
                playerOne.grappling = false;
                playerTwo.grappling = false;
            } else {
                resolveCollisions();
            }
            if (roundPhase == 2 && battleState != 4) {
                playerOne.lockOn(playerTwo);
                playerTwo.lockOn(playerOne);
            }
            if (roundPhase == 2 || roundPhase == 7) {
                separatePlayers();
            }
            updateFacing();
            clampPlayer(playerOne, playerTwo);
            clampPlayer(playerTwo, playerOne);
            applyEffects(playerOne);
            applyEffects(playerTwo);
            advanceEffects();
            if (roundPhase != 0) {
                scrollView();
            }
        }
        // A pauseTimer of 3 set during a frame freezes the next three frames, with 2, 1 and 0 left
        // at their ends, and the fourth frame runs again.
        if (pauseTimer > 0) {
            paused = true;
            pauseTimer--;
        } else {
            paused = false;
        }
        advanceRound();
        if (!limitPlayerRage) {
            playerOne.rage = 400;
        }
        // Input stays locked while lockFrame is below chargeFrames.length + 1. resetRound sets
        // it to 10000, which leaves input unlocked.
        if (lockFrame < GameConstants.chargeFrames.length + 1) {
            inputLocked = true;
            lockFrame++;
        } else {
            inputLocked = false;
        }
    }

    /**
     * In attackData, column [6] is the effect mode and [7] and [8] are frame bounds. Mode 1 spawns
     * on every even frame after [7] up to [8], and modes 2 to 4 spawn once on frame [7] + 1. Modes
     * 5 and 6 spawn only in state 31.
     */
    void applyEffects(Fighter fighter) {
        // States 19 and 20 each spawn effect 7 on their first frame: 25 px ahead for 19, and 25 px
        // behind and mirrored for 20.
        if (fighter.state == 19 && fighter.actionTimer == 0 && fighter.frame == 1) {
            spawnEffect(7, fighter.posX + (fighter.facingLeft ? -25 : 25), fighter.posY, fighter.facingLeft);
        }
        if (fighter.state == 20 && fighter.actionTimer == 0 && fighter.frame == 1) {
            spawnEffect(7, fighter.posX + (fighter.facingLeft ? 25 : -25), fighter.posY, !fighter.facingLeft);
        }
        if (fighter.animating) {
            switch (GameConstants.attackData[fighter.characterId][fighter.moveIndex][6]) {
                case 1:
                    if (fighter.state != 31 && fighter.frame > GameConstants.attackData[fighter.characterId][fighter.moveIndex][7]
                            && fighter.frame <= GameConstants.attackData[fighter.characterId][fighter.moveIndex][8]
                            && fighter.frame % 2 == 0) {
                        spawnEffect(7, fighter.posX + (fighter.facingLeft ? -25 : 25), fighter.posY, fighter.facingLeft);
                    }
                    break;
                case 2:
                    if (fighter.frame == GameConstants.attackData[fighter.characterId][fighter.moveIndex][7] + 1) {
                        spawnEffect(7, fighter.posX + (fighter.facingLeft ? -25 : 25), fighter.posY, fighter.facingLeft);
                    }
                    break;
                case 3:
                    if (fighter.frame == GameConstants.attackData[fighter.characterId][fighter.moveIndex][7] + 1) {
                        spawnEffect(7, fighter.posX + (fighter.facingLeft ? -25 : 25), fighter.posY, fighter.facingLeft);
                        spawnEffect(7, fighter.posX + (fighter.facingLeft ? 25 : -25), fighter.posY, !fighter.facingLeft);
                    }
                    break;
                case 4:
                    if (fighter.frame == GameConstants.attackData[fighter.characterId][fighter.moveIndex][7] + 1) {
                        // Mode 4 spawns a pair 10 px apart, centred 65 px to one side, with the
                        // second one mirrored.
                        spawnEffect(7, fighter.posX + (fighter.facingLeft ? 65 : -65) - 5, fighter.posY, fighter.facingLeft);
                        spawnEffect(7, fighter.posX + (fighter.facingLeft ? 65 : -65) + 5, fighter.posY, !fighter.facingLeft);
                    }
                    break;
                case 5:
                    if (fighter.state == 31 && fighter.frame == GameConstants.attackData[fighter.characterId][fighter.moveIndex][7] + 1) {
                        spawnEffect(7, fighter.posX + (fighter.facingLeft ? -25 : 25), fighter.posY, fighter.facingLeft);
                    }
                    break;
                case 6:
                    if (fighter.state == 31 && fighter.frame > GameConstants.attackData[fighter.characterId][fighter.moveIndex][7]
                            && fighter.frame <= GameConstants.attackData[fighter.characterId][fighter.moveIndex][8]
                            && fighter.frame % 2 == 0) {
                        spawnEffect(7, fighter.posX + (fighter.facingLeft ? -25 : 25), fighter.posY, fighter.facingLeft);
                        spawnEffect(7, fighter.posX + (fighter.facingLeft ? 25 : -25), fighter.posY, !fighter.facingLeft);
                    }
                    break;
                default:
                    break;
            }
        }
        // A released strike of mode 10 that has not connected leaves effect 7 at y 188 on every
        // even hitTicks after column [7]. It is placed from spawnX and spawnLeft, not from the
        // fighter's position.
        if (fighter.strikeOut && !fighter.strikeConnected
                && GameConstants.attackData[fighter.characterId][fighter.moveIndex][6] == 10
                && fighter.hitTicks > GameConstants.attackData[fighter.characterId][fighter.moveIndex][7]
                && fighter.hitTicks % 2 == 0) {
            spawnEffect(7, fighter.spawnX + (fighter.spawnLeft ? -25 : 25), 188, fighter.spawnLeft);
        }
    }

    /**
     * Gives player one only the input the current tutorial step teaches. update does not call
     * handleFightInput in phase 7, so only this method and the steps that call handleFightInput
     * directly move the fighter.
     */
    void handleTutorialInput() {
        switch (eventState) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 16:
                // Steps 0 to 3 and 16 allow walking only while a direction is held or player one
                // is already walking.
                if (!KeyState.isHeld(KEYS_LEFT) && !KeyState.isHeld(KEYS_RIGHT) && playerOne.state != 1 && playerOne.state != 2) {
                    break;
                }
                handlePlayerMove();
                // Steps 0 and 1 are passed by holding the taught direction; updateTutorial checks
                // pendingHit once player one is back in state 0.
                if (eventState == 0 && KeyState.isHeld(KEYS_LEFT) || eventState == 1 && KeyState.isHeld(KEYS_RIGHT)) {
                    pendingHit = true;
                }
                break;
            case 4:
            case 12:
                // Steps 4 and 12 teach jumps: ground states only, with actions 3, 4 or 5 chosen as
                // in handleFightInput.
                if (playerOne.state != 1 && playerOne.state != 2 && playerOne.state != 0 && playerOne.state != 16
                        && (playerOne.state != 19 || playerOne.airborne)) {
                    break;
                }
                if (KeyState.isPressed(8) || KeyState.isHeld(KEYS_RIGHT) && KeyState.isPressed(KEYS_UP)) {
                    if (playerOne.facingLeft) {
                        playerOne.setAction((byte) 3);
                    } else {
                        playerOne.setAction((byte) 5);
                    }
                }
                if (KeyState.isPressed(2) || KeyState.isHeld(KEYS_LEFT) && KeyState.isPressed(KEYS_UP)) {
                    if (!playerOne.facingLeft) {
                        playerOne.setAction((byte) 3);
                    } else {
                        playerOne.setAction((byte) 5);
                    }
                }
                if (KeyState.isPressed(KEYS_UP)) {
                    playerOne.setAction((byte) 4);
                }
                break;
            case 5:
                // Step 5 keeps only the double taps that give action 17 in handleFightInput, and
                // step 6 only those that give 16. Neither step counts airDashes.
                if (playerOne.state != -4 && playerOne.state != -5) {
                    break;
                }
                if (KeyState.isPressed(KEYS_LEFT)) {
                    if (hasPendingPress(KEYS_LEFT)) {
                        if (playerOne.facingLeft) {
                            playerOne.setAction((byte) 17);
                        }
                    } else {
                        markPendingPress(KEYS_LEFT);
                    }
                }
                if (KeyState.isPressed(KEYS_RIGHT)) {
                    if (hasPendingPress(KEYS_RIGHT)) {
                        if (!playerOne.facingLeft) {
                            playerOne.setAction((byte) 17);
                        }
                    } else {
                        markPendingPress(KEYS_RIGHT);
                    }
                }
                break;
            case 6:
                if (playerOne.state != -4 && playerOne.state != -5) {
                    break;
                }
                if (KeyState.isPressed(KEYS_LEFT)) {
                    if (hasPendingPress(KEYS_LEFT)) {
                        if (!playerOne.facingLeft) {
                            playerOne.setAction((byte) 16);
                        }
                    } else {
                        markPendingPress(KEYS_LEFT);
                    }
                }
                if (KeyState.isPressed(KEYS_RIGHT)) {
                    if (hasPendingPress(KEYS_RIGHT)) {
                        if (playerOne.facingLeft) {
                            playerOne.setAction((byte) 16);
                        }
                    } else {
                        markPendingPress(KEYS_RIGHT);
                    }
                }
                break;
            case 7:
                // Step 7 is the fire key in state -5, which gives action 9.
                if (playerOne.state == -5 && KeyState.isPressed(KEYS_FIRE)) {
                    playerOne.setAction((byte) 9);
                }
                break;
            default:
                break;
        }
    }

    // tutorial steps, only active in round phase 7
    void updateTutorial() {
        if (roundPhase == 7) {
            switch (eventState) {
                case 0:
                    // Steps 0 and 1 finish once player one stops walking after holding the taught
                    // direction; steps 2 and 3 finish when player one reaches state 20 or 19.
                    if (playerOne.state == 0 && pendingHit) {
                        pendingHit = false;
                        requestEnd();
                    }
                    break;
                case 1:
                    if (playerOne.state == 0 && pendingHit) {
                        pendingHit = false;
                        requestEnd();
                    }
                    break;
                case 2:
                    if (playerOne.state == 20) {
                        requestEnd();
                    }
                    break;
                case 3:
                    if (playerOne.state == 19) {
                        requestEnd();
                    }
                    break;
                case 4:
                    if (KeyState.isPressed(KEYS_UP) || KeyState.isPressed(8) || KeyState.isPressed(2)) {
                        handleTutorialInput();
                    }
                    // Reaching state -5 freezes physics and moves to step 5 directly, without the
                    // pause between steps.
                    if (playerOne.state == -5) {
                        eventState++;
                        hitPausedFlag = true;
                    }
                    break;
                case 5:
                    if (KeyState.isPressed(KEYS_LEFT)) {
                        handleTutorialInput();
                    }
                    // Steps 5 and 6 release the freeze when the double tap lands in state 20 or
                    // 19, and move on directly.
                    if (playerOne.state == 20) {
                        hitPausedFlag = false;
                        eventState++;
                    }
                    break;
                case 6:
                    if (playerOne.state == -5) {
                        hitPausedFlag = true;
                    }
                    if (KeyState.isPressed(KEYS_RIGHT)) {
                        handleTutorialInput();
                    }
                    if (playerOne.state == 19) {
                        hitPausedFlag = false;
                        eventState++;
                    }
                    break;
                case 7:
                    if (playerOne.state == -5) {
                        hitPausedFlag = true;
                    }
                    // Step 7 releases the freeze on fire and ends once player one is back in state
                    // 0.
                    if (KeyState.isPressed(KEYS_FIRE)) {
                        handleTutorialInput();
                        hitPausedFlag = false;
                    }
                    if (playerOne.state == 0) {
                        requestEnd();
                    }
                    break;
                case 8:
                    // Steps 8 to 11 keep player two in animation 1 and pass one attack to
                    // handleFightInput. Step 8 uses fire until player two reaches state -18, and
                    // steps 9 to 11 use keys 128, 256 and 512 until state 16, each clearing wasHit
                    // so the next step starts fresh.
                    if (KeyState.isPressed(KEYS_FIRE) || KeyState.isHeld(KEYS_FIRE)) {
                        handleFightInput();
                    }
                    if (playerTwo.state == 0) {
                        setAnimationOnce(playerTwo, (byte) 1, false, true);
                    }
                    if (playerTwo.state == -18) {
                        requestEnd();
                    }
                    break;
                case 9:
                    if (KeyState.isPressed(128) && !playerTwo.wasHit) {
                        handleFightInput();
                    }
                    if (playerTwo.state == 0) {
                        setAnimationOnce(playerTwo, (byte) 1, false, true);
                    }
                    if (playerTwo.state == 16) {
                        requestEnd();
                        playerTwo.wasHit = false;
                    }
                    break;
                case 10:
                    if (KeyState.isPressed(256) && !playerTwo.wasHit) {
                        handleFightInput();
                    }
                    if (playerTwo.state == 0) {
                        setAnimationOnce(playerTwo, (byte) 1, false, true);
                    }
                    if (playerTwo.state == 16) {
                        requestEnd();
                        playerTwo.wasHit = false;
                    }
                    break;
                case 11:
                    if (KeyState.isPressed(512) && !playerTwo.wasHit) {
                        handleFightInput();
                    }
                    if (playerTwo.state == 0) {
                        setAnimationOnce(playerTwo, (byte) 1, false, true);
                    }
                    if (playerTwo.state == 16) {
                        requestEnd();
                        playerTwo.wasHit = false;
                    }
                    break;
                case 12:
                    if (KeyState.isPressed(KEYS_UP) || KeyState.isPressed(8) || KeyState.isPressed(2)) {
                        handleTutorialInput();
                    }
                    if (playerOne.state == -5) {
                        eventState++;
                        hitPausedFlag = true;
                    }
                    break;
                case 13:
                    // Step 13 takes an attack key after the jump freeze and ends when player one
                    // reaches state 38.
                    if ((KeyState.isPressed(512) || KeyState.isPressed(256) || KeyState.isPressed(128)) && !playerTwo.wasHit) {
                        handleFightInput();
                    }
                    if (playerOne.state == 38) {
                        hitPausedFlag = false;
                        requestEnd();
                        playerTwo.wasHit = false;
                    }
                    break;
                case 14:
                    // Step 14 gives full fight input against player two holding animation 2, until
                    // player two reaches state 22.
                    handleFightInput();
                    if (playerTwo.state == 0) {
                        setAnimationOnce(playerTwo, (byte) 2, false, true);
                    }
                    if (playerTwo.state == 22) {
                        requestEnd();
                    }
                    break;
                case 15:
                    // Step 15 waits for the knockdown that advanceEvent set up to reach state 15
                    // frame 0, then freezes and moves on. Step 16 ends when a roll brings state 19
                    // or 20.
                    if (playerOne.state == 15 && playerOne.frame == 0) {
                        hitPausedFlag = true;
                        eventState++;
                    }
                    break;
                case 16:
                    handleTutorialInput();
                    if (playerOne.state != 19 && playerOne.state != 20) {
                        break;
                    }
                    hitPausedFlag = false;
                    requestEnd();
                    break;
                case 30:
                    // Pause between steps: 21 frames counted on stateTimer, then the saved step
                    // comes back and advanceEvent moves past it. From step 3, eventState becomes 3
                    // and then 4.
                    if (stateTimer < 20) {
                        stateTimer++;
                        break;
                    }
                    eventState = savedEvent;
                    advanceEvent();
                    break;
                default:
                    break;
            }
            // handleTutorialInput also runs here every frame, after the step-specific calls.
            handleTutorialInput();
            // A finished step waits for player two to be in state 0, 22 or 16, then refills player
            // two and starts the pause.
            if (endRequested && (playerTwo.state == 0 || playerTwo.state == 22 || playerTwo.state == 16)) {
                savedEvent = (byte) eventState;
                eventState = 30;
                stateTimer = 0;
                playerTwo.hp = playerTwo.maxHp;
                endRequested = false;
            }
        }
    }

    /**
     * Moves roundPhase on once per battle frame, even while paused, and decides each round's
     * winner.
     */
    void advanceRound() {
        switch (roundPhase) {
            case 0:
                // Phase 0 lasts 31 calls and phase 1 16 calls, before live play starts with both
                // fighters marked fighting.
                if (phaseTicks < 30) {
                    phaseTicks++;
                    break;
                }
                phaseTicks = 0;
                roundPhase = 1;
                playerOne.setAnimation((byte) 0, false, true);
                playerTwo.setAnimation((byte) 0, false, true);
                break;
            case 1:
                if (phaseTicks < 15) {
                    phaseTicks++;
                    break;
                }
                phaseTicks = 0;
                roundPhase = 2;
                playerOne.fighting = true;
                playerTwo.fighting = true;
                break;
            case 2:
                updateTimers();
                if (playerOne.hp > 0 && playerTwo.hp > 0) {
                    if (timeLeft <= 0) {
                        // Time-up compares hp as a share of maxHp scaled to 1200. 60 of 100 gives
                        // 720 and 65 of 130 gives 600, so player one wins with less hp. Equal
                        // shares give no winner, and phase 6 plays the draw.
                        if (playerOne.hp * 1200 / playerOne.maxHp > playerTwo.hp * 1200 / playerTwo.maxHp) {
                            playerOneWins++;
                            playerOneWon = true;
                        } else if (playerOne.hp * 1200 / playerOne.maxHp < playerTwo.hp * 1200 / playerTwo.maxHp) {
                            playerTwoWins++;
                            playerTwoWon = true;
                        }
                        phaseTicks = 0;
                        roundPhase = 6;
                        playerOne.fighting = false;
                        playerTwo.fighting = false;
                    }
                    break;
                }
                // In battleState 4 a fighter at 0 hp ends nothing, and refillHp
                // refills the hp.
                if (battleState != 4) {
                    playerOne.lockOn(playerTwo);
                    playerTwo.lockOn(playerOne);
                    // Knockout: the side with more hp wins the round, and equal hp, as in a double
                    // knockout, gives no winner.
                    if (playerOne.hp > playerTwo.hp) {
                        playerOneWins++;
                        playerOneWon = true;
                    } else if (playerOne.hp < playerTwo.hp) {
                        playerTwoWins++;
                        playerTwoWon = true;
                    }
                    phaseTicks = 0;
                    roundPhase = 3;
                    playerOne.fighting = false;
                    playerTwo.fighting = false;
                }
                break;
            case 3:
                // Phase 3 waits for one fighter to be in state 26. The other then plays animation
                // 28, and once finishAnimation reports it done, chooseKnockoutResult grades it;
                // both in state 26 gives draw result 6.
                if (playerOne.state == 26) {
                    if (playerTwo.hp > 0) {
                        if (playerTwo.finishAnimation((byte) 28)) {
                            chooseKnockoutResult(playerTwo);
                        }
                        break;
                    }
                    if (playerTwo.state == 26) {
                        finalResult = 6;
                        roundPhase = 4;
                    }
                    break;
                }
                if (playerTwo.state == 26 && playerOne.finishAnimation((byte) 28)) {
                    chooseKnockoutResult(playerOne);
                }
                break;
            // carriedHp and carriedRage keep player one's hp and rage for the next match of
            // battleState 2.
            case 4:
                carriedHp = playerOne.hp;
                carriedRage = playerOne.rage;
                if (phaseTicks < 15) {
                    phaseTicks++;
                    break;
                }
                // finalResult 0 to 3 come from chooseKnockoutResult, 6 from a draw and 7 from
                // time-up. A winner at full hp is turned into 4 and one below 20 hp into 5. Those
                // two are awarded on the next pass here, 16 frames later.
                if (finalResult >= 4 && finalResult != 7) {
                    awardResult();
                } else if (playerOneWon) {
                    if (playerOne.hp == playerOne.maxHp) {
                        finalResult = 4;
                    } else if (playerOne.hp < 20) {
                        finalResult = 5;
                    } else {
                        awardResult();
                    }
                } else if (playerTwoWon) {
                    if (playerTwo.hp == playerTwo.maxHp) {
                        finalResult = 4;
                    } else if (playerTwo.hp < 20) {
                        finalResult = 5;
                    } else {
                        awardResult();
                    }
                } else {
                    awardResult();
                }
                phaseTicks = 0;
                break;
            case 5:
                // Phase 5 holds 51 frames before continueRound.
                if (phaseTicks < 50) {
                    phaseTicks++;
                    break;
                }
                continueRound();
                break;
            case 6:
                // Time-up ending: the round winner plays 28 and the other 27, or both play 27 on a
                // draw, and once both finish, phase 4 scores it as 7 or 6.
                if (playerOneWon) {
                    if (playerOne.finishAnimation((byte) 28) && playerTwo.finishAnimation((byte) 27)) {
                        finalResult = 7;
                        roundPhase = 4;
                    }
                    break;
                }
                if (playerTwoWon) {
                    if (playerOne.finishAnimation((byte) 27) && playerTwo.finishAnimation((byte) 28)) {
                        finalResult = 7;
                        roundPhase = 4;
                    }
                    break;
                }
                if (playerOne.finishAnimation((byte) 27) && playerTwo.finishAnimation((byte) 27)) {
                    finalResult = 6;
                    roundPhase = 4;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stage 0 unlocks character 1, stage 1 unlocks character 3 from difficulty 1, and stage 2
     * unlocks character 5 at difficulty 2. rewardIndex is the character shown on screen 20, and
     * progress is saved on every path.
     */
    void advanceStory() {
        rewardIndex = -1;
        switch (storyStage) {
            case 0:
                storyStage++;
                ownedMask |= 2;
                rewardIndex = 1;
                setScreen((byte) 20);
                break;
            case 1:
                if (difficulty > 0) {
                    storyStage++;
                    ownedMask |= 8;
                    rewardIndex = 3;
                    setScreen((byte) 20);
                    break;
                }
                // Below the needed difficulty the stage stays where it is, and the run ends at the
                // menu.
                cancelToTitle();
                break;
            case 2:
                if (difficulty == 2) {
                    storyStage++;
                    ownedMask |= 0x20;
                    rewardIndex = 5;
                    setScreen((byte) 20);
                    break;
                }
                cancelToTitle();
                break;
            case 3:
                cancelToTitle();
                break;
            default:
                break;
        }
        saveProgress();
    }

    /**
     * Adds 4 hp on each frame the fighter was not hit and caps at maxHp, so 90 goes to 94, 98 and
     * then 100.
     */
    void refillHp(Fighter fighter) {
        if (!fighter.wasHit) {
            fighter.hp += 4;
        }
        if (fighter.hp >= fighter.maxHp) {
            fighter.hp = fighter.maxHp;
        }
    }

    /**
     * Only marks the step done; updateTutorial acts on it once player two settles.
     */
    void requestEnd() {
        endRequested = true;
    }

    /**
     * Steps 14 and 15 set up playerTwo for their lesson. Step 17 ends the tutorial and saves
     * tutorialDone 1, so the first match does not start it again.
     */
    void advanceEvent() {
        if (eventState != 30) {
            eventState++;
            switch (eventState) {
                case 14:
                    playerTwo.setAnimation((byte) 2, false, true);
                    break;
                case 15:
                    // Step 15 knocks player one down, with player two as the attacker, so that
                    // step 15 can wait for state 15.
                    applyKnockdown(playerTwo, playerOne);
                    break;
                case 17:
                    tutorialDone = 1;
                    saveTutorialDone();
                    endTutorial();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * This restarts a match from round phase 0 with limitPlayerRage and limitComputerRage on. The
     * exception is a tutorial opened from menu entry 7, which goes back to screen 32.
     */
    void endTutorial() {
        if (selectedMenu == 7) {
            setScreen((byte) 32);
        } else {
            limitPlayerRage = true;
            limitComputerRage = true;
            resetRound();
            enterFight();
            // Both fighters are reset after the round is rebuilt, as runStartSequence does for
            // normal modes.
            playerOne.reset();
            playerTwo.reset();
            roundPhase = 0;
        }
    }

    /**
     * Runs once a round's result is settled. It scores ladder and single-match wins, tallies
     * seconds or kills for modes 3 and 2, and then either moves to phase 5 or calls continueRound
     * at once. Progress is saved on every call.
     */
    void awardResult() {
        if (playerOneWon) {
            if (battleState != 1 && battleState != 0) {
                if (battleState == 3) {
                    totalSeconds += roundSeconds;
                    roundPhase = 5;
                } else if (battleState == 2) {
                    // kills counts battleState 2 wins and stops at 999.
                    kills++;
                    if (kills >= 999) {
                        kills = 999;
                    }
                    roundPhase = 5;
                } else {
                    continueRound();
                }
            } else {
                // At difficulty 1, hp 60 and 40 seconds left give 60 * 50 = 3000 and 40 * 20 =
                // 800. Difficulty 0 scales both by 5/10 and difficulty 2 by 16/10, so hp 60 gives
                // 1500 or 4800.
                if (difficulty == 0) {
                    scoreWin = playerOne.hp * 50 * 5 / 10;
                    scoreTime = timeLeft * 20 * 5 / 10;
                } else if (difficulty == 1) {
                    scoreWin = playerOne.hp * 50;
                    scoreTime = timeLeft * 20;
                } else if (difficulty == 2) {
                    scoreWin = playerOne.hp * 50 * 16 / 10;
                    scoreTime = timeLeft * 20 * 16 / 10;
                }
                // The chain part grows with the cube: a combo of 5 gives 5 * 4 * 5 / 10 = 10, and
                // a combo of 10 gives 90.
                scoreChain = maxCombo * (maxCombo - 1) * maxCombo / 10;
                if (playerOne.hp == playerOne.maxHp) {
                    scoreBonus = 2000;
                } else {
                    scoreBonus = 0;
                }
                scoreTotal = scoreWin + scoreTime + scoreChain + scoreBonus;
                totalScore += scoreTotal;
                roundPhase = 5;
            }
        } else if (battleState == 3) {
            totalSeconds += roundSeconds;
            roundPhase = 5;
        } else {
            continueRound();
        }
        saveProgress();
    }

    /**
     * recordStats runs first, so the finished match is recorded while the win flags still hold.
     * battleStates 2 and 6 end on the first win, and the others on the second.
     */
    void continueRound() {
        recordStats(playerOne.characterId);
        if (battleState != 2 && battleState != 6) {
            if (playerOneWins >= 2) {
                endMatchWon();
            } else if (playerTwoWins >= 2) {
                endMatchLost();
            } else {
                // Neither side has enough wins yet, so the next round starts without the start
                // sequence.
                resetRound();
            }
        } else if (playerOneWins >= 1) {
            endMatchWon();
        } else if (playerTwoWins >= 1) {
            endMatchLost();
        } else {
            resetRound();
        }
    }

    /**
     * Decides what follows a won match in each mode: the next opponent, the ending, a new random
     * opponent, or a mission result.
     */
    void endMatchWon() {
        switch (battleState) {
            case 0:
                cancelToTitle();
                break;
            case 1:
                // opponentIndex walks through opponentIds[0] to opponentIds[opponentCount - 1].
                // After the last one, the ending on screen 13 starts.
                if (opponentIndex < opponentCount - 1) {
                    opponentIndex++;
                    playerTwo.characterId = opponentIds[opponentIndex];
                    setScreen((byte) 8);
                    stateTimer = -1;
                    break;
                }
                // Ladder finished: resources 11, 1 and 4 are released and 44 loaded for screen 13,
                // which swaps 44 for 46 when it ends.
                releaseResource(11);
                releaseResource(1);
                releaseResource(4);
                loadResource(44);
                setScreen((byte) 13);
                break;
            case 2:
                // battleState 2 goes on against a new random usable opponent.
                playerTwo.characterId = (byte) Collision.randomBelow(6);
                while (!isCharacterUsable(playerTwo.characterId)) {
                    playerTwo.characterId = (byte) Collision.randomBelow(6);
                }
                setScreen((byte) 8);
                stateTimer = -1;
                break;
            case 3:
                // battleState 3 fights opponentIds[0] to opponentIds[4], five matches. inFinale is
                // raised around recordStats so that stat slot +5 is written only at this point.
                if (opponentIndex < 4) {
                    opponentIndex++;
                    playerTwo.characterId = opponentIds[opponentIndex];
                    setScreen((byte) 8);
                    stateTimer = -1;
                    break;
                }
                inFinale = true;
                recordStats(playerOne.characterId);
                inFinale = false;
                setScreen((byte) 16);
                break;
            case 6:
                // Mission won: the requirements decide, and only a first clear (cell value 1)
                // changes the board and saves.
                if (checkReq()) {
                    if (cellOwned[cursorCell] == 1) {
                        cellOwned[cursorCell] = 2;
                        saveCells();
                        // resultKind 1 makes the end sequence finish on screen 29.
                        resultKind = 1;
                        setScreen((byte) 33);
                        // While filledCount has not passed cellFilledCount, a first clear also
                        // fills the cellFilled entry chosen through the table indexed by
                        // cursorCell, which frees a rank or a variant.
                        if (filledCount >= cellFilledCount) {
                            cellWasNew = true;
                            chooseRewardCell((new byte[]{6, 12, 18, 24, 1, 7, 13, 19, 25, 2, 8, 14, 20, 26, 3, 9, 15, 21, 27, 4, 10,
                                    16, 22, 28, 5, 11, 17, 23, 29, 0})[cursorCell]);
                            // Clearing the last cell of rows 0 to 4 (cells 4, 9, 14, 19, 24) makes
                            // characters 1 to 5 usable, through bits 0x02 to 0x20.
                            switch (cursorCell) {
                                case 4:
                                    ownedMask |= 2;
                                    break;
                                case 9:
                                    ownedMask |= 4;
                                    break;
                                case 14:
                                    ownedMask |= 8;
                                    break;
                                case 19:
                                    ownedMask |= 0x10;
                                    break;
                                case 24:
                                    ownedMask |= 0x20;
                                    break;
                                default:
                                    break;
                            }
                            cellFilled[chosenCell] = 1;
                            cellFilledCount++;
                        } else {
                            cellWasNew = false;
                        }
                        // filledCount counts every first clear, whether or not it filled a cell,
                        // and saveProgress stores both counts.
                        filledCount++;
                        saveProgress();
                        break;
                    }
                    if (cellOwned[cursorCell] == 2) {
                        setScreen((byte) 35);
                    }
                    break;
                }
                // Requirements not met: screen 30 for a playable cell, or back to the board for a
                // cleared one.
                if (cellOwned[cursorCell] == 1) {
                    setScreen((byte) 30);
                    break;
                }
                if (cellOwned[cursorCell] == 2) {
                    setScreen((byte) 35);
                }
                break;
            default:
                break;
        }
    }

    void endMatchLost() {
        switch (battleState) {
            case 0:
                cancelToTitle();
                break;
            case 1:
                // Ladder loss: player one is centred in the view (88 is half of 176) and plays
                // animation 27 on screen 14.
                playerOne.posX = view.scrollX + 88;
                playerOne.setAnimation((byte) 27, false, false);
                setScreen((byte) 14);
                break;
            case 2:
                setScreen((byte) 15);
                break;
            case 3:
                setScreen((byte) 17);
                break;
            case 6:
                // A lost mission shows screen 30 for a playable cell, and the board otherwise.
                if (cellOwned[cursorCell] == 1) {
                    setScreen((byte) 30);
                    break;
                }
                setScreen((byte) 35);
                break;
            default:
                break;
        }
    }

    /**
     * ANDs every (kind, value) pair of the current cell's mission with &=, so each pair is
     * evaluated, and a mission with no pairs passes.
     */
    boolean checkReq() {
        boolean met = true;
        int length = GameConstants.missionConditions[cursorCell][0].length;
        requirementsMet = new boolean[length / 2];
        for (int i = 0; i < length / 2; i++) {
            met &= checkRequirement(GameConstants.missionConditions[cursorCell][0][2 * i],
                    GameConstants.missionConditions[cursorCell][0][2 * i + 1]);
        }
        return met;
    }

    /**
     * Counts must reach the value. Kind 6 maps values 7 to 9 onto achieved[0] to achieved[2], and
     * unknown kinds are never met.
     */
    boolean checkRequirement(int kind, int value) {
        boolean met = false;
        switch (kind) {
            case 1:
                met = playerTwo.guardBreaks >= value;
                break;
            case 2:
                met = playerOne.guardBreaks >= value;
                break;
            case 3:
                met = rolls >= value;
                break;
            case 4:
                met = airDashes >= value;
                break;
            case 5:
                met = achieved[3];
                break;
            case 6:
                met = achieved[value - 7];
                break;
            case 7:
                met = bonusUnlocked;
                break;
            case 8:
                // Kind 8 wants hp below a percentage: value 30 with maxHp 100 means under 30 hp.
                met = playerOne.hp < playerOne.maxHp * value / 100;
                break;
            case 9:
                met = playerOne.hp == playerOne.maxHp;
                break;
            case 10:
                // 400 is the rage cap applied in clampPlayer.
                met = playerOne.rage == 400;
                break;
            case 11:
                // Kind 11 limits the time used: value 30 needs timeLeft of at least 69.
                met = timeLeft >= 99 - value;
                break;
            case 12:
                met = maxCombo >= value;
                break;
            default:
                break;
        }
        return met;
    }

    /**
     * Grades by the winner's damageTaken: 50 or more gives 3, 25 to 49 gives 2, 8 to 24 gives 1,
     * and anything less 0, so 30 gives 2. Phase 4 then awards it.
     */
    void chooseKnockoutResult(Fighter fighter) {
        if (fighter.damageTaken >= 50) {
            finalResult = 3;
        } else if (fighter.damageTaken >= 25) {
            finalResult = 2;
        } else if (fighter.damageTaken >= 8) {
            finalResult = 1;
        } else {
            finalResult = 0;
        }
        roundPhase = 4;
    }

    /**
     * The clock loses one unit every 11 frames (subTimer runs 0 to 10), so going from 99 to 0
     * takes 1089 frames. Without clockRunning it never moves and time-up cannot happen.
     */
    void updateTimers() {
        if (timeLeft > 0) {
            // In missions a low-hp hint fires once player one falls below 20% of maxHp, unless
            // hint 8 is already showing.
            if (playerOne.hp < playerOne.maxHp * 20 / 100 && battleState == 6 && activeHint != 8) {
                triggerHint(8);
            }
            if (clockRunning) {
                if (subTimer < 10) {
                    subTimer++;
                } else {
                    roundSeconds++;
                    timeLeft--;
                    subTimer = 0;
                }
            }
        }
    }

    /**
     * Each side is tested as attacker against the other first, and only then are held and
     * multi-hit effects applied, so a hit landed this frame starts its hold in the same frame.
     */
    void resolveCollisions() {
        resolveHit(playerOne, playerTwo);
        resolveHit(playerTwo, playerOne);
        applyHeldHits(playerOne, playerTwo);
        applyHeldHits(playerTwo, playerOne);
    }

    /**
     * There are two kinds of contact. The hit box (canHit) resolves once per attack through
     * hitResolved, and the attack box (strikeActive) lands a strike at a random point inside the
     * overlap. With neither, a pending effect 3 or counterSet turns into a knockback.
     */
    void resolveHit(Fighter attacker, Fighter defender) {
        if (attacker.canHit && defender.canBeHit && defender.hurtTimer >= 6
                && Collision.intersects(attacker.hitLeft, attacker.hitTop, attacker.hitRight, attacker.hitBottom,
                defender.bodyLeft, defender.bodyTop, defender.bodyRight, defender.bodyBottom)) {
            // hitResolved keeps one swing from hitting again on later frames.
            if (!attacker.hitResolved) {
                // A blinking attacker counts its hits up to 2 and stops blinking on the third.
                if (attacker.blinking) {
                    if (attacker.blinkCount < 2) {
                        attacker.blinkCount++;
                        attacker.blinkOn = true;
                    } else {
                        attacker.blinkCount = 0;
                        attacker.blinking = false;
                    }
                }
                // States 6 and 14 are blocking and go to blockHit, and state -34 goes to
                // airGuardHit.
                if (defender.state != 6 && defender.state != 14) {
                    if (defender.state == -34) {
                        airGuardHit(attacker, defender, true, 0, 0, 0, 0);
                    } else {
                        // Human hits with moves 4 to 7 mark achieved[move - 4] and raise the
                        // matching hint.
                        if (attacker.isHuman && attacker.moveIndex > 3 && attacker.moveIndex < 8) {
                            achieved[attacker.moveIndex - 4] = true;
                            switch (attacker.moveIndex - 4) {
                                case 0:
                                    triggerHint(20);
                                    break;
                                case 1:
                                    triggerHint(21);
                                    break;
                                case 2:
                                    triggerHint(22);
                                    break;
                                case 3:
                                    triggerHint(5);
                                    break;
                                default:
                                    break;
                            }
                        }
                        attacker.hitResolved = true;
                        // The defender turns toward the attacker: facingLeft becomes true when it
                        // is left of the attacker.
                        if (defender.posX < attacker.posX) {
                            defender.facingLeft = true;
                        } else {
                            defender.facingLeft = false;
                        }
                        defender.wasHit = true;
                        defender.effectType = attacker.attackKind;
                        switch (defender.effectType) {
                            // Effect 0: a grounded defender with no actionTimer flinches, and
                            // otherwise it is knocked into animation -17.
                            case 0:
                                performAttack(attacker, defender);
                                if (!defender.airborne && defender.actionTimer <= 0) {
                                    flinch(defender);
                                    pushApart(defender, attacker, 14);
                                    break;
                                }
                                defender.setAnimation((byte) -17, false, true);
                                defender.setKnock(14, 4, -4);
                                pushApart(defender, attacker, 14);
                                break;
                            case 2:
                                performAttack(attacker, defender);
                                applyKnockdown(attacker, defender);
                                pushApart(defender, attacker, 14);
                                break;
                            case 3:
                                // Effect 3 hits repeatedly: hitResolved is cleared so the next
                                // frame can land again, and applyHeldHits does the damage.
                                flinch(defender);
                                attacker.hitResolved = false;
                                pushApart(defender, attacker, 3);
                                break;
                            // Effects 8 to 12 are holds: both fighters get fixed animations and
                            // the defender is placed at the given offset. Damage comes later,
                            // frame by frame, from applyHeldHits.
                            case 8:
                                attacker.counterReady = false;
                                defender.counterReady = true;
                                attacker.clashing = false;
                                defender.clashing = false;
                                defender.facingLeft = !attacker.facingLeft;
                                attacker.setAnimation((byte) 31, true, false);
                                defender.setAnimation((byte) 30, false, false);
                                placeOpponent(attacker, defender, 36);
                                defender.setKnock(16, 4, -4);
                                defender.actionTimer = 0;
                                break;
                            case 9:
                                attacker.counterReady = false;
                                defender.counterReady = true;
                                attacker.clashing = false;
                                defender.clashing = false;
                                attacker.setAnimation((byte) 31, true, false);
                                defender.setAnimation((byte) 29, false, false);
                                placeOpponent(attacker, defender, 50);
                                defender.setKnock(0, 4, -4);
                                defender.actionTimer = 0;
                                break;
                            case 10:
                                attacker.counterReady = false;
                                defender.counterReady = true;
                                attacker.clashing = false;
                                defender.clashing = false;
                                defender.facingLeft = !attacker.facingLeft;
                                attacker.setAnimation((byte) 31, true, false);
                                defender.setAnimation((byte) 40, false, false);
                                placeOpponent(attacker, defender, 30);
                                defender.setKnock(16, 4, -4);
                                defender.actionTimer = 3;
                                break;
                            case 11:
                                attacker.counterReady = false;
                                defender.counterReady = true;
                                attacker.clashing = false;
                                attacker.setAnimation((byte) 31, true, false);
                                defender.setAnimation((byte) 41, false, false);
                                placeOpponent(attacker, defender, 43);
                                defender.setKnock(16, 4, -8);
                                defender.actionTimer = 3;
                                break;
                            case 12:
                                attacker.clashing = false;
                                attacker.setAnimation((byte) 31, true, false);
                                defender.setAnimation((byte) 42, false, false);
                                defender.grappling = true;
                                defender.setKnock(16, 4, -8);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    blockHit(attacker, defender, true, 0, 0, 0, 0);
                }
            }
        } else if (Collision.intersects(attacker.attackLeft, attacker.attackTop, attacker.attackRight, attacker.attackBottom,
                defender.bodyLeft, defender.bodyTop, defender.bodyRight, defender.bodyBottom)
                && attacker.strikeActive && defender.canBeHit) {
            // Overlap of the attack box and the body, used to place the spark.
            int left = attacker.attackLeft > defender.bodyLeft ? attacker.attackLeft : defender.bodyLeft;
            int right = attacker.attackRight < defender.bodyRight ? attacker.attackRight : defender.bodyRight;
            int top = attacker.attackTop > defender.bodyTop ? attacker.attackTop : defender.bodyTop;
            int bottom = attacker.attackBottom < defender.bodyBottom ? attacker.attackBottom : defender.bodyBottom;
            if (defender.state != 6 && defender.state != 14) {
                if (defender.state == -34) {
                    airGuardHit(attacker, defender, false, left, right, top, bottom);
                } else {
                    defender.wasHit = true;
                    defender.flashOn = true;
                    if (attacker.isHuman && attacker.moveIndex > 3 && attacker.moveIndex < 8) {
                        achieved[attacker.moveIndex - 4] = true;
                        switch (attacker.moveIndex - 4) {
                            case 0:
                                triggerHint(20);
                                break;
                            case 1:
                                triggerHint(21);
                                break;
                            case 2:
                                triggerHint(22);
                                break;
                            case 3:
                                triggerHint(5);
                                break;
                            default:
                                break;
                        }
                    }
                    switch (attacker.moveType) {
                        case 4:
                            // Only moveType 4 strikes do damage on this path, and counterSet
                            // knocks the defender back once contact ends.
                            flinch(defender);
                            landStrike(attacker, defender, Collision.randomBetween(left, right), Collision.randomBetween(top, bottom));
                            defender.counterSet = true;
                            defender.actionTimer += attacker.gainValue;
                            break;
                        default:
                            break;
                    }
                }
            } else {
                blockHit(attacker, defender, false, left, right, top, bottom);
            }
        } else {
            // Once contact ends, a pending effect 3 becomes a knockback, and effectType is cleared
            // so that it happens only once.
            if (defender.effectType == 3) {
                defender.wasHit = true;
                defender.setAnimation((byte) -17, false, true);
                defender.effectType = -1;
                defender.setKnock(14, 4, -4);
                defender.actionTimer += 6;
            }
            if (defender.counterSet) {
                defender.counterSet = false;
                defender.setAnimation((byte) -17, false, true);
                defender.setKnock(14, 4, -4);
            }
        }
    }

    /**
     * Puts the defender 30 px in front of the attacker. Near a view edge (15 px margin) the
     * defender is pinned at the edge and the attacker placed offset px behind: with the view at 88
     * to 264, an attacker at 240 facingLeft with offset 36 gives 276 > 249, so the defender goes
     * to 249 and the attacker to 213.
     */
    void placeOpponent(Fighter attacker, Fighter defender, int offset) {
        if (attacker.facingLeft && attacker.posX + offset > view.scrollX + view.viewWidth - 15) {
            defender.posX = view.scrollX + view.viewWidth - 15;
            attacker.posX = defender.posX - offset;
        } else if (!attacker.facingLeft && attacker.posX - 30 < view.scrollX + 15) {
            defender.posX = view.scrollX + 15;
            attacker.posX = defender.posX + offset;
        } else {
            defender.posX = attacker.facingLeft ? attacker.posX + 30 : attacker.posX - 30;
        }
    }

    // hit on a blocking fighter
    void blockHit(Fighter attacker, Fighter defender, boolean slamHit, int left, int right, int top, int bottom) {
        // guardMeter starts at 12 and is shared by both sides. A blocking human pulls it toward 0
        // and a blocking computer pulls it toward 24, so twelve one-sided blocks break the guard.
        // The checks use ==, and only resetRound puts the meter back to 12.
        if (defender.isHuman) {
            guardMeter--;
            if (guardMeter == 0) {
                defender.setAnimation((byte) 22, false, true);
                defender.guardBreaks++;
                triggerHint(2);
                defender.knockTimer = -1;
                pauseTimer = 3;
            }
        } else {
            guardMeter++;
            if (guardMeter == 24) {
                defender.setAnimation((byte) 22, false, true);
                defender.guardBreaks++;
                triggerHint(1);
                defender.knockTimer = -1;
                pauseTimer = 3;
            }
        }
        // The blocker slides back 8 px, and a standing block (state 6) turns into 14.
        defender.hitLanded = true;
        pushApart(defender, attacker, 8);
        if (defender.state == 6) {
            defender.setAnimation((byte) 14, false, true);
        }
        // Move 2 blocked without a guard break bounces the attacker into animation 22 and 22 px
        // further apart.
        if (attacker.moveIndex == 2 && defender.knockTimer != -1) {
            attacker.setAnimation((byte) 22, false, true);
            pushApart(defender, attacker, 22);
            spawnHitEffect(attacker, defender, 8);
        } else if (slamHit) {
            spawnHitEffect(attacker, defender, 4);
        } else {
            spawnEffect(4, Collision.randomBetween(left, right), Collision.randomBetween(top, bottom), attacker.facingLeft);
        }
        // Effect 3 attacks stay unresolved, so they keep hitting the guard on each frame of
        // contact.
        if (attacker.attackKind != 3) {
            attacker.hitResolved = true;
        }
        // Blocked damage goes to rage, not hp. Moves 0 to 3 give fixed amounts, and moves 4 to
        // 7 give attackRange / 3 + 1 (30 gives 11). The amount is doubled for a computer defender
        // at difficulty 2.
        int damage = 0;
        switch (attacker.moveIndex) {
            case 0:
                damage = 3;
                break;
            case 1:
                damage = 3;
                break;
            case 2:
                damage = 4;
                break;
            case 3:
                damage = 3;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                damage = attacker.attackRange / 3 + 1;
                break;
            default:
                break;
        }
        if (difficulty == 2 && !defender.isHuman) {
            defender.rage += damage * 2;
        } else {
            defender.rage += damage;
        }
    }

    /**
     * This handles a hit on a fighter in state -34. It uses the same guardMeter rule as
     * blockHit, but a break knocks the fighter down instead of playing animation 22.
     */
    void airGuardHit(Fighter attacker, Fighter defender, boolean slamHit, int left, int right, int top, int bottom) {
        if (slamHit) {
            spawnHitEffect(attacker, defender, 4);
        } else {
            spawnEffect(4, Collision.randomBetween(left, right), Collision.randomBetween(top, bottom), attacker.facingLeft);
        }
        if (defender.isHuman) {
            guardMeter--;
            if (guardMeter == 0) {
                defender.guardBreaks++;
                triggerHint(2);
                applyKnockdown(attacker, defender);
                defender.hasKnock = false;
                defender.knockTimer = -1;
                pauseTimer = 3;
            }
        } else {
            guardMeter++;
            if (guardMeter == 24) {
                defender.guardBreaks++;
                triggerHint(1);
                applyKnockdown(attacker, defender);
                defender.hasKnock = false;
                defender.knockTimer = -1;
                pauseTimer = 3;
            }
        }
        // Both fighters turn toward each other, and the defender is stunned and knocked with
        // setKnock(0, 5, -15).
        if (defender.state == -34) {
            if (playerOne.posX > playerTwo.posX) {
                playerOne.facingLeft = false;
            } else {
                playerOne.facingLeft = true;
            }
            if (playerTwo.posX > playerOne.posX) {
                playerTwo.facingLeft = false;
            } else {
                playerTwo.facingLeft = true;
            }
            defender.stunned = true;
            defender.hitLanded = true;
            defender.setKnock(0, 5, -15);
        }
    }

    /**
     * Knocks the defender into animation -17, adds 6 to its actionTimer and applies a knock of 14,
     * 4, -4.
     */
    void applyKnockdown(Fighter attacker, Fighter defender) {
        defender.setAnimation((byte) -17, false, true);
        defender.actionTimer += 6;
        defender.setKnock(14, 4, -4);
    }

    /**
     * Applies the damage of holds and multi-hits set up by resolveHit, keyed on the attacker's
     * frame; each case sets effectType to -1 when finished so that it stops. The defender's
     * animating flag is cleared while it is hit.
     */
    void applyHeldHits(Fighter attacker, Fighter defender) {
        if (defender.wasHit) {
            defender.animating = false;
            switch (defender.effectType) {
                case 3:
                    // Effect 3 lands on every frame the defender is marked hit, pushed by the
                    // attacker's pushDist.
                    performAttack(attacker, defender);
                    pushApart(defender, attacker, attacker.pushDist);
                    defender.actionTimer += attacker.gainValue;
                    break;
                case 8:
                    // Effect 8 hits on frames 0 and 8, and frame 7 spawns effect 1 above the pair.
                    if (attacker.frame == 0 || attacker.frame == 8) {
                        countHit(attacker);
                        if (attacker.frame == 8) {
                            // Frame 8 of effect 8 also takes 16 hp.
                            defender.hp -= 16;
                        }
                        gainRage(attacker, defender);
                        defender.flashOn = true;
                    }
                    if (attacker.frame == 7) {
                        spawnEffect(1, defender.posX, attacker.posY - 70, attacker.facingLeft);
                        flashRed = true;
                    } else {
                        // flashRed stays true only while the attacker is on frame 7.
                        flashRed = false;
                    }
                    if (attacker.frame == 8) {
                        defender.effectType = -1;
                    }
                    break;
                case 9:
                    // Effect 9 counts on frames 0 and 8, with tryHit only on frame 8.
                    if (attacker.frame == 0 || attacker.frame == 8) {
                        countHit(attacker);
                        if (attacker.frame == 8) {
                            defender.tryHit(attacker);
                        }
                        gainRage(attacker, defender);
                        defender.flashOn = true;
                    }
                    if (attacker.frame == 8) {
                        spawnEffect(0, attacker.facingLeft ? attacker.posX + 45 : attacker.posX - 45, attacker.posY - 47, attacker.facingLeft);
                        defender.effectType = -1;
                    }
                    break;
                case 10:
                    // Effect 10 hits on every frame from 4 to 10 and effect 11 from 4 to 11, and
                    // each ends after that.
                    if (attacker.frame > 3) {
                        if (attacker.frame < 11) {
                            performAttack(attacker, defender);
                            defender.flashOn = true;
                            break;
                        }
                        defender.effectType = -1;
                    }
                    break;
                case 11:
                    if (attacker.frame > 3) {
                        if (attacker.frame < 12) {
                            performAttack(attacker, defender);
                            defender.flashOn = true;
                            break;
                        }
                        defender.effectType = -1;
                    }
                    break;
                case 12:
                    // Effect 12 is a single hit on frame 6 that releases the grapple.
                    if (attacker.frame == 6) {
                        countHit(attacker);
                        defender.tryHit(attacker);
                        spawnEffect(1, defender.posX, defender.posY - 30, !defender.facingLeft);
                        gainRage(attacker, defender);
                        defender.grappling = false;
                        defender.effectType = -1;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Alternates animations 35 and 36, so back-to-back flinches switch between the two.
     */
    void flinch(Fighter fighter) {
        if (fighter.state == 35) {
            fighter.setAnimation((byte) 36, false, true);
        } else {
            fighter.setAnimation((byte) 35, false, true);
        }
    }

    /**
     * Strike damage skips tryHit and subtracts recoil straight from hp; spark kinds below 3 add
     * effect 3 at the same point.
     */
    void landStrike(Fighter attacker, Fighter defender, int offsetX, int offsetY) {
        defender.hp -= attacker.recoil;
        countHit(attacker);
        spawnEffect(attacker.spawnKind, offsetX, offsetY, attacker.facingLeft);
        if (attacker.spawnKind < 3) {
            spawnEffect(3, offsetX, offsetY, attacker.facingLeft);
        }
        gainRage(attacker, defender);
    }

    /**
     * Standard hit order: combo count, tryHit on the defender, sparks, then rage for both sides.
     */
    void performAttack(Fighter attacker, Fighter defender) {
        countHit(attacker);
        defender.tryHit(attacker);
        spawnHitEffects(attacker, defender);
        gainRage(attacker, defender);
    }

    /**
     * Both sides gain rage, which clampPlayer caps at 400 later in the frame. Moves 4 to 7
     * give the attacker nothing and the defender attackRange * 3 / 2, for example 45 for 30. At
     * difficulty 2 the computer side gets double.
     */
    void gainRage(Fighter attacker, Fighter defender) {
        int attackerGain = 0;
        int defenderGain = 0;
        switch (attacker.moveIndex) {
            case 0:
                attackerGain = 8;
                defenderGain = 12;
                break;
            case 1:
                attackerGain = 10;
                defenderGain = 15;
                break;
            case 2:
                attackerGain = 13;
                defenderGain = 19;
                break;
            case 3:
                attackerGain = 8;
                defenderGain = 12;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                attackerGain = 0;
                defenderGain = attacker.attackRange * 3 / 2;
                break;
            default:
                break;
        }
        // At difficulty 2, a computer landing move 2 gains 26, and a human defender gains 19.
        if (difficulty == 2) {
            if (!attacker.isHuman) {
                attacker.rage += attackerGain * 2;
            } else {
                attacker.rage += attackerGain;
            }
            if (!defender.isHuman) {
                defender.rage += defenderGain * 2;
            } else {
                defender.rage += defenderGain;
            }
        } else {
            attacker.rage += attackerGain;
            defender.rage += defenderGain;
        }
    }

    /**
     * damageTaken copies this fighter's running hit count, and chooseKnockoutResult reads it.
     * clampPlayer zeroes hitCount once the other fighter is back in a neutral state.
     */
    void countHit(Fighter fighter) {
        fighter.hitCount++;
        if (fighter.isHuman && fighter.hitCount > maxCombo) {
            maxCombo = fighter.hitCount;
            // Hint 23 fires once the human combo passes 20 hits, and activeHint keeps it from
            // repeating.
            if (maxCombo > 20 && activeHint != 23) {
                triggerHint(23);
            }
        }
        fighter.damageTaken = fighter.hitCount;
        fighter.stopTicks = 0;
    }

    /**
     * Only fighters in states 0, 16, 1 or 2 turn. facingLeft is false when right of the other
     * fighter, and true when left of it or level with it.
     */
    void updateFacing() {
        if (playerOne.state == 0 || playerOne.state == 16 || playerOne.state == 1 || playerOne.state == 2) {
            if (playerOne.posX > playerTwo.posX) {
                playerOne.facingLeft = false;
            } else {
                playerOne.facingLeft = true;
            }
        }
        if (playerTwo.state == 0 || playerTwo.state == 16 || playerTwo.state == 1 || playerTwo.state == 2) {
            if (playerTwo.posX > playerOne.posX) {
                playerTwo.facingLeft = false;
            } else {
                playerTwo.facingLeft = true;
            }
        }
    }

    /**
     * This moves fighter1 away from fighter2 by distance. A fighter within 15 of a world edge is
     * not pushed further, and the other one moves instead. If fighter2 has a strike out, fighter1
     * moves even at the edge and clampPlayer pulls it back.
     */
    void pushApart(Fighter fighter1, Fighter fighter2, int distance) {
        if (fighter2.strikeOut) {
            if (fighter1.posX > fighter2.posX) {
                fighter1.posX += distance;
            } else {
                fighter1.posX -= distance;
            }
        } else if (fighter1.posX > fighter2.posX) {
            // The right-edge test uses the world width, and the left one a fixed 15.
            if (fighter1.posX >= view.boundWidth - 15) {
                fighter2.posX -= distance;
            } else {
                fighter1.posX += distance;
            }
        } else if (fighter1.posX <= 15) {
            fighter2.posX += distance;
        } else {
            fighter1.posX -= distance;
        }
    }

    /**
     * Overlapping bodies are pushed apart only when both fighters are clashing, and lastX then
     * records the positions.
     */
    void separatePlayers() {
        if (playerOne.clashing && playerTwo.clashing) {
            if (Collision.intersects(playerTwo.bodyLeft, playerTwo.bodyTop, playerTwo.bodyRight, playerTwo.bodyBottom,
                    playerOne.bodyLeft, playerOne.bodyTop, playerOne.bodyRight, playerOne.bodyBottom)) {
                resolveOverlap();
            }
            playerOne.lastX = playerOne.posX;
            playerTwo.lastX = playerTwo.posX;
        }
    }

    /**
     * Each fighter is pushed by half the overlap: bodyRight 120 against bodyLeft 110 gives 5 each.
     * pushApart moves only posX, so both calls measure the same width until clampPlayer refreshes
     * the boxes.
     */
    void resolveOverlap() {
        if (playerOne.posX <= playerTwo.posX) {
            pushApart(playerTwo, playerOne, (playerOne.bodyRight - playerTwo.bodyLeft) / 2);
            pushApart(playerOne, playerTwo, (playerOne.bodyRight - playerTwo.bodyLeft) / 2);
        } else {
            pushApart(playerOne, playerTwo, (playerTwo.bodyRight - playerOne.bodyLeft) / 2);
            pushApart(playerTwo, playerOne, (playerTwo.bodyRight - playerOne.bodyLeft) / 2);
        }
    }

    /**
     * Centres the view on the fighters' midpoint: at 150 and 250, scrollX becomes 200 - 88 = 112,
     * and moveClamped runs after that.
     */
    void scrollView() {
        view.scrollX = (playerOne.posX + playerTwo.posX) / 2 - view.viewWidth / 2;
        view.moveClamped(0, 0);
    }

    /**
     * End-of-frame step for one fighter: keeps it on screen and inside the world, refreshes its
     * hit boxes and frame, and applies the hp, rage and combo caps.
     */
    void clampPlayer(Fighter fighter, Fighter other) {
        if (roundPhase != 0) {
            // When the fighters are at least viewWidth - 30 (146) apart, the one at a view edge is
            // held 15 px inside it; the world bounds always hold, with the same margin.
            if (fighter.posX <= view.scrollX + 15 && Math.abs(other.posX - fighter.posX) >= view.viewWidth - 30) {
                fighter.posX = view.scrollX + 15;
            } else if (fighter.posX >= view.scrollX + view.viewWidth - 15 && Math.abs(other.posX - fighter.posX) >= view.viewWidth - 30) {
                fighter.posX = view.scrollX + view.viewWidth - 15;
            }
            if (fighter.posX < view.boundLeft + 15) {
                fighter.posX = view.boundLeft + 15;
            }
            if (fighter.posX > view.boundLeft + view.boundWidth - 15) {
                fighter.posX = view.boundLeft + view.boundWidth - 15;
            }
        }
        fighter.updateHitBoxes();
        fighter.advanceFrame();
        if (fighter.dustPending) {
            spawnDust(fighter.posX, fighter.posY + 4);
            fighter.dustPending = false;
        }
        if (fighter.hp <= 0) {
            fighter.hp = 0;
        }
        if (fighter.knockTimer < 10) {
            fighter.knockTimer++;
        }
        // Neutral or down states end the other fighter's combo and clear flashRed.
        if (fighter.state == 0 || fighter.state == 16 || fighter.state == 26 || fighter.state == 27
                || fighter.state == 19 || fighter.state == 20) {
            flashRed = false;
            other.hitCount = 0;
        }
        if (fighter.rage >= 400) {
            fighter.rage = 400;
        }
        if (fighter.hitCount >= 999) {
            fighter.hitCount = 999;
        }
    }

    // computer-controlled fighter decisions
    void runComputer(Fighter fighter, Fighter opponent) {
        // distance is the value chooseComputerAction stored last and is not recomputed here. In
        // this branch range runs from 0 for far to 2 for near, the reverse of the index
        // chooseByDistance passes on.
        int roll = Collision.randomPercent();
        switch (fighter.state) {
            case -5:
            case -4:
                // Airborne choices wait until actionTimer passes 20, and the thresholds add up.
                // With aiChances 10 and replies 20, 15, 15, 10, a roll under 10 gives action 10,
                // under 30 action 9 (only in -5), under 45 action 16, under 60 action 17, under 70
                // action 15, and anything higher nothing.
                if (fighter.actionTimer > 20) {
                    int range;
                    if (distance > 100) {
                        range = 0;
                    } else if (distance > 50) {
                        range = 1;
                    } else {
                        range = 2;
                    }
                    if (roll < GameConstants.aiChances[difficulty][1]) {
                        fighter.setAction((byte) 10);
                        break;
                    }
                    if (roll < GameConstants.aiChances[difficulty][1] + GameConstants.aiReplies[difficulty][range][0]) {
                        if (fighter.state == -5) {
                            fighter.setAction((byte) 9);
                        }
                        break;
                    }
                    if (roll < GameConstants.aiChances[difficulty][1] + GameConstants.aiReplies[difficulty][range][0]
                            + GameConstants.aiReplies[difficulty][range][1]) {
                        fighter.setAction((byte) 16);
                        break;
                    }
                    if (roll < GameConstants.aiChances[difficulty][1] + GameConstants.aiReplies[difficulty][range][0]
                            + GameConstants.aiReplies[difficulty][range][1] + GameConstants.aiReplies[difficulty][range][2]) {
                        fighter.setAction((byte) 17);
                        break;
                    }
                    if (roll < GameConstants.aiChances[difficulty][1] + GameConstants.aiReplies[difficulty][range][0]
                            + GameConstants.aiReplies[difficulty][range][1] + GameConstants.aiReplies[difficulty][range][2]
                            + GameConstants.aiReplies[difficulty][range][3]) {
                        fighter.setAction((byte) 15);
                    }
                }
                break;
            case 0:
            case 16:
                // Ground states wait until thinkTicks reaches 4 (states 0 and 16) or 6 (states 1
                // and 2); pickAiAction resets it only after a walk or idle choice.
                if (fighter.thinkTicks < 4) {
                    fighter.thinkTicks++;
                    break;
                }
                chooseComputerAction(fighter, opponent);
                break;
            case 1:
            case 2:
                if (fighter.thinkTicks < 6) {
                    fighter.thinkTicks++;
                    break;
                }
                chooseComputerAction(fighter, opponent);
                break;
            case 15:
                // In the first two frames of state 15 the computer may roll away with odds from
                // aiChances[d][0]; then a second roll below 25 picks action 6, and the rest pick
                // 7.
                if (fighter.hitFrames < 2 && roll < GameConstants.aiChances[difficulty][0]) {
                    if (Collision.randomPercent() < 25) {
                        fighter.setAction((byte) 6);
                    } else {
                        fighter.setAction((byte) 7);
                    }
                    fighter.actionTimer = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Measures the distance and usually picks by it. After action 8 or 9, if the opponent was hit,
     * a roll below 70 repeats action 8 instead.
     */
    void chooseComputerAction(Fighter fighter, Fighter opponent) {
        distance = Math.abs(fighter.posX - opponent.posX);
        int roll = Collision.randomPercent();
        if (fighter.lastAction != 9 && fighter.lastAction != 8) {
            chooseByDistance(fighter, opponent);
        } else if (opponent.wasHit) {
            if (roll < 70) {
                fighter.setAction((byte) 8);
                fighter.lastAction = fighter.state;
            } else {
                chooseByDistance(fighter, opponent);
            }
        } else {
            chooseByDistance(fighter, opponent);
        }
    }

    /**
     * Over 100 px is range 2, over 50 range 1, and anything closer 0, so 80 px gives range 1.
     */
    void chooseByDistance(Fighter fighter, Fighter opponent) {
        if (distance > 100) {
            reactToOpponent(fighter, opponent, 2);
        } else if (distance > 50) {
            reactToOpponent(fighter, opponent, 1);
        } else {
            reactToOpponent(fighter, opponent, 0);
        }
    }

    /**
     * Maps the opponent's state to an aiWeights situation: 1 for states 1 and 19, or airborne (-4,
     * -5) with velocityX above 0 while facingLeft, or below 0 while not. 2 covers states 2, 6 and
     * 20, or airborne moving the other way, and 3 covers -17, -18 or airborne with no velocity. 4
     * covers 8 to 10, 5 covers 11, 6 covers 12 and 13, and 0 everything else.
     */
    void reactToOpponent(Fighter fighter, Fighter opponent, int range) {
        if (opponent.state != 1 && (opponent.state != -4 && opponent.state != -5
                || (!opponent.facingLeft || opponent.velocityX <= 0) && (opponent.facingLeft || opponent.velocityX >= 0))
                && opponent.state != 19) {
            if (opponent.state != 2 && opponent.state != 6
                    && (opponent.state != -4 && opponent.state != -5
                    || (!opponent.facingLeft || opponent.velocityX >= 0) && (opponent.facingLeft || opponent.velocityX <= 0))
                    && opponent.state != 20) {
                if (opponent.state != -17 && opponent.state != -18
                        && (opponent.state != -4 && opponent.state != -5 || opponent.velocityX != 0)) {
                    if (opponent.state != 8 && opponent.state != 9 && opponent.state != 10) {
                        if (opponent.state == 11) {
                            pickAiAction(fighter, range, 5);
                        } else if (opponent.state != 12 && opponent.state != 13) {
                            pickAiAction(fighter, range, 0);
                        } else {
                            pickAiAction(fighter, range, 6);
                        }
                    } else {
                        pickAiAction(fighter, range, 4);
                    }
                } else {
                    pickAiAction(fighter, range, 3);
                }
            } else {
                pickAiAction(fighter, range, 2);
            }
        } else {
            pickAiAction(fighter, range, 1);
        }
    }

    /**
     * One roll against running totals of the eleven weights picks moveRight, moveLeft, or action
     * 6, 7, 3, 4, 5, 8, 11, 12 or 13; a roll above the total idles. With weights 20, 10, 5, a roll
     * of 25 picks moveLeft. lastAction then stores the resulting state for chooseComputerAction.
     */
    void pickAiAction(Fighter fighter, int range, int situation) {
        int roll = Collision.randomPercent();
        if (roll < sumAiWeights(range, situation, 0)) {
            fighter.moveRight();
            fighter.thinkTicks = 0;
        } else if (roll < sumAiWeights(range, situation, 1)) {
            fighter.moveLeft();
            fighter.thinkTicks = 0;
        } else if (roll < sumAiWeights(range, situation, 2)) {
            fighter.setAction((byte) 6);
        } else if (roll < sumAiWeights(range, situation, 3)) {
            fighter.setAction((byte) 7);
        } else if (roll < sumAiWeights(range, situation, 4)) {
            fighter.setAction((byte) 3);
        } else if (roll < sumAiWeights(range, situation, 5)) {
            fighter.setAction((byte) 4);
        } else if (roll < sumAiWeights(range, situation, 6)) {
            fighter.setAction((byte) 5);
        } else if (roll < sumAiWeights(range, situation, 7)) {
            fighter.setAction((byte) 8);
        } else if (roll < sumAiWeights(range, situation, 8)) {
            fighter.setAction((byte) 11);
        } else if (roll < sumAiWeights(range, situation, 9)) {
            fighter.setAction((byte) 12);
        } else if (roll < sumAiWeights(range, situation, 10)) {
            fighter.setAction((byte) 13);
        } else {
            fighter.setAction((byte) 0);
            fighter.thinkTicks = 0;
        }
        fighter.lastAction = fighter.state;
    }

    /**
     * This sums weights 0..upTo for this difficulty, range and situation; weights 10, 5, 20 give
     * 35 at upTo 2. aiWeights is loaded from /datas/ai.dat at the end of the intro, and it must be
     * in place before any computer fighter acts.
     */
    int sumAiWeights(int range, int situation, int upTo) {
        int sum = 0;
        for (int k = 0; k < upTo + 1; k++) {
            sum += aiWeights[difficulty][range][situation][k];
        }
        return sum;
    }

    /**
     * Skips the call while the fighter's state already equals the animation number, so a pose
     * requested every frame is not set again; animating is set to match.
     */
    void setAnimationOnce(Fighter fighter, byte animation, boolean animating, boolean restart) {
        if (fighter.state != animation) {
            fighter.setAnimation(animation, animating, restart);
            fighter.animating = animating;
        }
    }

    /**
     * Thin wrappers over host's loaders, keyed by resource number.
     */
    public void loadResource(int resource) {
        host.loadResources(resource);
    }

    public void releaseResource(int resource) {
        host.unloadResources(resource);
    }

    void advanceEffects() {
        // A slot stays active until its frame reaches the last index of spritePartGroups[kind]; it
        // is then freed for spawnEffect.
        for (int i = 0; i < effectSlots.length; i++) {
            if (effectSlots[i][2] == 1) {
                if (effectSlots[i][3] < GameConstants.spritePartGroups[effectSlots[i][5]].length - 1) {
                    effectSlots[i][3]++;
                } else {
                    effectSlots[i][2] = 0;
                    effectSlots[i][3] = 0;
                }
            }
        }
    }

    /**
     * Sparks for a hit: the attacker's hitEffect, plus effect 3 at a second random point when that
     * kind is below 3.
     */
    void spawnHitEffects(Fighter attacker, Fighter defender) {
        byte kind = attacker.hitEffect;
        spawnHitEffect(attacker, defender, kind);
        if (kind < 3) {
            spawnHitEffect(attacker, defender, 3);
        }
    }

    /**
     * Random point inside the overlap of the hit box and the body: hit 100 to 140 against body 120
     * to 160 gives an x between 120 and 140.
     */
    void spawnHitEffect(Fighter attacker, Fighter defender, int kind) {
        int left = attacker.hitLeft > defender.bodyLeft ? attacker.hitLeft : defender.bodyLeft;
        int right = attacker.hitRight < defender.bodyRight ? attacker.hitRight : defender.bodyRight;
        int top = attacker.hitTop > defender.bodyTop ? attacker.hitTop : defender.bodyTop;
        int bottom = attacker.hitBottom < defender.bodyBottom ? attacker.hitBottom : defender.bodyBottom;
        spawnEffect(kind, Collision.randomBetween(left, right), Collision.randomBetween(top, bottom), attacker.facingLeft);
    }

    // slot layout: x, y, active, frame, mirrored, kind
    void spawnEffect(int kind, int x, int y, boolean facingLeft) {
        // This takes the first free slot of the 30. If all are busy, the effect is dropped. The
        // frame starts at -1 so that the first advanceEffects step shows frame 0.
        int slot = 0;
        while (slot < effectSlots.length) {
            if (effectSlots[slot][2] != 0) {
                slot++;
                continue;
            }
            effectSlots[slot][0] = x;
            effectSlots[slot][1] = y;
            effectSlots[slot][2] = 1;
            effectSlots[slot][3] = -1;
            // Field 4 is 0 when facingLeft is true and 1 otherwise.
            effectSlots[slot][4] = facingLeft ? 0 : 1;
            effectSlots[slot][5] = kind;
            break;
        }
    }

    /**
     * Two copies of effect 6 at the given point, one mirrored.
     */
    void spawnDust(int x, int y) {
        spawnEffect(6, x, y, false);
        spawnEffect(6, x, y, true);
    }

    /**
     * Collision.loadTable reads the whole four-level table, which sumAiWeights indexes by
     * difficulty, range, situation and action.
     */
    void loadAiWeights(String path) {
        aiWeights = Collision.loadTable(path);
    }

    // creates the record store with default values on first run
    void ensureRecordStore() {
        // The slots are shared with loadProgress: 1 difficulty, 2 ownedMask, 3 tutorialDone, 4
        // storyStage, 5 palette and 6 progress. After those come 8 filledCount, 9 cellFilled, 10
        // purchasedRows and 20 cellOwned, then ints from slot 30. A new store starts at difficulty
        // 1, with character 0 usable and row 0 bought.
        if (Collision.openStore("SH12", checkOffset + checkSize * checkHeight) == 1) {
            Collision.writeByte((byte) 1, 1);
            Collision.writeByte((byte) 1, 2);
            Collision.writeByte((byte) 0, 3);
            Collision.writeByte((byte) 0, 4);
            Collision.writeByte((byte) 0, 5);
            Collision.writeByte((byte) 1, 6);
            Collision.writeByte((byte) 0, 7);
            Collision.writeByte((byte) 0, 8);
            Collision.writeBytes(new byte[30], 9);
            Collision.writeByte((byte) 1, 10);
            Collision.writeBytes(new byte[30], 20);
            // Ints 30 to 90 start at 0: the sixty stat slots and one more.
            for (int index = this.recordAreaSize; index < this.recordAreaSize + 6 * recordWidth + 1; index++) {
                Collision.writeInt(0, index);
            }
        }
    }

    /**
     * Every save and load in this class opens with ensureRecordStore and ends here.
     */
    void closeRecordStore() {
        Collision.closeStore();
    }

    /**
     * This writes everything except tutorialDone, purchasedRows and cellOwned, which have their
     * own savers. lastDifficulty is not stored; it is rebuilt from difficulty on load.
     */
    void saveProgress() {
        ensureRecordStore();
        Collision.writeByte(difficulty, 1);
        Collision.writeByte(ownedMask, 2);
        Collision.writeByte(storyStage, 4);
        Collision.writeByte(palette, 5);
        Collision.writeByte(progress, 6);
        Collision.writeByte(filledCount, 8);
        Collision.writeBytes(cellFilled, 9);
        closeRecordStore();
    }

    /**
     * Called from onSmsResult after a row is bought; purchasedRows lives in slot 10.
     */
    void savePurchases() {
        ensureRecordStore();
        Collision.writeByte(purchasedRows, 10);
        closeRecordStore();
    }

    /**
     * Stores cellOwned, cleared 2 values included, from slot 20.
     */
    void saveCells() {
        ensureRecordStore();
        Collision.writeBytes(cellOwned, 20);
        closeRecordStore();
    }

    /**
     * Slot 3 holds only this flag.
     */
    void saveTutorialDone() {
        ensureRecordStore();
        Collision.writeByte(tutorialDone, 3);
        closeRecordStore();
    }

    void loadProgress() {
        ensureRecordStore();
        difficulty = Collision.readByte(1);
        lastDifficulty = difficulty;
        ownedMask = Collision.readByte(2);
        tutorialDone = Collision.readByte(3);
        storyStage = Collision.readByte(4);
        palette = Collision.readByte(5);
        progress = Collision.readByte(6);
        filledCount = Collision.readByte(8);
        cellFilled = Collision.readBytes(9);
        purchasedRows = Collision.readByte(10);
        cellOwned = Collision.readBytes(20);
        // cellFilledCount is not stored, so it is rebuilt from the loaded flags.
        cellFilledCount = 0;
        for (int i = 0; i < cellFilled.length; i++) {
            if (cellFilled[i] == 1) {
                cellFilledCount++;
            }
        }
        closeRecordStore();
    }

    /**
     * Per-character stats use ten int slots starting at 30 + 10 * character; character 2 uses
     * slots 50 to 59. The win flags must already be final when this is called.
     */
    void recordStats(byte character) {
        ensureRecordStore();
        int base = recordAreaSize + recordWidth * character;
        // Slot +0 counts every call except a loss in battleState 2. Slots +0 to +2 skip the
        // inFinale call, whose round continueRound has already counted.
        if ((!playerTwoWon || battleState != 2) && !inFinale) {
            Collision.writeInt(Collision.readInt(base) + 1, base);
        }
        if (playerOneWon && !inFinale) {
            Collision.writeInt(Collision.readInt(base + 1) + 1, base + 1);
        }
        // Slot +2 adds up roundSeconds, the seconds that ran off the clock.
        if (clockRunning && !inFinale) {
            Collision.writeInt(Collision.readInt(base + 2) + roundSeconds, base + 2);
        }
        // Best totalScore per difficulty for ladder and single matches goes in slot +3 for 0, +4
        // for 1 and +6 for 2; character 2 at difficulty 2 writes slot 56.
        if (battleState == 1 || battleState == 0) {
            if (difficulty == 0) {
                if (totalScore > Collision.readInt(base + 3)) {
                    Collision.writeInt(totalScore, base + 3);
                }
            } else if (difficulty == 1) {
                if (totalScore > Collision.readInt(base + 4)) {
                    Collision.writeInt(totalScore, base + 4);
                }
            } else if (difficulty == 2 && totalScore > Collision.readInt(base + 6)) {
                Collision.writeInt(totalScore, base + 6);
            }
        }
        // Slot +5 keeps the lowest totalSeconds. 0 marks the slot as empty, so any value replaces
        // it.
        if (battleState == 3 && inFinale && (totalSeconds < Collision.readInt(base + 5) || Collision.readInt(base + 5) == 0)) {
            Collision.writeInt(totalSeconds, base + 5);
        }
        // Slot +7 keeps the best kills, and slot +9 the best combo outside battleState 4.
        if (battleState == 2 && kills > Collision.readInt(base + 7)) {
            Collision.writeInt(kills, base + 7);
        }
        if (battleState != 4 && maxCombo > Collision.readInt(base + 9)) {
            Collision.writeInt(maxCombo, base + 9);
        }
        closeRecordStore();
    }

    /**
     * Copies sixty ints, ten per character, into savedStats[character][field].
     */
    void loadStats() {
        ensureRecordStore();
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < recordWidth; j++) {
                savedStats[i][j] = Collision.readInt(recordAreaSize + i * recordWidth + j);
            }
        }
        closeRecordStore();
    }

    /**
     * Callback from SmsSender for a queued message. On success purchaseType is applied and saved,
     * so pendingRow 3 adds bit 0x08; any outcome moves smsStatus off 1, so the screen keys work
     * again.
     */
    public void onSmsResult(String recipient, String message, String status, boolean success) {
        if (success) {
            switch (purchaseType) {
                case 0:
                    palette++;
                    saveProgress();
                    break;
                case 1:
                    purchasedRows |= 1 << pendingRow;
                    savePurchases();
                    break;
                default:
                    break;
            }
            smsStatus = 3;
        } else {
            smsStatus = 2;
        }
    }
}
