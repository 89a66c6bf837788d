package src;

import game.render.Collision;
import game.render.Sprite;
import game.render.Track;
import game.render.Viewport;

/**
 * One fighter: state machine, motion, boxes and drawing. GameScreen drives it every tick and
 * GameCanvas draws it. facingLeft is true when the fighter faces +x (it stands at or left of the
 * other one); Track.facingRight takes that value.
 *
 * States: 0 idle, 1/2 walk forward/back, 6 guard, 8/9/10 ground combo, 11/12/13 specials,
 * 14 block-stun, 15 grounded, 16 getting up, 19/20 dash forward/back (ground or air), 21/22
 * staggered, 26 down after KO, 27/28 lose/win, 29/30/40/41/42 held, 31 holding, 32 give-up,
 * 35/36 flinch, 37 round intro, 38 air special, -4/-5 jump rising/falling, -17/-18 launched
 * rising/falling, -34 air guard, -37 air attack.
 */
public class Fighter {

    /** Feet line of a standing fighter (dust lands 4 px lower, on the stage's 188 line). */
    static final int groundY = 184;
    /** Jump take-off speed and gravity, in quarter pixels: about 76 px high, 34 ticks long. */
    static final int jumpSpeed = 34;
    static final int jumpGravity = 2;
    /** Rage spent by a special: one level of rage. */
    static final int rageLevel = 80;
    /** Ticks a strike (attack kind 4) stays out. */
    static final int strikeLife = 12;

    // Animation table end codes (column 1): loop, hold the last picture, end on landing,
    // launch with the stored knock vector, end as a dash (air dash falls on as -5).
    static final byte endLoop = 100;
    static final byte endHold = 101;
    static final byte endOnLanding = 102;
    static final byte endLaunch = 103;
    static final byte endDash = 104;

    /**
     * One shared table for all six fighters. Each row is {state, next state or end code,
     * picture per frame...}; the row's length less 2 is the state's length in ticks.
     */
    static final byte[][] animations = {
            {0, endLoop, 0, 0, 0, 0, 1, 1, 1, 1},
            {1, endLoop, 0, 0, 1, 1},
            {2, endLoop, 1, 1, 0, 0},
            {6, endHold, 6},
            {8, 0, 3, 4, 4, 0, 0},
            {9, 0, 3, 3, 4, 4, 4, 0},
            {10, 0, 3, 3, 3, 5, 5, 0, 0},
            {11, 0, 3, 3, 9, 9, 9, 9, 9, 9, 0, 0},
            {12, 0, 3, 3, 9, 9, 9, 9, 9, 9, 0, 0},
            {13, 0, 3, 3, 9, 9, 9, 9, 9, 9, 0, 0},
            {14, 6, 6, 6, 6, 6, 6},
            {15, endHold, 8},
            {16, 0, 8, 8, 2, 2, 0, 0},
            {19, endDash, 2, 2, 2, 2, 2, 2},
            {20, endDash, 2, 2, 2, 2, 2, 2},
            {21, 0, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7},
            {22, 0, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7},
            {26, endHold, 8},
            {27, endHold, 7, 7, 7, 7, 7, 7, 7, 7},
            {28, endHold, 0, 0, 11, 11, 11, 11, 11, 11},
            {29, endLaunch, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7},
            {30, endLaunch, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7},
            {40, endLaunch, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7},
            {41, endLaunch, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7},
            {42, endLaunch, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7},
            {31, 0, 3, 3, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 3, 3, 0},
            {32, endHold, 7},
            {35, 0, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7},
            {36, 0, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7},
            {37, endHold, 11},
            {38, -5, 2, 9, 9, 9, 9, 9, 9, 2},
            {-4, endOnLanding, 2},
            {-5, endOnLanding, 2},
            {-17, endOnLanding, 12},
            {-18, endOnLanding, 12},
            {-34, endOnLanding, 13},
            {-37, endOnLanding, 2, 10, 10, 10, 10, 10, 2}};

    /** Crop rows {unused, x, y, w, h} of the 96x96 body sheet actors/N/00.thumb. */
    static final int[][] bodySheetCrops = {
            {0, 0, 0, 32, 64},   // 0 standing
            {0, 32, 0, 32, 48},  // 1 tucked (air, dash)
            {0, 0, 64, 64, 32},  // 2 lying
            {0, 64, 0, 32, 64}}; // 3 lunging
    /** Crop rows of the 64x64 weapon sheets actors/N/01..04.thumb. */
    static final int[][] weaponSheetCrops = {
            {0, 0, 0, 48, 8},    // 0 level blade
            {0, 0, 8, 8, 48},    // 1 upright blade
            {0, 8, 8, 40, 40},   // 2 swing arc
            {0, 48, 0, 16, 16}}; // 3 spark (the strike)

    static final int[] noBox = {0, 0, 0, 0};
    /**
     * Pictures for the body Track: row 0 the body box, row 1 the hit box (left, top, right,
     * bottom from the feet, facing +x; all zero = none), then {crop, transform, dx, dy}.
     */
    static final int[][][] bodyPoses = {
            {{-12, -62, 12, 0}, noBox, {0, 0, -16, -64}},                // 0 stand
            {{-12, -62, 12, 0}, noBox, {0, 0, -16, -63}},                // 1 step
            {{-14, -48, 14, 0}, noBox, {1, 0, -16, -48}},                // 2 tuck
            {{-12, -62, 12, 0}, noBox, {3, 0, -16, -64}},                // 3 wind-up
            {{-12, -62, 12, 0}, {8, -44, 52, -28}, {3, 0, -16, -64}},    // 4 thrust
            {{-12, -62, 12, 0}, {0, -72, 48, -8}, {3, 0, -16, -64}},     // 5 swing
            {{-12, -62, 12, 0}, noBox, {0, 0, -18, -64}},                // 6 guard
            {{-12, -58, 12, 0}, noBox, {0, 0, -20, -60}},                // 7 hurt
            {{-28, -18, 28, 0}, noBox, {2, 0, -32, -30}},                // 8 lying
            {{-12, -62, 12, 0}, {0, -80, 72, 0}, {3, 0, -16, -64}},      // 9 special
            {{-14, -48, 14, 0}, {0, -24, 40, 8}, {1, 0, -16, -48}},      // 10 air attack
            {{-12, -62, 12, 0}, noBox, {0, 0, -16, -64}},                // 11 victory
            {{-28, -30, 28, 0}, noBox, {2, 0, -32, -34}},                // 12 launched
            {{-14, -48, 14, 0}, noBox, {1, 0, -16, -48}}};               // 13 air guard
    /** Weapon Track pictures, same order; no boxes. */
    static final int[][][] weaponPoses = {
            {noBox, noBox, {1, 0, 10, -60}},
            {noBox, noBox, {1, 0, 12, -58}},
            {noBox, noBox, {0, 0, -20, -30}},
            {noBox, noBox, {1, 0, -14, -74}},
            {noBox, noBox, {0, 0, 8, -40}},
            {noBox, noBox, {2, 0, 6, -64}},
            {noBox, noBox, {1, 0, 12, -64}},
            {noBox, noBox, {0, 0, -40, -20}},
            {noBox, noBox, {0, 0, -16, -6}},
            {noBox, noBox, {2, 0, 10, -70}, {3, 0, 48, -40}},
            {noBox, noBox, {0, 0, 4, -16}},
            {noBox, noBox, {1, 0, -4, -100}},
            {noBox, noBox, {0, 0, -30, -40}},
            {noBox, noBox, {1, 0, 12, -56}}};

    GameScreen screen;

    public byte state;
    public int frame;
    public byte characterId;
    public byte variant;
    public byte rank;
    public int hp;
    public int maxHp = 100;
    public int posX;
    public int posY = groundY;
    public boolean facingLeft;
    public int moveIndex;
    public int rage;
    public int hitCount;
    public int guardBreaks;
    public int knockTimer = 10;
    public boolean hitLanded;
    public boolean isHuman;
    public boolean fighting;

    // boxes in world coordinates, rebuilt by updateHitBoxes
    public int bodyLeft, bodyTop, bodyRight, bodyBottom;
    public int hitLeft, hitTop, hitRight, hitBottom;
    public int attackLeft, attackTop, attackRight, attackBottom;
    public boolean canHit;
    public boolean canBeHit = true;
    public boolean hitResolved;

    // the current move's numbers from attackData
    public int attackKind;
    public byte hitEffect;
    public int recoil;
    public int attackRange;
    public int pushDist;
    public int gainValue;
    public int spawnKind;
    public int moveType;

    // strike (attack kind 4): an attack box on the ground 50 px in front, hitting once
    public boolean strikeActive;     // its box is live
    public boolean strikeOut;        // it is out (strikeLife ticks)
    public boolean strikeConnected;  // it has connected
    public int hitTicks;             // ticks since it went out
    public int spawnX;
    public boolean spawnLeft;

    // hit reactions, mostly written by GameScreen
    public boolean wasHit;
    public int effectType = -1;
    public int hurtTimer = 10;     // ticks since tryHit; a melee hit needs 6
    public int actionTimer;        // ticks off the ground, 0 once landed
    public int hitFrames;          // physics ticks spent in state 15
    public boolean airborne;       // off the ground (air states, air dashes)
    public boolean counterReady;
    public boolean counterSet;
    public boolean hasKnock;
    public boolean stunned;
    public boolean grappling;
    public boolean clashing = true;
    public boolean flashOn;
    public boolean blinking;
    public int blinkCount;
    public boolean blinkOn;
    public int damageTaken;
    public int stopTicks;
    public int hitCooldown;
    public int lastX;
    public int velocityX;
    public boolean dustPending;
    public boolean animating;

    // computer player
    public int thinkTicks;
    public byte lastAction;

    // special cut-scene (GameCanvas.drawSpecialScene)
    public boolean pendingCombo;
    public int effectStep = 100;
    public int offsetX;
    public int extent;
    public int effectX, effectY, stepX, stepY, effectFrame, effectFlip;

    // HUD and drawing
    public int comboTimer;
    public int introStep = 3;
    public int prevBlocks;
    public boolean drawFirst;
    public boolean shadowVisible = true;
    public int jumpHeight;
    public boolean blinkToggle;
    public int[][] bodyCrops = bodySheetCrops;
    public int[][] animCrops = weaponSheetCrops;
    public Track bodyFrames = new Track();
    public Track animFrames = new Track();
    Sprite[] bodySprites;

    int row;              // animations row of the state
    int velocityY;        // quarter pixels per tick
    int gravity;          // quarter pixels per tick per tick
    int fineY = groundY << 2;
    int knockUpward, knockWeight, knockSideways;
    boolean chainQueued;
    int chainTimer;
    int chainNext;
    boolean strikeSpawned;
    boolean strikeHit;
    boolean koFalling;
    int shownHits;

    public Fighter(GameScreen screen) {
        this.screen = screen;
        bodyFrames.setFrames(null, null, bodyPoses);
        animFrames.setFrames(null, null, weaponPoses);
    }

    /**
     * Round start: state 0 at the side's start, full hp (maxHp is set by the caller), timers
     * past the 6 a hit needs. Rage and guard breaks carry over.
     */
    public void load(int characterId, boolean human, boolean left) {
        this.characterId = (byte) characterId;
        isHuman = human;
        facingLeft = left;
        posX = left ? 136 : 216;
        posY = groundY;
        fineY = groundY << 2;
        velocityX = 0;
        velocityY = 0;
        gravity = jumpGravity;
        hp = maxHp;
        effectType = -1;
        hurtTimer = 10;
        knockTimer = 10;
        actionTimer = 0;
        hitFrames = 0;
        hitCount = 0;
        shownHits = 0;
        damageTaken = 0;
        thinkTicks = 0;
        airborne = false;
        wasHit = false;
        counterReady = false;
        counterSet = false;
        hasKnock = false;
        stunned = false;
        grappling = false;
        flashOn = false;
        blinking = false;
        hitResolved = false;
        strikeActive = false;
        strikeOut = false;
        strikeConnected = false;
        koFalling = false;
        chainQueued = false;
        chainTimer = 0;
        pendingCombo = false;
        effectStep = 100;
        shadowVisible = true;
        bodyCrops = bodySheetCrops;
        animCrops = weaponSheetCrops;
        loadMove(0);
        setAnimation((byte) 0, false, true);
        updateHitBoxes();
    }

    /** Round intro: hold the intro pose until GameScreen sets state 0, and replay the HUD intro. */
    public void reset() {
        setAnimation((byte) 37, false, true);
        introStep = 0;
        prevBlocks = rage / rageLevel;
    }

    /** Sets state a; the frame restarts at 0 when the state changes or restart is set. */
    public void setAnimation(byte animation, boolean animating, boolean restart) {
        if (animation != state || restart) {
            frame = 0;
            row = rowOf(animation);
        }
        state = animation;
        this.animating = animating;
        clashing = animation != 31 && !isHeld(animation);
        if (animation == -17) {
            hasKnock = true;
        }
        if (animation == 15) {
            hitFrames = 0;
        }
        if (animation == 0 || animation == 1 || animation == 2 || animation == 16) {
            wasHit = false;
        }
    }

    /**
     * Starts a once the fighter is free (standing, walking, guarding or getting up); true once
     * a has played out, and from then on.
     */
    public boolean finishAnimation(byte animation) {
        if (state == animation) {
            return frame >= length() - 1;
        }
        if (state == 0 || state == 1 || state == 2 || state == 6 || state == 16) {
            setAnimation(animation, false, true);
        }
        return false;
    }

    /**
     * 0 stops walking or guarding, 3/4/5 jump forward/up/back, 6/7 dash forward/back (also the
     * roll from state 15), 8 attack, 9 air attack, 10 air guard, 11-13 specials, 15 air special,
     * 16/17 air dash forward/back. Anything the current state does not allow is ignored.
     */
    public void setAction(byte action) {
        if (screen.inputLocked || hp <= 0 || koFalling) {
            return;
        }
        boolean ground = state == 0 || state == 1 || state == 2 || state == 6 || state == 16
                || (state == 19 || state == 20) && !airborne;
        boolean air = state == -4 || state == -5;
        switch (action) {
            case 0:
                if (state == 1 || state == 2 || state == 6) {
                    enter(0);
                }
                break;
            case 3:
            case 4:
            case 5:
                if (ground) {
                    enter(-4);
                    velocityY = -jumpSpeed;
                    gravity = jumpGravity;
                    velocityX = action == 4 ? 0 : (action == 3) == facingLeft ? 3 : -3;
                    airborne = true;
                    actionTimer = 0;
                    chainTimer = 0;
                    wasHit = false;
                }
                break;
            case 6:
            case 7:
                if (ground || state == 15 && hitFrames < 2) {
                    enter(action == 6 ? 19 : 20);
                    airborne = false;
                    actionTimer = 0;
                    chainTimer = 0;
                    wasHit = false;
                }
                break;
            case 8:
                if (state == 8 || state == 9) {
                    // held or pressed again in the window: the next hit follows this one
                    if (frame >= 1) {
                        chainQueued = true;
                    }
                } else if (ground) {
                    startMove(chainTimer > 0 ? chainNext : 8);
                }
                break;
            case 9:
                if (state == -5) {
                    startMove(-37);
                }
                break;
            case 10:
                if (air) {
                    enter(-34);
                }
                break;
            case 11:
            case 12:
            case 13:
                if (ground && rage >= rageLevel) {
                    startMove(action);
                }
                break;
            case 15:
                if (air && rage >= rageLevel) {
                    startMove(38);
                }
                break;
            case 16:
            case 17:
                if (air) {
                    enter(action == 16 ? 19 : 20);
                    velocityX = 0;
                    velocityY = 0;
                }
                break;
            default:
                break;
        }
    }

    /** Walk back (state 2); only from idle, walking or getting up, and harmless twice a tick. */
    public void moveLeft() {
        if (!screen.inputLocked && (state == 0 || state == 16 || state == 1) && hp > 0) {
            enter(2);
        }
    }

    /** Walk forward (state 1). */
    public void moveRight() {
        if (!screen.inputLocked && (state == 0 || state == 16 || state == 2) && hp > 0) {
            enter(1);
        }
    }

    /** The fighter's own motion: walking, dashes, combo lunges and the strike's life. */
    public void tickMotion() {
        if (screen.inputLocked) {
            return;
        }
        int direction = facingLeft ? 1 : -1;
        switch (state) {
            case 1:
                posX += 3 * direction;
                break;
            case 2:
                posX -= 2 * direction;
                break;
            case 8:
            case 9:
            case 10:
                if (frame < 3) {
                    posX += 2 * direction;
                }
                break;
            case 19:
                posX += 8 * direction;
                break;
            case 20:
                posX -= 8 * direction;
                break;
            default:
                break;
        }
        // a kind 4 move puts its strike out on its first hitting picture
        if (attackKind == 4 && !strikeSpawned && isAttack(state) && state != 31
                && bodyPoses[pose()][1][2] != 0) {
            strikeSpawned = true;
            strikeActive = true;
            strikeHit = false;
            strikeOut = true;
            strikeConnected = false;
            moveType = 4;
            hitTicks = 0;
            spawnLeft = facingLeft;
            spawnX = posX + 50 * direction;
        }
        if (strikeOut && ++hitTicks > strikeLife) {
            strikeOut = false;
            strikeActive = false;
        }
        if (chainTimer > 0) {
            chainTimer--;
        }
    }

    /**
     * Timed state ends, the guard decision, gravity and knock-back, landing. Frozen by the
     * tutorial's hitPausedFlag (GameScreen skips it) and by the special cut-scene.
     */
    public void tickPhysics(Fighter other) {
        if (screen.inputLocked) {
            return;
        }
        int end = animations[row][1];
        if (frame >= length() - 1 && (end < endLoop || end == endLaunch || end == endDash)) {
            if (end == endLaunch) {
                grappling = false;
                enter(-17);
                knock(knockUpward, knockWeight, knockSideways);
            } else if (end == endDash) {
                enter(airborne ? -5 : 0);
            } else if ((state == 8 || state == 9) && chainQueued) {
                startMove(state + 1);
            } else {
                if (state == 8 || state == 9) {
                    chainTimer = 8;
                    chainNext = state + 1;
                }
                enter(end);
            }
        }
        if (state == 15 && ++hitFrames >= 12) {
            enter(16);
        }
        // guard: walking back while the other attacks close by
        if (state == 2 && !airborne && other.threat() && Math.abs(posX - other.posX) < 120) {
            enter(6);
        } else if (state == 6 && !other.threat()) {
            enter(0);
        }
        boolean hover = state == 38 || (state == 19 || state == 20) && airborne;
        boolean airState = state == -4 || state == -5 || state == -17 || state == -18
                || state == -34 || state == -37;
        if (!isHeld(state) && state != 31 && !hover
                && (airState || posY < groundY || velocityY < 0)) {
            posX += velocityX;
            fineY += velocityY;
            velocityY += gravity;
            posY = fineY >> 2;
            actionTimer++;
            airborne = true;
            if (velocityY >= 0 && state == -4) {
                enter(-5);
            } else if (velocityY >= 0 && state == -17) {
                enter(-18);
            }
            if (posY >= groundY && velocityY >= 0) {
                land();
            }
        }
        // the strike hits once: contact seen here is resolved by GameScreen this tick
        if (strikeHit) {
            strikeActive = false;
            strikeConnected = true;
        } else if (strikeActive && other.canBeHit && Collision.intersects(attackLeft, attackTop, attackRight,
                attackBottom, other.bodyLeft, other.bodyTop, other.bodyRight, other.bodyBottom)) {
            strikeHit = true;
        }
        // the one attacking is drawn on top; otherwise the human is
        int mine = priority();
        int theirs = other.priority();
        drawFirst = mine < theirs || mine == theirs && !isHuman;
    }

    /** Real fights only: a fighter out of hp falls away from the other and stays down (26). */
    public void lockOn(Fighter other) {
        if (hp > 0 || koFalling || state == 26) {
            return;
        }
        koFalling = true;
        wasHit = true;
        effectType = -1;
        grappling = false;
        strikeActive = false;
        strikeOut = false;
        facingLeft = posX <= other.posX;
        enter(-17);
        knock(12, 3, -5);
    }

    /** Body, hit and strike boxes in world coordinates from the current picture. */
    public void updateHitBoxes() {
        Track track = bodyFrames;
        track.setPosition(posX, posY);
        track.facingRight = facingLeft;
        track.frameIndex = pose();
        track.updateFirstBox();
        track.updateSecondBox();
        bodyLeft = track.box1Left;
        bodyTop = track.box1Top;
        bodyRight = track.box1Right;
        bodyBottom = track.box1Bottom;
        canHit = track.secondBoxVisible && isAttack(state) && state != 31 && attackKind != 4
                && !screen.inputLocked;
        if (canHit) {
            hitLeft = track.box2Left;
            hitTop = track.box2Top;
            hitRight = track.box2Right;
            hitBottom = track.box2Bottom;
        } else {
            hitLeft = hitTop = hitRight = hitBottom = 0;
        }
        if (strikeActive) {
            attackLeft = spawnX - 16;
            attackRight = spawnX + 16;
            attackTop = groundY - 40;
            attackBottom = groundY;
        } else {
            attackLeft = attackTop = attackRight = attackBottom = 0;
        }
        canBeHit = hp > 0 && !koFalling && state != 15 && state != 16 && state != 26
                && state != 27 && state != 28 && state != 32 && state != 37;
        // the shadow radius (half width - height / 6 + 5) must stay positive
        int high = groundY - posY;
        int cap = 6 * ((bodyRight - bodyLeft) / 2 + 4);
        jumpHeight = high < 0 ? 0 : high > cap ? cap : high;
    }

    /** One step of the frame and the tick timers. */
    public void advanceFrame() {
        if (screen.inputLocked) {
            return;
        }
        frame++;
        if (hurtTimer < 100) {
            hurtTimer++;
        }
        if (hitCount != shownHits) {
            shownHits = hitCount;
            comboTimer = 0;
        }
    }

    /** Melee damage from the attacker's move; restarts hurtTimer except inside a multi-hit (3). */
    public void tryHit(Fighter attacker) {
        hp -= attacker.recoil;
        if (effectType != 3) {
            hurtTimer = 0;
        }
    }

    /**
     * Knock vector: upward speed, weight (gravity, px per tick), sideways speed, negative is away
     * from the way the fighter faces. A held fighter keeps it for the launch when the hold ends.
     */
    public void setKnock(int upward, int weight, int sideways) {
        knockUpward = upward;
        knockWeight = weight;
        knockSideways = sideways;
        knock(upward, weight, sideways);
    }

    public void releaseBodyImage() {
        bodySprites = null;
        bodyFrames.setSprites(null);
        bodyCrops = bodySheetCrops;
    }

    public void releaseAnimImage() {
        animFrames.setSprites(null);
        animCrops = weaponSheetCrops;
    }

    public void setBodySprites(Sprite[] sprites) {
        bodySprites = sprites;
        bodyFrames.setSprites(sprites);
    }

    /** Body then weapon at posX/posY, and the rope while grappled. */
    public void drawPlayer(Viewport view, Sprite[] ropeSprites) {
        int picture = pose();
        if (bodySprites != null) {
            bodyFrames.setSprites(bodySprites);
            drawTrack(view, bodyFrames, picture);
        }
        if (animFrames.sprites != null) {
            drawTrack(view, animFrames, picture);
        }
        if (grappling && ropeSprites != null) {
            for (int i = 0; i < ropeSprites.length; i++) {
                if (ropeSprites[i] != null) {
                    view.renderer.drawSpriteIfVisible(ropeSprites[i], posX - ropeSprites[i].getWidth() / 2, posY - 50 + i * 14, 0);
                }
            }
        }
    }

    /** What covers both fighters: the strike's spark and a one-frame hit flash. */
    public void drawOverlay(Viewport view) {
        Sprite[] weapon = animFrames.sprites;
        if (strikeActive && weapon != null && weapon.length > 3 && weapon[3] != null) {
            view.renderer.drawSpriteIfVisible(weapon[3], spawnX - weapon[3].getWidth() / 2, groundY - 24, 0);
        }
        if (flashOn) {
            view.setColor(0xFFFFFF);
            view.renderer.graphics.drawRect(view.toScreenX(bodyLeft), view.toScreenY(bodyTop),
                    bodyRight - bodyLeft, bodyBottom - bodyTop);
            flashOn = false;
        }
    }

    // starts a move: its attackData row, then the state; specials pay rage and start the cut-scene
    void startMove(int newState) {
        int move;
        switch (newState) {
            case 8:
                move = 0;
                break;
            case 9:
                move = 1;
                break;
            case 10:
                move = 2;
                break;
            case -37:
                move = 3;
                break;
            case 38:
                move = 7;
                break;
            default:
                move = newState - 7; // 11..13 -> 4..6
                break;
        }
        loadMove(move);
        chainQueued = false;
        chainTimer = 0;
        wasHit = false;
        setAnimation((byte) newState, true, true);
        frame = -1;
        if (newState == 38) {
            velocityX = 0;
            velocityY = 0;
        }
        if (move < 4) {
            pendingCombo = false;
            return;
        }
        rage -= rageLevel;
        if (rage < 0) {
            rage = 0;
        }
        byte[] cut = GameConstants.specialScenes[characterId][move - 4];
        offsetX = facingLeft ? cut[0] : -cut[0];
        extent = posY - cut[1];
        pendingCombo = true;
        blinking = true;
        blinkCount = 0;
        // runBattleFrame locks from this tick's end: lockFrame 0 on the first locked paint
        screen.lockFrame = -1;
    }

    // attackData row: damage, kind, hit effect, push, stun gain, strike effect
    void loadMove(int move) {
        byte[] data = GameConstants.attackData[characterId][move];
        moveIndex = move;
        recoil = data[0];
        attackRange = data[0];
        attackKind = data[1];
        hitEffect = data[2];
        pushDist = data[3];
        gainValue = data[4];
        if (data[5] >= 0) {
            spawnKind = data[5]; // strike effect; -1 rows keep the last one for a strike still out
        }
        hitResolved = false;
        strikeSpawned = false;
    }

    // a state change made by the fighter itself: the new state's frame 0 is the one painted
    void enter(int newState) {
        setAnimation((byte) newState, false, true);
        frame = -1;
    }

    void knock(int upward, int weight, int sideways) {
        fineY = posY << 2;
        velocityY = -upward * 4;
        gravity = weight * 4;
        velocityX = facingLeft ? sideways : -sideways;
    }

    void land() {
        posY = groundY;
        fineY = groundY << 2;
        velocityX = 0;
        velocityY = 0;
        gravity = jumpGravity;
        airborne = false;
        actionTimer = 0;
        dustPending = true;
        if (koFalling) {
            enter(26);
        } else if (state == -17 || state == -18) {
            enter(hasKnock ? 15 : 0);
        } else if (state == -34) {
            enter(stunned ? 14 : 0);
        } else if (state == -4 || state == -5 || state == -37 || state == 38 || state == 19 || state == 20) {
            enter(0);
        }
        stunned = false;
    }

    boolean threat() {
        return isAttack(state) && state != 31 || strikeActive;
    }

    int priority() {
        if (isAttack(state)) {
            return 2;
        }
        return wasHit || state == 15 || state == 26 ? 0 : 1;
    }

    int length() {
        return animations[row].length - 2;
    }

    int pose() {
        byte[] entry = animations[row];
        int count = entry.length - 2;
        int step = frame < 0 ? 0 : frame;
        return entry[2 + (entry[1] == endLoop ? step % count : step < count ? step : count - 1)];
    }

    static int rowOf(int state) {
        for (int i = 0; i < animations.length; i++) {
            if (animations[i][0] == state) {
                return i;
            }
        }
        return 0;
    }

    static boolean isAttack(int state) {
        return state >= 8 && state <= 13 || state == 31 || state == 38 || state == -37;
    }

    static boolean isHeld(int state) {
        return state == 29 || state == 30 || state == 40 || state == 41 || state == 42;
    }

    void drawTrack(Viewport view, Track track, int pose) {
        track.setPosition(posX, posY);
        track.facingRight = facingLeft;
        track.frameIndex = pose;
        track.drawFrame(view);
    }
}
