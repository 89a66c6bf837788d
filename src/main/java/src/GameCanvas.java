/*
 * Runs a fixed-rate frame loop on its own thread and draws every screen of a 176×208 fighting
 * game: menus, loading bars, character select, story screens and the fight itself. Each loop pass
 * advances the shared GameScreen with update and then tick, repaints, and blocks in
 * serviceRepaints until paint has finished, so drawing never overlaps a state update. paint copies
 * the screen state, state timer and phase length out of GameScreen, then paintState dispatches to
 * one draw method per state; most menu screens stack the same background, scene-layout sprites and
 * soft-key icons. Several draw methods also advance animation counters stored in GameScreen and
 * the two Fighter objects, so each paint moves those animations one step. Sprites come from
 * numeric resource ids handled by loadResources and unloadResources, and a screen's sets must be
 * loaded before its state is shown.
 */
package src;

import com.nokia.mid.ui.FullCanvas;

import game.render.Collision;
import game.render.KeyState;
import game.render.MusicPlayer;
import game.render.ScreenRenderer;
import game.render.Sprite;
import game.render.SpriteDrawer;
import game.render.Viewport;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runnable supplies the loop body for the thread started in the constructor. Tables and colours
 * used unqualified below, such as labelColor, sceneLayout, stageLayers and characterNames, come
 * through the GameConstants interface.
 */
public class GameCanvas extends FullCanvas implements Runnable, GameConstants, SpriteDrawer {
    GameScreen gameScreen;
    GameMIDlet midlet;
    public Fighter playerOne;
    public Fighter playerTwo;

    /**
     * Small monospace font set on the Graphics in each paint. The text layout helpers place
     * characters on a fixed 12 px grid rather than measuring this font.
     */
    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private boolean stopped;
    long lastFrameStart;
    long lastFrameEnd;
    /**
     * Frame counter stepped once per paint and wrapped to 0..119. Since 120 is a multiple of 2, 3,
     * 4, 8 and 12, the animTick % 3, % 4, % 8 and % 12 / 4 cycles used for blinking and frame
     * cycling continue smoothly across the wrap.
     */
    int animTick = 0;
    /**
     * Copied from GameScreen at the start of every paint: screenState picks the draw method,
     * progressValue is the state timer and progressMax the phase length used by timed screens.
     */
    public byte screenState;
    public int progressValue;
    public int progressMax;
    Graphics graphics;
    /**
     * renderer and viewport are attached to each other and to the current Graphics again every
     * frame in paint and paintState, so neither keeps a Graphics from an earlier frame.
     */
    ScreenRenderer renderer = new ScreenRenderer();
    Viewport viewport = new Viewport();
    Sprite[] playerOneBody;
    Sprite[] playerTwoBody;
    Sprite[] playerOneAnim;
    Sprite[] playerTwoAnim;
    Sprite[] effectSprites;
    /**
     * Starts as six empty slots; loadResources(4) replaces the array with the current stage's tile
     * set, whose length depends on the stage.
     */
    Sprite[] mapTiles = new Sprite[6];
    Sprite[] numberSprites;
    Sprite[] hitDigits;
    Sprite[] fightHud;
    Sprite[] heads;
    /**
     * Life-bar portraits: slot 0 belongs to player one and slot 1 to player two, filled by
     * loadResources(11) and loadResources(1).
     */
    Sprite[] lhIcons = new Sprite[2];
    Sprite[] chargeSprites;
    Sprite[] uiSprites;
    Sprite[] wordSprites;
    Sprite[] menuSprites;
    Sprite[] poemSprites;
    Sprite[] menuTexts;
    Sprite vsImage;
    Sprite smallNumber;
    Sprite loadingImage;
    Sprite[] keySprites;
    Sprite muzhiImage;
    Sprite[] ropeSprites;
    Sprite[] portraits;
    Sprite[] pauseSprites;
    Sprite[] icons;
    Sprite[] nameSprites;
    Sprite[] overSprites;
    int stageId;
    MusicPlayer music;
    Sprite hintSprite;
    int helpHeight;
    /**
     * Clip height of the help text window, which starts at y 20. rowHeight matches drawTextLeft's
     * line pitch of 12 + 2 px, so one listIndex step scrolls the help text by exactly one line.
     */
    int listHeight = 168;
    int rowHeight = 14;
    /**
     * Pixels per tick for the story ending scroll; 358 / 3 gives 119 ticks of scrolling before the
     * final image is pinned.
     */
    int scrollSpeed = 3;
    public int spareInt;
    int menuCount = GameConstants.menuTitles.length;
    /**
     * Number of ticks in one main-menu slide; drawMenu moves labels by slideStep * 100 /
     * scrollSteps px, so with 8 steps each tick moves 12 or 13 px.
     */
    int scrollSteps = 8;
    int scrollOffset;
    /**
     * Portrait x positions animated by drawVersus and then read unchanged by drawVersusLoading;
     * playerTwoX grows from the left edge and playerOneX shrinks from the right.
     */
    int playerTwoX;
    int playerOneX;
    int[] scratch = new int[4];
    /**
     * Twenty streaks for the special-move scene, each row holding a sprite choice of 0 or 1, an x
     * and a y; drawSpecialScene scatters them on the scene's first frame and moves them every
     * frame.
     */
    int[][] effects = new int[20][3];
    int effectX;
    int effectY;
    /**
     * Streak direction 0..5 for the special-move scene and the facing used to mirror it; dxStep,
     * dyStep, spriteOffset and flipMode below are derived from the direction each frame.
     */
    int sceneDirection;
    boolean sceneFacingLeft;
    int dxStep;
    int dyStep;
    int spriteOffset;
    int flipMode;
    /**
     * Stage layout loaded with the stage tiles, indexed as [layer][entry][field]; what the fields
     * mean depends on the layer type in stageLayers.
     */
    int[][][] mapLayout;
    /**
     * HUD bar state: healthP1 is player one's displayed health, while trailP1 and trailP2 lag
     * behind the health to show recent damage.
     */
    int trailP1;
    int trailP2;
    int healthP1;
    Sprite logo2;
    Sprite logo3;
    final int frameDelay = 60;
    /**
     * hideNotify stores the state timer in savedTimer and showNotify writes it back; hidden
     * records whether the canvas is off screen.
     */
    int savedTimer;
    boolean hidden = false;
    /**
     * Marquee x position shared by drawMenu, which counts it down from 176, and drawScrollText,
     * which counts it up from 0, so either screen picks up whatever value the other left behind.
     */
    int textX = 176;
    /**
     * Stage 1 glow animation: glowX moves the single glow sprite, glowOffsetX and glowOffsetY move
     * the three-part group.
     */
    int glowX;
    int glowOffsetX;
    int glowOffsetY;
    /**
     * Stage 5 background state: bgScrollX is the tiled band's scroll, bgFrame indexes the vertical
     * bob table and cloudX holds five cloud positions.
     */
    int bgScrollX;
    int bgFrame;
    int[] cloudX = new int[5];

    /**
     * The GameScreen is built first and the canvas keeps its music player and both fighters, so
     * these fields refer to the objects that existed at construction. The frame thread starts
     * last, after those fields are assigned, because run reads gameScreen on its first pass.
     */
    public GameCanvas(GameMIDlet midlet) {
        this.midlet = midlet;
        gameScreen = new GameScreen(this, viewport);
        music = gameScreen.music;
        playerOne = gameScreen.playerOne;
        playerTwo = gameScreen.playerTwo;
        startThread();
    }

    /**
     * Requests a garbage collection and yields the CPU; loadSprite calls this after each image is
     * decoded.
     */
    void collectGarbage() {
        System.gc();
        Thread.yield();
    }

    /**
     * Frame loop: runs until stop or stopGame sets stopped, or until an exception escapes a pass.
     * Either way the music is released and the MIDlet destroyed after the loop.
     */
    public void run() {
        try {
            while (!stopped) {
                long start = currentTimeMillis();
                // Game logic runs before drawing, so each paint shows the state produced in the
                // same pass.
                gameScreen.update();
                gameScreen.tick();
                repaint();
                // serviceRepaints blocks until the queued paint has run, so the next update cannot
                // change GameScreen while a frame is still being drawn.
                serviceRepaints();
                Thread.yield();
                long end = currentTimeMillis();
                // Pads each pass to at least 100 ms: a pass that took 30 ms sleeps 70 ms, while a
                // pass over 100 ms starts the next one at once, so slow frames slow the game
                // instead of skipping updates.
                if (end - start < 100L) {
                    Thread.sleep(100L - (end - start));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        gameScreen.music.release();
        midlet.destroyApp(true);
    }

    /**
     * Called by the platform for each repaint; the Graphics passed to paint is only valid during
     * that call, so the renderer is rebound to it every time. The screen is cleared to black and
     * the GameScreen values are copied into the canvas fields before animTick steps and the state
     * is drawn.
     */
    public void paint(Graphics graphics) {
        this.graphics = graphics;
        renderer.setGraphics(this.graphics);
        this.graphics.setFont(font);
        clearScreen();
        screenState = gameScreen.screenState;
        progressValue = gameScreen.stateTimer;
        progressMax = gameScreen.phaseLength;
        if (animTick < 119) {
            animTick++;
        } else {
            animTick = 0;
        }
        paintState();
    }

    /**
     * Sets the view to the full 176×208 screen before every screen is drawn, so clips left from
     * the previous frame are reset. States with no case (24, 27, 28, 38 and 39) draw nothing over
     * the black cleared screen.
     */
    public void paintState() {
        viewport.setRenderer(renderer);
        viewport.setViewSize(176, 208);
        renderer.setViewport(viewport);
        viewport.setClip(0, 0, 176, 208);
        switch (screenState) {
            case 0:
                drawMenu();
                break;
            case 1:
                drawLogoScreen();
                break;
            case 2:
                drawSplash();
                break;
            case 3:
                drawLoadingTitles();
                break;
            case 4:
                drawVolume();
                break;
            case 5:
                drawFightFrame();
                break;
            case 6:
                drawSelectChars();
                break;
            case 7:
                drawIntroPoem();
                break;
            case 8:
                drawVersus();
                break;
            case 9:
                drawPauseMenu();
                break;
            case 10:
                drawSuspended();
                break;
            case 11:
                drawTopicList();
                break;
            case 12:
                drawStoryIntro();
                break;
            case 13:
                drawStoryEnding();
                break;
            case 14:
                drawDefeat();
                break;
            case 15:
                drawSurvivalResult();
                break;
            case 16:
                drawTimeUse();
                break;
            case 17:
                drawNoChallenge();
                break;
            case 18:
                drawSettings();
                break;
            case 19:
                drawCharDetail();
                break;
            case 20:
                drawNewRole();
                break;
            case 21:
                drawSoundMenu();
                break;
            case 22:
                drawTitleReveal();
                break;
            case 23:
                drawContactInfo();
                break;
            case 25:
                drawDifficulty();
                break;
            case 26:
                drawMuzhi();
                break;
            case 29:
                drawUnlockResult();
                break;
            case 30:
                drawNoTreasure();
                break;
            case 31:
                drawRetryPrompt();
                break;
            case 32:
                drawHelpMenu();
                break;
            case 33:
                drawLoadingEnd();
                break;
            case 34:
                drawVersusLoading();
                break;
            case 35:
                drawMissionList();
                break;
            case 36:
                drawHelpText();
                break;
            case 37:
                drawVariantSelect();
                break;
            case 40:
                drawSmsResult();
                break;
            case 41:
                drawSmsPrompt();
                break;
            case 42:
                drawWelcome();
                break;
            case 43:
                drawInUseNotice();
                break;
            default:
                break;
        }
    }

    /**
     * Red text on a white panel inset 10 px from each edge of a black screen; anchor 20 is
     * TOP|LEFT, so each line starts at x 58, 20 px below the previous one.
     */
    public void drawInUseNotice() {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(10, 10, 156, 188);
        graphics.setColor(255, 0, 0);
        graphics.drawString("Bạn đang sử dụng", 58, 30, 20);
        graphics.drawString("Bản chưa đăng kí", 58, 50, 20);
        graphics.drawString("Các trò chơi được sắp tắt", 58, 70, 20);
        graphics.drawString("Đóng cửa! !", 58, 90, 20);
    }

    /**
     * Draws text in fixed rows of width / 12 characters, 13 px apart, cutting lines at character
     * counts and not at spaces, with coordinates shifted by the viewport origin. Returns length /
     * charsPerLine, the index of the last row, which the scrolling callers use to tell when the
     * text has scrolled past. width must be at least 12 or the division fails.
     */
    int drawWrapped(String text, int x, int y, int width, int color) {
        graphics.setColor(color);
        int charsPerLine = width / 12;
        int lineCount = text.length() / charsPerLine;
        for (int line = 0; line <= lineCount; line++) {
            // Only the last row is short. Example: 25 characters at width 136 give 11 per line and
            // lineCount 2, drawn as 11, 11 and 3 characters; 22 characters give a last row of 0,
            // which the next check skips.
            int lineLength = line == lineCount ? text.length() % charsPerLine : charsPerLine;
            if (lineLength != 0) {
                // width % 12 / 2 splits the spare pixels evenly on both sides: width 136 leaves 4,
                // so rows start 2 px in.
                graphics.drawSubstring(text, line * charsPerLine, lineLength, x + width % 12 / 2 + viewport.originX, y + line * 13 + viewport.originY, 20);
            }
        }
        return lineCount;
    }

    /**
     * Only records the key in the static KeyState; nothing is drawn or decided here.
     */
    public void keyPressed(int keyCode) {
        KeyState.onKeyPressed(keyCode);
    }

    public void keyReleased(int keyCode) {
        KeyState.onKeyReleased(keyCode);
    }

    /**
     * White background with logo2 drawn at the screen centre point (88, 104).
     */
    public void drawLogoScreen() {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, 176, 208);
        renderer.drawSprite(logo2, 88, 104, 0, 3);
    }

    /**
     * Reveals logo3 from left to right as the state timer rises.
     */
    public void drawSplash() {
        int width = logo3.getWidth();
        int height = logo3.getHeight();
        // The shift binds after the subtraction, so this is (176 - width) / 2, the left edge that
        // centres the image.
        int x = 176 - width >> 1;
        int y = 208 - height >> 1;
        // The clip width doubles the progress ratio, so the logo is fully shown halfway through
        // the phase. Example: progressMax 20 and progressValue 5 give width / 2. progressMax must
        // not be 0.
        graphics.setClip(x, y, progressValue * 2 * width / progressMax, height);
        renderer.drawSprite(logo3, x, y, 0, 20);
    }

    public void drawLoadingTitles() {
        // Percentage of the title resources loaded so far: 3 of 12 gives 25.
        drawProgressBar(100, gameScreen.stateTimer * 100 / gameScreen.titleResources.length);
    }

    public void drawLoadingEnd() {
        drawProgressBar(100, gameScreen.stateTimer * 100 / gameScreen.endResources.length);
    }

    /**
     * Draws the loading frame at x 88 and fills a 94 px bar from x 41 in five horizontal stripes
     * covering y + 8 to y + 14. percent is scaled by 94 / 100, so 50 fills 47 px; values over 100
     * run past the frame.
     */
    void drawProgressBar(int y, int percent) {
        int barX = 41;
        int barWidth = 94;
        // The second copy uses transform 2, the value drawMenu uses for the left arrow of its
        // pair, with a different anchor, so the frame is built from the image and a transformed
        // copy sharing x 88.
        renderer.drawSprite(loadingImage, 88, y, 0, 24);
        renderer.drawSprite(loadingImage, 88, y, 2, 20);
        // Stripe colours go from darker in the top and bottom rows to the lightest in the middle
        // row at y + 10.
        graphics.setColor(2074798);
        graphics.fillRect(barX, y + 8, percent * barWidth / 100, 1);
        graphics.fillRect(barX, y + 13, percent * barWidth / 100, 2);
        graphics.setColor(3791585);
        graphics.fillRect(barX, y + 9, percent * barWidth / 100, 1);
        graphics.fillRect(barX, y + 11, percent * barWidth / 100, 2);
        graphics.setColor(11861247);
        graphics.fillRect(barX, y + 10, percent * barWidth / 100, 1);
    }

    /**
     * Same layout as the other yes/no screens: background, scene sprites, one centred line and
     * both soft-key icons. Anchor 33 is BOTTOM|HCENTER, so 104 is the bottom of the text.
     */
    public void drawSoundMenu() {
        drawBackground();
        drawSprites();
        graphics.setColor(labelColor);
        graphics.drawString("âm thanh?", 88, 104, 33);
        drawSoftKeyLeft();
        drawSoftKeyRight();
    }

    /**
     * Scrolls the topic list so that the selected row stays at row 4 of the 8 rows that fit in 168
     * px, except near either end. Example with 12 topics: selection 6 gives offset -40, putting
     * row 6 at y 20 + 120 - 40 = 100, where row 4 sits unscrolled; selection 9 is past 12 - 4 and
     * stops at -(12 - 8) * 20 = -80.
     */
    public void drawTopicList() {
        drawBackground();
        int listTop = 0;
        int visibleHeight = 168;
        int centerRow = 4;
        int count = helpTopics.length;
        int rowPitch = 20;
        int visibleCount = visibleHeight / rowPitch;
        int scrollOffset;
        if (gameScreen.topicSel < centerRow) {
            scrollOffset = 0;
        } else if (gameScreen.topicSel > count - (visibleCount - centerRow)) {
            scrollOffset = -(count - visibleCount) * rowPitch;
        } else {
            scrollOffset = (-gameScreen.topicSel + centerRow) * rowPitch;
        }
        // Clips rows to y 18..192 so scrolled rows do not spill over the top or the soft keys.
        graphics.setClip(0, listTop + 18, 176, 174);
        for (int row = 0; row < count; row++) {
            if (row == gameScreen.topicSel) {
                // The selected row uses the light colour and the others the darker one, the same
                // pair drawSettings uses.
                graphics.setColor(16776415);
            } else {
                graphics.setColor(12363776);
            }
            graphics.drawString(helpTopics[row], 25, listTop + 20 + row * rowPitch + scrollOffset, 20);
        }
        graphics.setClip(0, 0, 176, 208);
        // Scene sprites are drawn after the list so they appear over any rows beneath them.
        drawSprites();
        drawSoftKeyRight();
    }

    /**
     * Shows GameScreen.helpText scrolled by listIndex lines, with blinking up and down arrows when
     * GameScreen reports more text above or below.
     */
    void drawHelpText() {
        drawBackground();
        // Each listIndex step is one 14 px text line: listIndex 3 moves the text up 42 px.
        int offset = -gameScreen.listIndex * rowHeight;
        if (gameScreen.hasScrollUp) {
            // animTick % 4 / 2 + 1 picks uiSprites[1] for two frames and uiSprites[2] for the next
            // two; transform 6 points this arrow up and 5 points the bottom one down.
            renderer.drawSprite(uiSprites[animTick % 4 / 2 + 1], 88, 10, 6, 17);
        }
        if (gameScreen.hasScrollDown) {
            renderer.drawSprite(uiSprites[animTick % 4 / 2 + 1], 88, 198, 5, 33);
        }
        graphics.setClip(0, 20, 176, listHeight);
        // The text height returned by drawTextLeft is kept in helpHeight.
        helpHeight = drawTextLeft(gameScreen.helpText, 20, 20 + offset, 136, labelColor);
        graphics.setClip(0, 0, 176, 208);
        drawSprites();
        drawSoftKeyRight();
    }

    /**
     * Draws text one character at a time on a 12 px grid of width / 12 columns with 14 px rows,
     * treating '|' as a line break. offset counts grid cells skipped by breaks, so a character
     * sits in cell index + offset, in column (index + offset) % charsPerLine and row (index +
     * offset) / charsPerLine. Returns a height in pixels.
     */
    int drawTextLeft(String text, int x, int y, int width, int color) {
        int lineGap = 2;
        int charsPerLine = width / 12;
        // Width 116 gives 9 columns and 116 % 12 / 2 = 4 px of indent.
        int indent = width % 12 / 2;
        StringBuffer buffer = new StringBuffer(text);
        graphics.setColor(color);
        int offset = 0;
        for (int index = 0; index < buffer.length(); index++) {
            char ch = buffer.charAt(index);
            // '|' moves the rest of the text to the next line
            if (ch == '|') {
                // A break in mid-row pads to the next row start, minus one because the bar itself
                // used a cell: with 9 columns, a '|' in cell 4 adds 9 - 4 - 1 = 4, so the next
                // character lands in cell 9, the first of row 1.
                if ((index + offset) % charsPerLine != 0) {
                    offset += charsPerLine - (index + offset) % charsPerLine - 1;
                } else {
                    // A break already at a row start only cancels its own cell, so no empty row is
                    // added.
                    offset--;
                }
            } else {
                graphics.drawChar(ch, x + indent + (offset + index) % charsPerLine * 12, y + (12 + lineGap) * ((offset + index) / charsPerLine), 20);
            }
        }
        // The height comes from the raw length, counting '|' characters as cells and not the
        // padding they add; with 9 columns, 20 characters give (2 + 1) * 14 = 42.
        return (buffer.length() / charsPerLine + 1) * (12 + lineGap);
    }

    /**
     * Same layout and '|' handling as drawTextLeft but with a 5 px gap, so rows are 17 px apart
     * and the returned height uses 17 px per row.
     */
    int drawTextRight(String text, int x, int y, int width, int color) {
        int lineGap = 5;
        int charsPerLine = width / 12;
        int indent = width % 12 / 2;
        StringBuffer buffer = new StringBuffer(text);
        graphics.setColor(color);
        int offset = 0;
        for (int index = 0; index < buffer.length(); index++) {
            char ch = buffer.charAt(index);
            // '|' moves the rest of the text to the next line
            if (ch == '|') {
                if ((index + offset) % charsPerLine != 0) {
                    offset += charsPerLine - (index + offset) % charsPerLine - 1;
                } else {
                    offset--;
                }
            } else {
                graphics.drawChar(ch, x + indent + (offset + index) % charsPerLine * 12, y + (12 + lineGap) * ((offset + index) / charsPerLine), 20);
            }
        }
        return (buffer.length() / charsPerLine + 1) * (12 + lineGap);
    }

    /**
     * Five pause entries 35 px apart from y 50. pauseSprites holds the plain images in 0..4 and
     * the highlighted ones in 5..9; the selected row also gets arrows at both edges cycling
     * uiSprites 5, 6 and 7.
     */
    void drawPauseMenu() {
        drawBackground();
        drawSprites();
        for (int row = 0; row < 5; row++) {
            if (gameScreen.pauseSel == row) {
                renderer.drawSprite(pauseSprites[row + 5], 88, 50 + 35 * row, 0, 33);
                renderer.drawSprite(uiSprites[5 + animTick % 3], 7, 50 + 35 * row, 2, 36);
                renderer.drawSprite(uiSprites[5 + animTick % 3], 169, 50 + 35 * row, 0, 40);
            } else {
                renderer.drawSprite(pauseSprites[row], 88, 50 + 35 * row, 0, 33);
            }
        }
        drawSoftKeyLeft();
        drawSoftKeyRight();
    }

    void drawSuspended() {
        drawBackground();
        drawSprites();
        graphics.setColor(labelColor);
        graphics.drawString("Đình chỉ", 88, 98, 33);
        drawSoftKeyRight();
    }

    /**
     * No background is drawn, so four lines fade in on the black screen left by clearScreen, each
     * starting 20 ticks after the previous one.
     */
    void drawStoryIntro() {
        drawSprites();
        // Colour is stateTimer times 0x111111, capped at white: tick 1 gives 0x111111 and tick 15
        // exactly 0xFFFFFF, so each line takes 15 ticks to reach white.
        graphics.setColor(gameScreen.stateTimer * 1118481 <= 16777215 ? gameScreen.stateTimer * 1118481 : 16777215);
        graphics.drawString("Greenwood Reclusion", 88, 59, 33);
        // Each later line uses the same fade shifted by 20, 40 or 60 ticks.
        if (gameScreen.stateTimer > 20) {
            graphics.setColor((gameScreen.stateTimer - 20) * 1118481 <= 16777215 ? (gameScreen.stateTimer - 20) * 1118481 : 16777215);
            graphics.drawString("Có bao nhiêu anh hùng lãng mạn", 88, 89, 33);
        }
        if (gameScreen.stateTimer > 40) {
            graphics.setColor((gameScreen.stateTimer - 40) * 1118481 <= 16777215 ? (gameScreen.stateTimer - 40) * 1118481 : 16777215);
            graphics.drawString("Giống như một lưỡi dao sắc để làm với lòng căm thù của trái tim", 88, 119, 33);
        }
        if (gameScreen.stateTimer > 60) {
            graphics.setColor((gameScreen.stateTimer - 60) * 1118481 <= 16777215 ? (gameScreen.stateTimer - 60) * 1118481 : 16777215);
            graphics.drawString("Wu và móc cười", 88, 149, 33);
        }
    }

    /**
     * Both portraits are drawn at (88, 104), then four quote lines for player one's character and
     * the overSprites[0] image scroll up 3 px per tick; once scrolling ends the image is pinned
     * and a second image appears beside it.
     */
    void drawStoryEnding() {
        renderer.drawSprite(portraits[0], 88, 104, 0, 3);
        renderer.drawSprite(portraits[1], 88, 104, 0, 3);
        // 358 / 3 is 119, so scrolling covers ticks 0..118. The first quote starts at the bottom
        // edge, y 208, and the lines are 30 px apart.
        if (progressValue < 358 / scrollSpeed) {
            graphics.setColor(0);
            for (int line = 0; line < 4; line++) {
                graphics.drawString(characterQuotes[playerOne.characterId][line], 88, 208 - progressValue * scrollSpeed + line * 30, 17);
            }
            // The image follows 254 px below the first quote line (462 - 208); at tick 118 it is
            // at 462 - 354 = 108, close to the y 104 it is pinned to next.
            renderer.drawSprite(overSprites[0], 88, 462 - progressValue * scrollSpeed, 0, 3);
            return;
        }
        renderer.drawSprite(overSprites[0], 88, 104, 0, 3);
        // Tick 129 draws overSprites[1] for one frame; every later tick draws overSprites[2] in
        // its place.
        if (progressValue == 358 / scrollSpeed + 10) {
            renderer.drawSprite(overSprites[1], 146, 138, 0, 20);
        } else if (progressValue > 358 / scrollSpeed + 10) {
            renderer.drawSprite(overSprites[2], 146, 138, 0, 20);
        }
    }

    void drawMuzhi() {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, 176, 208);
        renderer.drawSprite(muzhiImage, 88, 104, 0, 3);
    }

    /**
     * Two choices centred on x 88 with their bottoms at 84 and 124; the one matching quickSel gets
     * labelColor and the other dimLabelColor.
     */
    void drawHelpMenu() {
        drawBackground();
        drawSprites();
        String[] labels = {"Diển", "Hướng dẫn"};
        for (int i = 0; i < labels.length; i++) {
            if (i == gameScreen.quickSel) {
                graphics.setColor(labelColor);
            } else {
                graphics.setColor(dimLabelColor);
            }
            graphics.drawString(labels[i], 88, 84 + i * 40, 33);
        }
        drawSoftKeyLeft();
        drawSoftKeyRight();
    }

    void drawRetryPrompt() {
        drawBackground();
        drawSprites();
        graphics.setColor(16777215);
        graphics.drawString("Cho dù lại thách thức?", 88, 104, 33);
        drawSoftKeyLeft();
        drawSoftKeyRight();
    }

    /**
     * Text depends on smsStatus and, within some statuses, on palette. Statuses 0, 2 and 3 use the
     * text soft-key labels instead of the icon soft keys; status 1 shows one line and no soft
     * keys.
     */
    void drawSmsPrompt() {
        drawBackground();
        drawSprites();
        graphics.setColor(labelColor);
        switch (gameScreen.smsStatus) {
            case 0:
                // palette values without a case draw no lines here but still get both labels
                // below.
                switch (gameScreen.palette) {
                    case 0:
                        graphics.drawString("Bây giờ gửi đầu tiên", 88, 89, 33);
                        graphics.drawString("Một tin nhắn SMS, tính hai nhân dân tệ.", 88, 119, 33);
                        break;
                    case 1:
                        graphics.drawString("Bây giờ gửi đầu tiên", 88, 89, 33);
                        graphics.drawString("2 SMS,Free cả", 88, 119, 33);
                        break;
                }
                drawSoftKeyLeftLabel("Xác định");
                drawSoftKeyRightLabel("Quay trở lại");
                break;
            case 1:
                graphics.drawString("Gửi tin nhắn văn bản", 88, 104, 33);
                break;
            case 2:
                graphics.drawString("Gửi tin nhắn SMS không", 88, 74, 33);
                graphics.drawString("Không sản xuất bất kỳ chi phí", 88, 104, 33);
                graphics.drawString("Xin vui lòng gửi tin nhắn.", 88, 134, 33);
                drawSoftKeyLeftLabel("Th\u01b0\u0309");
                drawSoftKeyRightLabel("Quay trở lại");
                break;
            case 3:
                // Only palette 1 adds a left label; palette 2 draws three lines and only the right
                // label.
                switch (gameScreen.palette) {
                    case 1:
                        graphics.drawString("Tin nhắn đầu tiên đc gửi thành công", 88, 89, 33);
                        graphics.drawString("Gửi tin thứ 2", 88, 119, 33);
                        drawSoftKeyLeftLabel("Xác định");
                        break;
                    case 2:
                        graphics.drawString("SMS được gửi thành công", 88, 74, 33);
                        graphics.drawString("Các trò chơi đã chính thức kích hoạt", 88, 104, 33);
                        graphics.drawString("Sẵn sàng bắt đầu chiến đấu nó!", 88, 134, 33);
                        break;
                }
                drawSoftKeyRightLabel("Quay trở lại");
                break;
        }
    }

    /**
     * Result screen keyed on smsStatus and purchaseType. Status 0 wraps a paragraph starting at y
     * 60 + scrollOffset in a 116 px column, nine characters per row; the other statuses draw one
     * centred line only for purchaseType 1.
     */
    void drawSmsResult() {
        drawBackground();
        drawSprites();
        renderer.setColor(labelColor);
        switch (gameScreen.smsStatus) {
            case 0:
                switch (gameScreen.purchaseType) {
                    case 0:
                        switch (gameScreen.palette) {
                            case 0:
                                drawTextLeft("Gửi 2 Tin free kích hoạt", 30, 60 + scrollOffset, 116, labelColor);
                                break;
                            case 1:
                                drawTextLeft("Nhắn 2 tin free kích hoạt", 30, 60 + scrollOffset, 116, labelColor);
                                break;
                        }
                        break;
                    case 1:
                        drawTextRight("Mở nhiệm vụ , Tk của bạn có thể mất tiền nhưng sẽ đc hoàn lại", 30, 60 + scrollOffset, 116, labelColor);
                        break;
                }
                renderer.setClip(0, 0, 176, 208);
                drawSoftKeyLeftLabel("Tiếp tục");
                drawSoftKeyRightLabel("Quay trở lại");
                break;
            // Status 1 returns here, so no soft keys are drawn while this state lasts.
            case 1:
                switch (gameScreen.purchaseType) {
                    case 1:
                        graphics.drawString("Mở", 88, 104, 33);
                        return;
                    default:
                        return;
                }
            case 2:
                switch (gameScreen.purchaseType) {
                    case 1:
                        graphics.drawString("Mở thất bại", 88, 104, 33);
                        break;
                }
                drawSoftKeyLeftLabel("Th\u01b0\u0309");
                drawSoftKeyRightLabel("Quay trở lại");
                break;
            case 3:
                switch (gameScreen.purchaseType) {
                    case 1:
                        graphics.drawString("Mở một nhiệm vụ thành công", 88, 104, 33);
                        break;
                }
                drawSoftKeyRightLabel("Quay trở lại");
                break;
        }
    }

    /**
     * The paragraph wraps at nine characters per 14 px row from (30, 60), so a long sentence runs
     * down most of the screen.
     */
    void drawWelcome() {
        drawBackground();
        drawSprites();
        drawTextLeft("Chào mừng đến với NOVA Điện thoại di động tầm thành phố, một số lượng lớn các trò chơi tuyệt vời cho tải về miễn phí.", 30, 60, 116, labelColor);
        drawSoftKeyLeft();
        drawSoftKeyRight();
    }

    /**
     * Shown after a mission cell is claimed: a new reward shows its name and icon, and cells 4, 9,
     * 14, 19 and 24, every fifth cell and the ones starred in drawMissionList, add a cell-specific
     * third line.
     */
    void drawUnlockResult() {
        drawBackground();
        drawSprites();
        graphics.setColor(labelColor);
        if (gameScreen.cellWasNew) {
            graphics.drawString("Nhận" + rewardNames[gameScreen.chosenCell], 88, 50, 33);
            drawCharIcon(gameScreen.chosenCell, 88, 100, 33);
            switch (gameScreen.cursorCell) {
                case 4:
                    graphics.drawString("Tần mở vai trò mới", 88, 130, 33);
                    break;
                case 9:
                    graphics.drawString("Lưu Đường Kaiqi vai trò mới", 88, 130, 33);
                    break;
                case 14:
                    graphics.drawString("Mở một vai trò mới Xiaoqi", 88, 130, 33);
                    break;
                case 19:
                    graphics.drawString("Lý Quỳ mở vai trò mới", 88, 130, 33);
                    break;
                case 24:
                    graphics.drawString("Hổ Tam Nương đã mở vai trò mới", 88, 130, 33);
                    break;
            }
        } else {
            // A reward already taken shows one line and no icon.
            graphics.drawString("Kho tàng đã tiếp tục thách thức các cấp độ tiếp theo", 88, 50, 33);
        }
        drawSoftKeyRight();
    }

    /**
     * Indexes 0..11 draw the variant heads heads[6..17] over the slot frame uiSprites[12]; indexes
     * 12..23 map to icons[6..17]. Valid indexes are 0..23, since heads holds 18 sprites and icons
     * 24.
     */
    void drawCharIcon(int index, int x, int y, int anchor) {
        if (index < 12) {
            renderer.drawSprite(uiSprites[12], x, y, 0, anchor);
            renderer.drawSprite(heads[index + 6], x, y, 0, anchor);
        } else {
            renderer.drawSprite(icons[index - 6], x, y, 0, anchor);
        }
    }

    void drawNoTreasure() {
        drawBackground();
        drawSprites();
        graphics.setColor(labelColor);
        graphics.drawString("Không thể có được kho báu", 88, 50, 33);
        drawSoftKeyRight();
    }

    /**
     * Shows player one on the defeat screen and, for the first 100 ticks, a countdown digit with
     * two text lines.
     */
    void drawDefeat() {
        drawBackground();
        drawSprites();
        playerOne.drawPlayer(viewport, ropeSprites);
        if (gameScreen.stateTimer < 100) {
            // (99 - t) / 10 counts from 9 down to 0 across ticks 0..99, changing every 10 ticks:
            // tick 0 shows 9 and tick 55 shows 4.
            drawSmallDigit((99 - gameScreen.stateTimer) / 10, 74, 40);
            graphics.setColor(labelColor);
            graphics.drawString("thất bại", 88, 94, 33);
            graphics.drawString("Cho dù để tiếp tục thách thức?", 88, 114, 33);
        }
        drawSoftKeyLeft();
        drawSoftKeyRight();
    }

    /**
     * kills above 0 shows three lines ending with the count, built as text so any size fits;
     * otherwise two fixed lines are shown.
     */
    void drawSurvivalResult() {
        drawBackground();
        drawSprites();
        graphics.setColor(labelColor);
        if (gameScreen.kills > 0) {
            graphics.drawString("Chúc mừng bạn", 88, 94, 33);
            graphics.drawString("Giết", 88, 114, 33);
            graphics.drawString(String.valueOf(gameScreen.kills) + "Tên đối thủ", 88, 134, 33);
        } else {
            graphics.drawString("Đừng nản chí,", 88, 94, 33);
            graphics.drawString("Tiếp tục thách thức!", 88, 114, 33);
        }
        drawSoftKeyRight();
    }

    /**
     * totalSeconds is drawn as minutes and seconds by drawTime, with the seconds right-aligned at
     * x 105.
     */
    void drawTimeUse() {
        drawBackground();
        drawSprites();
        graphics.setColor(labelColor);
        graphics.drawString("Chúc mừng bạn", 88, 84, 33);
        graphics.drawString("Việc sử dụng thời gian", 88, 104, 33);
        drawTime(gameScreen.totalSeconds, 105, 119);
        drawSoftKeyRight();
    }

    void drawNoChallenge() {
        drawBackground();
        drawSprites();
        graphics.setColor(labelColor);
        graphics.drawString("Không thách thức", 88, 104, 33);
        graphics.drawString("Game trên", 88, 124, 33);
        drawSoftKeyRight();
    }

    /**
     * Six settings rows 60 px apart, each label 25 px from the left. Rows 0..3 also have option
     * words below the label; rows 4 and 5 have no options.
     */
    void drawSettings() {
        drawBackground();
        int baseline = 0;
        int rowShift;
        // Keeps the selected row one row (60 px) from the top. Example: settingsSel 3 shifts by
        // -120, so row 3's label sits at 20 + 180 - 120 = 80. The first row does not move, and the
        // last row (5) keeps two rows above it.
        if (gameScreen.settingsSel == 0) {
            rowShift = 0;
        } else if (gameScreen.settingsSel == 5) {
            rowShift = (-gameScreen.settingsSel + 2) * 60;
        } else {
            rowShift = (-gameScreen.settingsSel + 1) * 60;
        }
        String[] labels = {"Năng lượng cầu thủ", "Người chơi thông minh", "Năng lượng máy tính", "Máy tính thông minh",
                "Chọn ký tự", "Quay lại menu chính"};
        // Rows 0..2 list two values with an empty middle entry, so columns 0 and 2 match
        // menuValues 0 and 1 through col / 2; row 3 lists four values matched directly by col. The
        // empty entry draws nothing.
        String[][] options = {{"Bình thường", "", "Không giới hạn"}, {"Hướng dẫn", "", "Thông minh"},
                {"Bình thường", "", "Không giới hạn"}, {"Tĩnh", "Thông minh", "Quốc phòng", "Bước"}};
        for (int row = 0; row < labels.length; row++) {
            if (row == gameScreen.settingsSel) {
                graphics.setColor(16776415);
            } else {
                graphics.setColor(12363776);
            }
            graphics.drawString(labels[row], 25, 20 + row * 60 + rowShift, 20);
        }
        for (int row = 0; row < options.length; row++) {
            for (int col = 0; col < options[row].length; col++) {
                // In row 3 the chosen option of the selected row flashes red then white; in rows
                // 0..2 the order is white then red. Unselected rows show their chosen value in a
                // third colour.
                if (row == 3) {
                    if (row == gameScreen.settingsSel) {
                        if (col == gameScreen.menuValues[row]) {
                            if (animTick % 4 < 2) {
                                graphics.setColor(16721446);
                            } else {
                                graphics.setColor(16777215);
                            }
                        } else {
                            graphics.setColor(16776415);
                        }
                    } else if (col == gameScreen.menuValues[row]) {
                        graphics.setColor(12976179);
                    } else {
                        graphics.setColor(12363776);
                    }
                } else if (row == gameScreen.settingsSel) {
                    if (col / 2 == gameScreen.menuValues[row]) {
                        if (animTick % 4 < 2) {
                            graphics.setColor(16777215);
                        } else {
                            graphics.setColor(16721446);
                        }
                    } else {
                        graphics.setColor(16776415);
                    }
                } else if (col / 2 == gameScreen.menuValues[row]) {
                    graphics.setColor(12976179);
                } else {
                    graphics.setColor(12363776);
                }
                // Option words start at x 25, 30 px apart, and sit 30 px below their row's label.
                graphics.drawString(options[row][col], 25 + col * 30, 50 + row * 60 + rowShift, 20);
            }
        }
        // Scene sprites are drawn after the rows so they appear over any rows scrolled beneath
        // them.
        drawSprites();
        drawSoftKeyRight();
        // The left soft key only appears on rows 4 and 5, the two rows without options.
        if (gameScreen.settingsSel > 3) {
            drawSoftKeyLeft();
        }
    }

    /**
     * Record sheet for one character with three tabs. Tab 0 shows stats[2] as a time and stats 3,
     * 4 and 6 beside the difficulty names; tab 1 shows stats[5] as a time, stats 7 and 1 as
     * numbers and stats[9] in hit digits; any other tab shows variant heads and rank icons. The
     * rate line and the blinking arrows are common to every tab.
     */
    void drawCharDetail() {
        drawBackground();
        drawSprites();
        byte selected = gameScreen.recordsCharacter;
        byte tab = gameScreen.recordsTab;
        // stats is the stored row itself and not a copy, so the change below writes into
        // gameScreen.savedStats.
        int[] stats = gameScreen.savedStats[selected];
        renderer.drawSprite(uiSprites[12], 32, 23, 0, 20);
        if (!gameScreen.isCharacterUsable(selected)) {
            renderer.drawSprite(uiSprites[13], 32, 23, 0, 20);
        } else {
            renderer.drawSprite(heads[selected], 32, 23, 0, 20);
        }
        graphics.setColor(labelColor);
        graphics.drawString(characterNames[selected], 83, 20, 20);
        graphics.drawString("Tỷ lệ %", 83, 40, 20);
        // A zero or negative divisor is replaced with 10 before the rate is taken, and the
        // replacement stays in the saved stats.
        if (stats[0] <= 0) {
            stats[0] = 10;
        }
        // The rate is stats[1] * 100 / stats[0], right-aligned to end at x 144: 7 of 20 gives 35.
        // Cell 10 of the smallNumber strip is then drawn starting at x 144, just after the digits.
        drawNumber(stats[1] * 100 / stats[0], 144, 47, 24);
        drawDigit(10, 144, 47);
        if (tab == 0) {
            graphics.drawString("Thời gian chiến đấu", 25, 72, 20);
            // 59940 seconds is 999 minutes; at or above it a label is drawn instead of a time.
            if (stats[2] >= 59940) {
                graphics.drawString("Phù hiệu", 93, 72, 20);
            } else {
                drawTime(stats[2], 144, 75);
            }
            graphics.drawString("Điểm cao nhất", 25, 95, 20);
            graphics.drawString(difficultyNames[0], 25, 115, 20);
            drawNumber(stats[3], 147, 119, 24);
            graphics.drawString(difficultyNames[1], 25, 140, 20);
            drawNumber(stats[4], 147, 144, 24);
            graphics.drawString(difficultyNames[2], 25, 165, 20);
            drawNumber(stats[6], 147, 169, 24);
        } else if (tab != 1) {
            renderer.drawSprite(uiSprites[12], 32, 87, 0, 20);
            if (!gameScreen.isCharacterUsable(selected)) {
                renderer.drawSprite(uiSprites[13], 32, 87, 0, 20);
            } else {
                renderer.drawSprite(heads[selected], 32, 87, 0, 20);
            }
            for (int i = 0; i < 2; i++) {
                renderer.drawSprite(uiSprites[12], 69 + i * 37, 87, 0, 20);
                if (gameScreen.isVariantUnlocked(selected, i + 1)) {
                    renderer.drawSprite(heads[(i + 1) * 6 + selected], 69 + i * 37, 87, 0, 20);
                } else {
                    renderer.drawSprite(uiSprites[13], 69 + i * 37, 87, 0, 20);
                }
            }
            renderer.drawSprite(uiSprites[12], 32, 125, 0, 20);
            if (!gameScreen.isCharacterUsable(selected)) {
                renderer.drawSprite(uiSprites[13], 32, 125, 0, 20);
            } else {
                renderer.drawSprite(icons[selected], 32, 125, 0, 20);
            }
            for (int i = 0; i < 3; i++) {
                int y;
                int x;
                if (i == 0) {
                    y = 125;
                    x = 64;
                } else if (i == 1) {
                    y = 125;
                    x = 96;
                } else {
                    y = 157;
                    x = 32;
                }
                if (gameScreen.isRankUnlocked(selected, i + 1)) {
                    renderer.drawSprite(icons[(i + 1) * 6 + selected], x, y, 0, 20);
                } else {
                    renderer.drawSprite(uiSprites[12], x, y, 0, 20);
                    renderer.drawSprite(uiSprites[13], x, y, 0, 20);
                }
            }
        } else {
            graphics.drawString("Thời gian nhanh nhất", 25, 72, 20);
            drawTime(stats[5], 144, 75);
            graphics.drawString("Bị giết", 25, 92, 20);
            drawNumber(stats[7], 147, 96, 24);
            graphics.drawString("Số Hit cao nhất", 25, 123, 20);
            int x;
            // Hit digits are 27 px apart and the label sprite goes right after the last digit;
            // three digits cover values below 1000.
            if (stats[9] < 10) {
                drawHitDigit(stats[9], 25, 145);
                x = 52;
            } else if (stats[9] < 100) {
                drawHitDigit(stats[9] / 10, 25, 145);
                drawHitDigit(stats[9] % 10, 52, 145);
                x = 79;
            } else {
                drawHitDigit(stats[9] / 100, 25, 145);
                drawHitDigit(stats[9] % 100 / 10, 52, 145);
                drawHitDigit(stats[9] % 10, 79, 145);
                x = 106;
            }
            renderer.drawSprite(hitDigits[11], x, 137, 0, 20);
            graphics.drawString("Giết", 25, 180, 20);
            drawNumber(stats[1], 150, 189, 24);
        }
        // Two blinking arrow pairs: one either side of the head at the top left, and one at the
        // bottom centre using the up and down transforms 6 and 5.
        renderer.drawSprite(uiSprites[animTick % 4 / 2 + 1], 20, 30, 2, 20);
        renderer.drawSprite(uiSprites[animTick % 4 / 2 + 1], 66, 30, 0, 20);
        renderer.drawSprite(uiSprites[animTick % 4 / 2 + 1], 82, 201, 5, 33);
        renderer.drawSprite(uiSprites[animTick % 4 / 2 + 1], 94, 201, 6, 33);
        drawSoftKeyRight();
    }

    /**
     * Draws minutes right-aligned to end 26 px left of x when the time is at least a minute, then
     * the seconds right-aligned at x, each followed by strip cell 11 (twice after the seconds).
     * Example: 125 s draws 2 ending at x - 26 and 5 ending at x; seconds are not zero-padded.
     */
    void drawTime(int seconds, int x, int y) {
        if (seconds / 60 > 0) {
            drawNumber(seconds / 60, x - 26, y, 24);
            drawDigit(11, x - 26, y - 3);
        }
        drawNumber(seconds % 60, x, y, 24);
        drawDigit(11, x, y - 3);
        drawDigit(11, x + 6, y - 3);
    }

    /**
     * rewardIndex -1 means no new character, and then only the soft key is shown.
     */
    void drawNewRole() {
        drawBackground();
        drawSprites();
        graphics.setColor(labelColor);
        if (gameScreen.rewardIndex > -1) {
            graphics.drawString("Vai trò mới" + characterNames[gameScreen.rewardIndex] + "M\u01a1\u0309", 88, 84, 33);
        }
        drawSoftKeyRight();
    }

    /**
     * Main menu: title art, the current menu label in an 80 px window centred on x 128, blinking
     * arrows either side, and a description marquee along the bottom 20 px.
     */
    public void drawMenu() {
        renderer.drawSprite(menuSprites[0], 0, 0, 0, 20);
        renderer.drawSprite(menuSprites[1], 15, 5, 0, 20);
        renderer.drawSprite(overSprites[2], 126, 10, 0, 20);
        int x = 100;
        int centerX = 128;
        int y = 165;
        // The 80×30 clip hides the part of a sliding label that has left the window.
        graphics.setClip(centerX - 40, y, 80, 30);
        graphics.setColor(0);
        // During a slide both the outgoing and the incoming label are drawn, offset by
        // slideStep / scrollSteps of 100 px. At slideStep 4 of 8 they sit 50 px either side
        // of centre.
        if (gameScreen.menuMoving) {
            if (gameScreen.moveUp) {
                renderer.drawSprite(menuTexts[gameScreen.selectedMenu], centerX + gameScreen.slideStep * x / scrollSteps - x, y, 0, 17);
                renderer.drawSprite(menuTexts[(gameScreen.selectedMenu + 1 + menuTitles.length) % menuTitles.length], centerX + gameScreen.slideStep * x / scrollSteps, y, 0, 17);
            } else {
                renderer.drawSprite(menuTexts[gameScreen.selectedMenu], centerX - gameScreen.slideStep * x / scrollSteps + x, y, 0, 17);
                // Adding the length before % keeps the index non-negative: with selectedMenu 0 the
                // neighbour is the last title.
                renderer.drawSprite(menuTexts[(gameScreen.selectedMenu - 1 + menuTitles.length) % menuTitles.length], centerX - gameScreen.slideStep * x / scrollSteps, y, 0, 17);
            }
        } else {
            renderer.drawSprite(menuTexts[gameScreen.selectedMenu], centerX, y, 0, 17);
        }
        int frame;
        if (animTick % 4 < 2) {
            frame = 1;
        } else {
            frame = 2;
        }
        graphics.setClip(0, 0, 176, 208);
        renderer.drawSprite(uiSprites[frame], centerX - 40, y + 5, 2, 24);
        renderer.drawSprite(uiSprites[frame], centerX + 40, y + 5, 0, 20);
        // The marquee is clipped to the bottom 20 px.
        graphics.setClip(0, 188, 176, 20);
        int step = 6;
        // The description moves 6 px left per frame until its estimated width of 12 px per
        // character has passed x 0, then restarts at 176; a 20-character text restarts after about
        // (176 + 240) / 6, or 70 frames.
        if (textX > -menuDescriptions[gameScreen.selectedMenu].length() * 12) {
            textX -= step;
        } else {
            textX = 176;
        }
        // While the menu slides the marquee is held at the right edge, so the new description
        // starts from there once the slide ends.
        if (gameScreen.menuMoving) {
            textX = 176;
        }
        graphics.drawString(menuDescriptions[gameScreen.selectedMenu], textX, 188, 20);
    }

    /**
     * Mission board: five missions per page, page number cursorRow, with the cursor cell
     * highlighted, a status line, the page number between arrows, and the selected mission's text
     * scrolling up in a small window.
     */
    public void drawMissionList() {
        drawBackground();
        for (int row = 0; row < 5; row++) {
            if (gameScreen.cursorCell % 5 == row) {
                graphics.setColor(labelColor);
            } else {
                graphics.setColor(dimLabelColor);
            }
            // Mission numbers are row + 1 + cursorRow * 5, so the star marks the last mission of
            // each page: 5, 10, 15 and so on.
            if ((row + 1 + gameScreen.cursorRow * 5) % 5 == 0) {
                graphics.drawString("★", 30, 20 + row * 20, 20);
            }
            graphics.drawString("nhiệm vụ khen thưởng" + (row + 1 + gameScreen.cursorRow * 5), 46, 20 + row * 20, 20);
        }
        int clipX = 20;
        int clipWidth = 136;
        int clipY = 155;
        // 208 - 155 - 10 leaves a 43 px window ending 10 px above the bottom edge.
        int clipHeight = 208 - clipY - 10;
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        if (gameScreen.isCellUnlocked(gameScreen.cursorCell) != 0) {
            // The text starts at the window's bottom edge and rises 2 px per frame as
            // descriptionScroll grows; the counter lives in GameScreen but is advanced by this
            // draw code.
            int lines = drawWrapped(missionTexts[gameScreen.cursorCell], clipX, clipY + clipHeight - gameScreen.descriptionScroll, clipWidth, labelColor);
            // Once the scroll passes lines * 12 + clipY it restarts at 0, bringing the text back
            // from the bottom.
            if (gameScreen.descriptionScroll < lines * 12 + clipY) {
                gameScreen.descriptionScroll += 2;
            } else {
                gameScreen.descriptionScroll = 0;
            }
        }
        graphics.setClip(0, 0, 176, 208);
        // isCellUnlocked gives 0, 1 or 2, each with its own status line; only non-zero values show
        // the scrolling text above.
        if (gameScreen.isCellUnlocked(gameScreen.cursorCell) == 0) {
            graphics.setColor(labelColor);
            graphics.drawString("Nhiệm vụ không bật", 88, 135, 17);
        } else if (gameScreen.isCellUnlocked(gameScreen.cursorCell) == 1) {
            graphics.setColor(labelColor);
            graphics.drawString("Chưa Hoàn Thành", 88, 135, 17);
        } else if (gameScreen.isCellUnlocked(gameScreen.cursorCell) == 2) {
            graphics.setColor(labelColor);
            graphics.drawString("Hoàn Thành", 88, 135, 17);
        }
        int frame;
        if (animTick % 4 < 2) {
            frame = 1;
        } else {
            frame = 2;
        }
        renderer.drawSprite(uiSprites[frame], 69, 122, 3, 20);
        renderer.drawSprite(uiSprites[frame], 89, 123, 0, 20);
        // The page number is cursorRow + 1, drawn between the two arrows.
        graphics.drawString("" + (gameScreen.cursorRow + 1), 80, 121, 20);
        drawSprites();
        drawSoftKeyLeft();
        drawSoftKeyRight();
    }

    /**
     * Two poem images are revealed in turn over the menu background: ticks 0..127 reveal the
     * first, 128..132 hold it complete, 133..260 reveal the second, and from 261 it stays
     * complete. An outlined line blinks at the bottom every two frames.
     */
    public void drawIntroPoem() {
        renderer.drawSprite(menuSprites[0], 0, 0, 0, 20);
        if (progressValue < 128) {
            drawPoem(progressValue, 0, 0);
        } else if (progressValue < 133) {
            renderer.drawSprite(poemSprites[0], 10, 24, 0, 20);
        } else if (progressValue < 261) {
            drawPoem(progressValue, 133, 1);
        } else {
            renderer.drawSprite(poemSprites[1], 10, 24, 0, 20);
        }
        graphics.setClip(0, 0, 176, 208);
        if (animTick % 4 < 2) {
            viewport.drawOutlinedText("Bấm phím 0 để bỏ qua", 88, 208, 33, 16777215, 255);
        }
    }

    /**
     * Reveals a poem image column by column from the right, in four 42 px columns over x 10..178,
     * each column growing downward 6 px per tick for 32 ticks. The first clip shows the delta / 32
     * finished columns at 160 px height, the second the column in progress at delta % 32 * 6 px.
     * Example: delta 70 gives two finished columns from x 94 and the third at x 52 shown 36 px
     * deep.
     */
    public void drawPoem(int progress, int offset, int index) {
        int delta = progress - offset;
        graphics.setClip(10 + (4 - delta / 32) * 42, 24, delta / 32 * 42, 160);
        renderer.drawSprite(poemSprites[index], 10, 24, 0, 20);
        graphics.setClip(10 + (3 - delta / 32) * 42, 24, 42, delta % 32 * 6);
        renderer.drawSprite(poemSprites[index], 10, 24, 0, 20);
    }

    void drawTitleReveal() {
        renderer.drawSprite(menuSprites[0], 0, 0, 0, 20);
        // The title is uncovered from the top, 13 px per tick. At tick 13 one overSprites[1] frame
        // is shown, then overSprites[2] stays, as in drawStoryEnding.
        graphics.setClip(0, 0, 176, progressValue * 13);
        renderer.drawSprite(menuSprites[1], 15, 5, 0, 20);
        if (progressValue == 13) {
            renderer.drawSprite(overSprites[1], 126, 10, 0, 20);
        } else if (progressValue > 13) {
            renderer.drawSprite(overSprites[2], 126, 10, 0, 20);
        }
    }

    /**
     * Character select: six head slots in two interleaved columns, the name and rank icon for the
     * character under the active cursor, and a text scrolling up in a window at the bottom.
     * pickingFirst is true while the first pick is made; afterwards pickFirst stays marked and
     * pickSecond moves.
     */
    public void drawSelectChars() {
        drawBackground();
        drawSprites();
        for (int i = 0; i < 6; i++) {
            int x;
            // Even slots sit at x 15 and odd ones at x 53, each 19 px lower than the one before,
            // so the two columns interleave.
            if (i % 2 == 0) {
                x = 15;
            } else {
                x = 53;
            }
            int y = 15 + i * 19;
            renderer.drawSprite(uiSprites[12], x, y, 0, 20);
            // While the second pick is made, the first pick's slot gets a solid red 30 px square
            // behind its head.
            if (!gameScreen.pickingFirst && i == gameScreen.pickFirst) {
                graphics.setColor(16711680);
                graphics.fillRect(x + 1, y + 1, 30, 30);
            }
            // Locked characters show the lock sprite; picked characters show the head for their
            // current variant, heads[i + 6 * variant].
            if (!gameScreen.isCharacterUsable(i)) {
                renderer.drawSprite(uiSprites[13], x, y, 0, 20);
            } else if (!gameScreen.pickingFirst && i == gameScreen.pickSecond) {
                renderer.drawSprite(heads[i + 6 * gameScreen.cursorVariantB], x, y, 0, 20);
            } else if (i == gameScreen.pickFirst) {
                renderer.drawSprite(heads[i + 6 * gameScreen.cursorVariantA], x, y, 0, 20);
            } else {
                renderer.drawSprite(heads[i], x, y, 0, 20);
            }
            if (!gameScreen.pickingFirst) {
                if (gameScreen.pickSecond == i) {
                    drawCursor(x - 4, y - 4, 2);
                } else if (gameScreen.pickFirst == i) {
                    drawCursor(x - 4, y - 4, 0);
                }
            } else if (gameScreen.pickFirst == i) {
                drawCursor(x - 4, y - 4, 0);
            }
        }
        // Name and rank icon follow whichever pick is active; icons are indexed rank * 6 +
        // character.
        if (gameScreen.pickingFirst) {
            renderer.drawSprite(nameSprites[gameScreen.pickFirst], 111, 16, 0, 20);
            renderer.drawSprite(icons[gameScreen.cursorRankA * 6 + gameScreen.pickFirst], 115, 110, 0, 20);
        } else {
            renderer.drawSprite(nameSprites[gameScreen.pickSecond], 111, 16, 0, 20);
            renderer.drawSprite(icons[gameScreen.cursorRankB * 6 + gameScreen.pickSecond], 115, 110, 0, 20);
        }
        int frame;
        if (animTick % 4 < 2) {
            frame = 1;
        } else {
            frame = 2;
        }
        renderer.drawSprite(uiSprites[frame], 100, 120, 2, 20);
        renderer.drawSprite(uiSprites[frame], 152, 120, 0, 20);
        int clipX = 10;
        int clipWidth = 156;
        int clipY = 160;
        int clipHeight = 208 - clipY - 10;
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        // Usable characters scroll their characterBios entry 1 px per frame, otherwise a fixed
        // text scrolls. All three branches share bioScroll, which restarts at 0 once it passes
        // lines * 12 + clipY.
        if (gameScreen.isCharacterUsable(gameScreen.pickFirst) && gameScreen.pickingFirst) {
            int lines = drawWrapped(characterBios[gameScreen.pickFirst], clipX, clipY + clipHeight - gameScreen.bioScroll, clipWidth, labelColor);
            if (gameScreen.bioScroll < lines * 12 + clipY) {
                gameScreen.bioScroll++;
            } else {
                gameScreen.bioScroll = 0;
            }
        } else if (gameScreen.isCharacterUsable(gameScreen.pickSecond)) {
            int lines = drawWrapped(characterBios[gameScreen.pickSecond], clipX, clipY + clipHeight - gameScreen.bioScroll, clipWidth, labelColor);
            if (gameScreen.bioScroll < lines * 12 + clipY) {
                gameScreen.bioScroll++;
            } else {
                gameScreen.bioScroll = 0;
            }
        } else {
            int lines = drawWrapped("Nhân vật không mở , Hoàn thành nhiệm vụ", clipX, clipY + clipHeight - gameScreen.bioScroll, clipWidth, labelColor);
            if (gameScreen.bioScroll < lines * 12 + clipY) {
                gameScreen.bioScroll++;
            } else {
                gameScreen.bioScroll = 0;
            }
        }
        graphics.setClip(0, 0, 176, 208);
        drawSoftKeyLeft();
        drawSoftKeyRight();
    }

    /**
     * Three variant heads 37 px apart for the first pick; locked variants show the lock sprite,
     * and choosing a locked variant other than 0 adds a warning line.
     */
    void drawVariantSelect() {
        drawBackground();
        drawSprites();
        if (gameScreen.pickingFirst) {
            renderer.drawSprite(uiSprites[12], 32, 87, 0, 20);
            renderer.drawSprite(heads[gameScreen.pickFirst], 32, 87, 0, 20);
            for (int i = 0; i < 2; i++) {
                renderer.drawSprite(uiSprites[12], 69 + i * 37, 87, 0, 20);
                if (gameScreen.isVariantUnlocked(gameScreen.pickFirst, i + 1)) {
                    renderer.drawSprite(heads[(i + 1) * 6 + gameScreen.pickFirst], 69 + i * 37, 87, 0, 20);
                } else {
                    renderer.drawSprite(uiSprites[13], 69 + i * 37, 87, 0, 20);
                }
            }
            if (!gameScreen.isVariantUnlocked(gameScreen.pickFirst, gameScreen.variantSel) && gameScreen.variantSel != 0) {
                graphics.setColor(labelColor);
                graphics.drawString("Màu nhân vật bị khóa", 88, 130, 17);
            }
            // Cursor x is 32 + 37 * variantSel - 4, 4 px left of the chosen slot: variant 2 gives
            // 102.
            drawCursor(32 + 37 * gameScreen.variantSel - 4, 83, 0);
        }
        drawSoftKeyLeft();
        drawSoftKeyRight();
    }

    /**
     * When not pickingFirst, the slot of pickFirst gets the still cursor uiSprites[9]. Otherwise
     * the cursor alternates between uiSprites[index + 8] and [index + 9] every two frames.
     */
    void drawCursor(int x, int y, int index) {
        if (!gameScreen.pickingFirst && index == gameScreen.pickFirst) {
            renderer.drawSprite(uiSprites[9], x, y, 0, 20);
        } else if (animTick % 4 < 2) {
            renderer.drawSprite(uiSprites[index + 8], x, y, 0, 20);
        } else {
            renderer.drawSprite(uiSprites[index + 9], x, y, 0, 20);
        }
    }

    /**
     * Full-screen backdrop from uiSprites[0] drawn at the top-left corner; most menu screens start
     * with it.
     */
    void drawBackground() {
        renderer.drawSprite(uiSprites[0], 0, 0, 0, 20);
    }

    void drawSprites() {
        // Each sceneLayout row names a uiSprites index in column 0. Columns 3, 1 and 2 are passed
        // on in that order.
        for (int i = 0; i < sceneLayout.length; i++) {
            renderer.drawSpriteOriented(uiSprites[sceneLayout[i][0]], 0, 0, uiSprites[sceneLayout[i][0]].getWidth(), uiSprites[sceneLayout[i][0]].getHeight(), sceneLayout[i][3],
                    sceneLayout[i][1], sceneLayout[i][2]);
        }
    }

    /**
     * Left soft-key icon pinned to the bottom-left corner; drawSoftKeyRight pins uiSprites[15] to
     * the bottom-right.
     */
    void drawSoftKeyLeft() {
        renderer.drawSprite(uiSprites[14], 0, 208, 0, 36);
    }

    void drawSoftKeyRight() {
        renderer.drawSprite(uiSprites[15], 176, 208, 0, 40);
    }

    /**
     * Text soft key: a black box clears the corner, then the label is drawn at the bottom-left in
     * labelColor. The right version clears a 12 px tall box from x 152 and draws the label from x
     * 152.
     */
    void drawSoftKeyLeftLabel(String label) {
        renderer.setColor(0);
        renderer.fillRect(0, 196, 24, 18);
        renderer.setColor(labelColor);
        renderer.drawText(label, 0, 208, 36);
    }

    void drawSoftKeyRightLabel(String label) {
        renderer.setColor(0);
        renderer.fillRect(152, 196, 24, 12);
        renderer.setColor(labelColor);
        renderer.drawText(label, 152, 208, 36);
    }

    /**
     * Portraits slide 20 px per tick while timer < 7. At timer 0 they reset to the edges. After
     * the seven steps for timers 0..6, player one sits at 36 and player two at 140.
     * drawVersusLoading reuses these fields, so this screen must run first.
     */
    void drawVersus() {
        drawBackground();
        int timer = gameScreen.stateTimer;
        int step = 20;
        if (timer < 7) {
            if (timer <= 0) {
                playerTwoX = 0;
                playerOneX = 176;
            }
            playerTwoX += step;
            playerOneX -= step;
        }
        renderer.drawSprite(uiSprites[12], playerOneX, 124, 0, 3);
        renderer.drawSprite(heads[playerOne.variant * 6 + playerOne.characterId], playerOneX, 124, 2, 3);
        renderer.drawSprite(uiSprites[12], playerTwoX, 124, 0, 3);
        renderer.drawSprite(heads[playerTwo.variant * 6 + playerTwo.characterId], playerTwoX, 124, 0, 3);
        drawSprites();
        // Tick 7, one past the last slide step, flashes the whole view white.
        if (timer == 7) {
            fillScreen(16777215);
        }
    }

    /**
     * Loading screen after the versus intro: both name sprites, the vs image, the portraits where
     * drawVersus left them, and a bar for the startResources loaded so far.
     */
    void drawVersusLoading() {
        drawBackground();
        renderer.drawSprite(nameSprites[playerOne.characterId], 10, 10, 0, 20);
        renderer.drawSprite(nameSprites[playerTwo.characterId], 166, 10, 0, 24);
        renderer.drawSprite(vsImage, 88, 105, 0, 3);
        renderer.drawSprite(uiSprites[12], playerOneX, 124, 0, 3);
        renderer.drawSprite(heads[playerOne.variant * 6 + playerOne.characterId], playerOneX, 124, 2, 3);
        renderer.drawSprite(uiSprites[12], playerTwoX, 124, 0, 3);
        renderer.drawSprite(heads[playerTwo.variant * 6 + playerTwo.characterId], playerTwoX, 124, 0, 3);
        drawProgressBar(168, gameScreen.stateTimer * 100 / gameScreen.startResources.length);
        drawSprites();
    }

    /**
     * Fight frame. One background is chosen by priority: the special-move scene while input is
     * locked, a one-frame white flash, the hit-pause fill, the knockout flash in round phase 3, or
     * the stage. Fighters, effects, foreground props, phase overlays, combo counters and the HUD
     * follow in that order.
     */
    void drawFightFrame() {
        if (gameScreen.inputLocked) {
            drawSpecialScene();
        } else if (gameScreen.flashWhite) {
            fillScreen(16777215);
            // flashWhite is cleared here, so the flash lasts exactly one drawn frame.
            gameScreen.flashWhite = false;
        } else if (gameScreen.hitPausedFlag) {
            fillScreen(5514571);
        } else if (gameScreen.roundPhase == 3) {
            // In phase 3 the screen flashes white and red every two frames only while a fighter is
            // at 0 hp or below; otherwise the black cleared screen stays.
            if (playerOne.hp <= 0 || playerTwo.hp <= 0) {
                if (animTick % 4 < 2) {
                    viewport.setColor(16777215);
                } else {
                    viewport.setColor(16711680);
                }
                viewport.fillRect(0, 0, viewport.viewWidth, viewport.viewHeight);
            }
        } else {
            drawStage();
        }
        // A knockTimer of 0 on either fighter covers the background with a flat fill before the
        // fighters are drawn.
        if (playerOne.knockTimer == 0 || playerTwo.knockTimer == 0) {
            fillScreen(11782380);
        }
        drawShadow(playerOne);
        drawShadow(playerTwo);
        // drawFirst decides who is drawn behind, so the fighter drawn second overlaps the other.
        if (playerOne.drawFirst) {
            playerOne.drawPlayer(viewport, ropeSprites);
            playerTwo.drawPlayer(viewport, ropeSprites);
        } else {
            playerTwo.drawPlayer(viewport, ropeSprites);
            playerOne.drawPlayer(viewport, ropeSprites);
        }
        playerOne.drawOverlay(viewport);
        playerTwo.drawOverlay(viewport);
        // The red flash covers the fighters, but effects, overlays and the HUD are still drawn
        // over it.
        if (gameScreen.flashRed) {
            graphics.setColor(16711680);
            graphics.fillRect(0, 0, 176, 208);
        }
        drawEffects();
        // Foreground props only appear on normal stage frames, not over flashes or the special
        // scene.
        if (!gameScreen.inputLocked && !gameScreen.flashWhite && !gameScreen.flashRed && !gameScreen.hitPausedFlag && gameScreen.roundPhase != 3) {
            if (stageId == 0) {
                // Each placement is x, y, transform and mapTiles index.
                int[][] placements = {{70, 176, 0, 3}, {274, 177, 0, 3}, {173, 175, 0, 3}, {79, 186, 0, 2}, {126, 186, 2, 2},
                        {26, 180, 2, 2}, {-21, 180, 0, 2}, {181, 183, 0, 2}, {228, 183, 2, 2}, {283, 184, 0, 2},
                        {330, 184, 2, 2}};
                for (int i = 0; i < placements.length; i++) {
                    renderer.drawSpriteIfVisible(mapTiles[placements[i][3]], placements[i][0], placements[i][1], placements[i][2]);
                }
            }
            if (stageId == 5) {
                // Fourteen copies of tile 1 placed edge to edge along y 187, starting at x -1.
                for (int i = 0; i < 14; i++) {
                    renderer.drawSpriteIfVisible(mapTiles[1], -1 + i * mapTiles[1].getWidth(), 187, 0);
                }
            }
        }
        // phaseTicks counts ticks within the current round phase and drives the phase 1 and phase
        // 4 animations.
        int animStep = gameScreen.phaseTicks;
        switch (gameScreen.roundPhase) {
            case 1:
                // Countdown: wordSprites 3, 2 and 1 each show for 5 ticks, sliding down 2 px per
                // tick; tick 15 flashes the screen once.
                if (animStep < 5) {
                    viewport.drawSprite(wordSprites[3], 88, 104 + 2 * animStep, 0, 33);
                    break;
                }
                if (animStep < 10) {
                    viewport.drawSprite(wordSprites[2], 88, 104 + 2 * (animStep - 5), 0, 33);
                    break;
                }
                if (animStep < 15) {
                    viewport.drawSprite(wordSprites[1], 88, 104 + 2 * (animStep - 10), 0, 33);
                    break;
                }
                if (animStep == 15) {
                    viewport.setColor(15595519);
                    viewport.fillRect(0, 0, viewport.viewWidth, viewport.viewHeight);
                }
                break;
            case 2:
                // During play, battleState 4 scrolls a text line across the screen and battleState
                // 6 shows the mission hint.
                if (gameScreen.battleState == 4) {
                    drawScrollText("Bấm phím 0 để vào trình đơn thiết lập", 150, 4, 0, 50, 16777215, 255, 176);
                }
                if (gameScreen.battleState == 6) {
                    drawMissionHint();
                }
                break;
            case 4:
                // Result words slide in from opposite sides, 25 px per tick: tick 0 starts them
                // 100 px out and tick 3 25 px out. Tick 4 flashes white and draws them 6 px past
                // the centre, and later ticks settle them 4 px past it.
                if (animStep < 4) {
                    viewport.drawSprite(wordSprites[resultWords[gameScreen.finalResult][0]], 88 - (4 - animStep) * 25, 99, 0, 10);
                    viewport.drawSprite(wordSprites[resultWords[gameScreen.finalResult][1]], 88 + (4 - animStep) * 25, 109, 0, 6);
                    break;
                }
                if (animStep == 4) {
                    viewport.setColor(16777215);
                    viewport.fillRect(0, 0, 176, 208);
                    viewport.drawSprite(wordSprites[resultWords[gameScreen.finalResult][0]], 94, 99, 0, 10);
                    viewport.drawSprite(wordSprites[resultWords[gameScreen.finalResult][1]], 82, 109, 0, 6);
                    break;
                }
                viewport.drawSprite(wordSprites[resultWords[gameScreen.finalResult][0]], 92, 99, 0, 10);
                viewport.drawSprite(wordSprites[resultWords[gameScreen.finalResult][1]], 84, 109, 0, 6);
                break;
            case 5:
                // Results by battleState: 0 and 1 list six lines with numbers at x 108, 2 shows
                // the kill count in hit digits beside a word sprite, and 3 shows two times.
                switch (gameScreen.battleState) {
                    case 0:
                    case 1:
                        viewport.drawOutlinedText("T. máu", 20, 47, 20, labelColor, 0);
                        drawNumber(gameScreen.scoreWin, 108, 49, 20);
                        viewport.drawOutlinedText("T. thời gian", 20, 67, 20, labelColor, 0);
                        drawNumber(gameScreen.scoreTime, 108, 69, 20);
                        viewport.drawOutlinedText("Batter tối đa" + gameScreen.maxCombo, 20, 87, 20, labelColor, 0);
                        drawNumber(gameScreen.scoreChain, 108, 89, 20);
                        viewport.drawOutlinedText("Perfect thưởng", 20, 107, 20, labelColor, 0);
                        drawNumber(gameScreen.scoreBonus, 108, 109, 20);
                        viewport.drawOutlinedText("ĐIểm", 20, 127, 20, labelColor, 0);
                        drawNumber(gameScreen.scoreTotal, 108, 129, 20);
                        viewport.drawOutlinedText("Tổng số", 20, 147, 20, labelColor, 0);
                        drawNumber(gameScreen.totalScore, 108, 149, 20);
                        break;
                    case 2:
                        int centerX = 136;
                        int centerY = 50;
                        int kills = gameScreen.kills;
                        // Kill digits are 27 px apart, placed so the last one is at centerX - 30.
                        if (kills < 10) {
                            viewport.drawSprite(hitDigits[kills], centerX - 30, centerY, 0, 20);
                        } else if (kills < 100) {
                            viewport.drawSprite(hitDigits[kills / 10], centerX - 57, centerY, 0, 20);
                            viewport.drawSprite(hitDigits[kills % 10], centerX - 30, centerY, 0, 20);
                        } else {
                            viewport.drawSprite(hitDigits[kills / 100], centerX - 84, centerY, 0, 20);
                            viewport.drawSprite(hitDigits[kills % 100 / 10], centerX - 57, centerY, 0, 20);
                            viewport.drawSprite(hitDigits[kills % 10], centerX - 30, centerY, 0, 20);
                        }
                        viewport.drawSprite(wordSprites[6], centerX, centerY - 10, 0, 20);
                        break;
                    case 3:
                        viewport.drawOutlinedText("Thời gian này", 20, 78, 20, labelColor, 0);
                        drawTime(gameScreen.roundSeconds, 118, 80);
                        viewport.drawOutlinedText(" thời gian", 20, 118, 20, labelColor, 0);
                        drawTime(gameScreen.totalSeconds, 118, 120);
                        break;
                }
                break;
            case 7:
                // Tutorial prompts: each eventState draws its key sprites, with keySprites[10]
                // drawn still between repeated keys; states without a case draw only the label at
                // the bottom right.
                switch (gameScreen.eventState) {
                    case 0:
                        drawKey(4, 88, 60, 0);
                        break;
                    case 1:
                        drawKey(6, 88, 60, 0);
                        break;
                    case 2:
                        drawKey(4, 68, 60, 0);
                        drawKey(10, 88, 59, 1);
                        drawKey(4, 108, 60, 0);
                        break;
                    case 3:
                        drawKey(6, 68, 60, 0);
                        drawKey(10, 88, 59, 1);
                        drawKey(6, 108, 60, 0);
                        break;
                    case 4:
                        drawKey(1, 58, 60, 0);
                        viewport.drawOutlinedText(",", 73, 60, 33, labelColor, 0);
                        drawKey(2, 88, 60, 0);
                        viewport.drawOutlinedText(",", 103, 60, 33, labelColor, 0);
                        drawKey(3, 118, 60, 0);
                        break;
                    case 5:
                        drawKey(4, 68, 60, 0);
                        drawKey(10, 88, 59, 1);
                        drawKey(4, 108, 60, 0);
                        break;
                    case 6:
                        drawKey(6, 68, 60, 0);
                        drawKey(10, 88, 59, 1);
                        drawKey(6, 108, 60, 0);
                        break;
                    case 7:
                        drawKey(5, 88, 60, 0);
                        break;
                    case 8:
                        viewport.drawOutlinedText("Lượt đối thủ", 88, 60, 33, labelColor, 0);
                        drawKey(5, 48, 80, 0);
                        drawKey(10, 68, 79, 1);
                        drawKey(5, 88, 80, 0);
                        drawKey(10, 108, 79, 1);
                        drawKey(5, 128, 80, 0);
                        break;
                    case 9:
                        drawKey(7, 88, 60, 0);
                        break;
                    case 10:
                        drawKey(8, 88, 60, 0);
                        break;
                    case 11:
                        drawKey(9, 88, 60, 0);
                        break;
                    case 12:
                        drawKey(1, 58, 60, 0);
                        viewport.drawOutlinedText(",", 73, 60, 33, labelColor, 0);
                        drawKey(2, 88, 60, 0);
                        viewport.drawOutlinedText(",", 103, 60, 33, labelColor, 0);
                        drawKey(3, 118, 60, 0);
                        break;
                    case 13:
                        // The key shown here depends on player one's character.
                        drawKey(airSpecialKeys[playerOne.characterId], 88, 60, 0);
                        break;
                    case 14:
                        viewport.drawOutlinedText("Lượt nhau khi các phòng khác", 88, 50, 17, labelColor, 0);
                        viewport.drawOutlinedText("Bạn có thể phá vỡ khác chống", 88, 70, 17, labelColor, 0);
                        viewport.drawOutlinedText("Các đập thứ ba đánh trúng ba chống sống", 88, 90, 17, labelColor, 0);
                        viewport.drawOutlinedText("Sẽ được bom và dao thẳng cứng", 88, 110, 17, labelColor, 0);
                        break;
                    case 16:
                        viewport.drawOutlinedText("Instant hit trong một chuyến bay hạ cánh", 88, 50, 17, labelColor,
                                0);
                        viewport.drawOutlinedText("nhấp đúp nhanh vào trái hoặc phải", 88, 70, 17, labelColor, 0);
                        viewport.drawOutlinedText("Cơ thể dodge phím có thể được", 88, 90, 17, labelColor, 0);
                        drawKey(4, 73, 30, 0);
                        drawKey(6, 103, 30, 0);
                        break;
                    case 30:
                        viewport.drawOutlinedText("Chính xác", 88, 50, 17, labelColor, 0);
                        break;
                }
                viewport.drawOutlinedText("Bỏ qua", 176, 158, 40, labelColor, 0);
                break;
        }
        // comboTimer is stepped after each draw, so drawComboCounter only sees 0 on a frame after
        // something else has reset it.
        if (playerOne.hitCount > 1) {
            drawComboCounter(playerOne, 0);
            playerOne.comboTimer++;
        }
        if (playerTwo.hitCount > 1) {
            drawComboCounter(playerTwo, 1);
            playerTwo.comboTimer++;
        }
        // Blinking notice while battleState is 5.
        if (gameScreen.battleState == 5 && animTick % 4 < 2) {
            viewport.drawOutlinedText("Hiện Auto, bấm phím 0 để kết thúc", 88, 60, 33, 16777215, 255);
        }
        // The HUD is drawn last, so it stays above every effect and overlay.
        drawHud();
    }

    void drawMissionHint() {
        // The hint is drawn for at most 21 frames. After that the hint is cleared and the matching
        // entry of gameScreen.hintShown is set.
        if (gameScreen.hintTicks <= 20 && gameScreen.activeHint != 0) {
            gameScreen.hintTicks++;
            drawHintText(gameScreen.activeHint, gameScreen.getRuleValue(gameScreen.activeHint));
        } else {
            gameScreen.triggerHint(0);
            // The switch reads activeHint after triggerHint(0) has run.
            switch (gameScreen.activeHint) {
                case 5:
                    gameScreen.hintShown[0] = true;
                    break;
                case 8:
                    gameScreen.hintShown[3] = true;
                    break;
                case 20:
                    gameScreen.hintShown[1] = true;
                    break;
                case 21:
                    gameScreen.hintShown[2] = true;
                    break;
                case 22:
                    gameScreen.hintShown[4] = true;
                    break;
                case 23:
                    gameScreen.hintShown[5] = true;
                    break;
            }
        }
    }

    /**
     * Hints 1..4 show progress as current/target, with the target from getRuleValue; the others
     * show fixed text. drawString treats anchor 0 as TOP|LEFT, so text starts at (30, 104).
     */
    void drawHintText(int hint, int target) {
        graphics.setColor(16711680);
        switch (hint) {
            case 1:
                graphics.drawString("Kẻ thù đang thất thế" + gameScreen.playerTwo.guardBreaks + "/" + target, 30, 104, 0);
                break;
            case 2:
                graphics.drawString("Người chơi được chia chống" + gameScreen.playerOne.guardBreaks + "/" + target, 30, 104, 0);
                break;
            case 3:
                graphics.drawString("Uke" + gameScreen.rolls + "/" + target, 30, 104, 0);
                break;
            case 4:
                graphics.drawString("Air taxi" + gameScreen.airDashes + "/" + target, 30, 104, 0);
                break;
            case 5:
                graphics.drawString("Đã nhấn không khí sẽ giết các đối thủ", 30, 104, 0);
                break;
            case 8:
                graphics.drawString("Hiện nay có ít hơn 20% máu", 30, 104, 0);
                break;
            case 20:
                graphics.drawString("7 đối thủ đã bị giết", 30, 104, 0);
                break;
            case 21:
                graphics.drawString("8 đối thủ đã bị giết", 30, 104, 0);
                break;
            case 22:
                graphics.drawString("9 HIT", 30, 104, 0);
                break;
            case 23:
                graphics.drawString("Đã đạt 20 trận chiến", 30, 104, 0);
                break;
        }
    }

    /**
     * Fills the viewport's view size, which paintState sets to 176×208 each frame.
     */
    void fillScreen(int color) {
        viewport.setColor(color);
        viewport.fillRect(0, 0, viewport.viewWidth, viewport.viewHeight);
    }

    /**
     * Special-move cut-in. On the first locked frame it picks the streak direction from the
     * triggering fighter's move and scatters 20 streaks; every frame it moves the streaks, plays
     * each fighter's charge frames and panels, and advances both effectStep counters.
     */
    void drawSpecialScene() {
        viewport.setColor(463667);
        viewport.fillRect(0, 0, viewport.viewWidth, viewport.viewHeight);
        if (gameScreen.lockFrame == 0) {
            if (playerTwo.pendingCombo) {
                playerTwo.effectStep = 0;
                playerTwo.pendingCombo = false;
                // specialScenes is indexed by moveIndex - 4, so moveIndex must be at least 4 here.
                // The same applies in drawChargeEffect.
                sceneDirection = specialScenes[playerTwo.characterId][playerTwo.moveIndex - 4][2];
                sceneFacingLeft = playerTwo.facingLeft;
            }
            // Player one is checked second, so its direction wins when both fighters triggered on
            // the same frame.
            if (playerOne.pendingCombo) {
                playerOne.effectStep = 0;
                playerOne.pendingCombo = false;
                sceneDirection = specialScenes[playerOne.characterId][playerOne.moveIndex - 4][2];
                sceneFacingLeft = playerOne.facingLeft;
            }
            // Facing right adds 3 to reach the mirrored direction: type 1 becomes 4 and type 4
            // wraps to 1.
            sceneDirection = (sceneDirection + (sceneFacingLeft ? 0 : 3)) % 6;
            effectX = -182;
            effectY = 128;
            // Each streak gets a sprite choice of 0 or 1, an x below 176 and a y below 188.
            for (int i = 0; i < effects.length; i++) {
                effects[i][0] = Collision.randomBelow(2);
                effects[i][1] = Collision.randomBelow(176);
                effects[i][2] = Collision.randomBelow(188);
            }
        }
        // Directions 0..2 move right (down, up, level) and 3..5 move left in the same order, 10 px
        // per frame on each moving axis. Diagonals use charge sprite 20 or 21, level streaks 18 or
        // 19.
        switch (sceneDirection) {
            case 0:
                spriteOffset = 20;
                flipMode = 2;
                dxStep = 10;
                dyStep = 10;
                break;
            case 1:
                spriteOffset = 20;
                flipMode = 3;
                dxStep = 10;
                dyStep = -10;
                break;
            case 2:
                spriteOffset = 18;
                flipMode = 2;
                dxStep = 10;
                dyStep = 0;
                break;
            case 3:
                spriteOffset = 20;
                flipMode = 0;
                dxStep = -10;
                dyStep = 10;
                break;
            case 4:
                spriteOffset = 20;
                flipMode = 5;
                dxStep = -10;
                dyStep = -10;
                break;
            case 5:
                spriteOffset = 18;
                flipMode = 0;
                dxStep = -10;
                dyStep = 0;
                break;
        }
        // Streaks are not wrapped, so they drift off screen as the scene runs.
        for (int i = 0; i < effects.length; i++) {
            viewport.drawSprite(chargeSprites[effects[i][0] + spriteOffset], effects[i][1], effects[i][2], flipMode, 20);
            effects[i][1] += dxStep;
            effects[i][2] += dyStep;
        }
        // Each fighter's charge animation plays while effectStep is inside chargeFrames. The
        // side panels appear from step 2, the beam for steps 2..4, and player one's white flash at
        // step 5.
        if (playerOne.effectStep < chargeFrames.length) {
            if (playerOne.effectStep > 1) {
                renderer.drawSprite(chargeSprites[chargePanels[playerOne.characterId][0]], 10, 40, 0, 20);
                renderer.drawSprite(chargeSprites[chargePanels[playerOne.characterId][1]], 10, 100, 0, 20);
                if (playerOne.effectStep < 5) {
                    drawChargeEffect(playerOne);
                }
            }
            drawAnimFrames(chargeSprites, chargeFrames, playerOne.posX + playerOne.offsetX, playerOne.extent, playerOne.effectStep, playerOne.facingLeft);
            if (playerOne.effectStep == 5) {
                fillScreen(16777215);
            }
        }
        // effectStep keeps counting past the end of chargeFrames, so the animation plays once per
        // trigger.
        playerOne.effectStep++;
        if (playerTwo.effectStep < chargeFrames.length) {
            if (playerTwo.effectStep > 1) {
                renderer.drawSprite(chargeSprites[chargePanels[playerTwo.characterId][0]], 116, 40, 0, 20);
                renderer.drawSprite(chargeSprites[chargePanels[playerTwo.characterId][1]], 116, 100, 0, 20);
                if (playerTwo.effectStep < 5) {
                    drawChargeEffect(playerTwo);
                }
            }
            drawAnimFrames(chargeSprites, chargeFrames, playerTwo.posX + playerTwo.offsetX, playerTwo.extent, playerTwo.effectStep, playerTwo.facingLeft);
        }
        playerTwo.effectStep++;
        viewport.setClip(0, 0, viewport.viewWidth, viewport.viewHeight);
    }

    /**
     * Builds the fighter's beam as a line of 14 copies of one charge sprite, placed by mode. Modes
     * 0 and 1 are diagonals stepping 16 px down and 16 px right or left from the fighter; mode 2
     * is a level row stepping 32 px at y extent - 8, spanning 448 px from x 0.
     */
    void drawChargeEffect(Fighter player) {
        int type = specialScenes[player.characterId][player.moveIndex - 4][2];
        int mode;
        // Types 2 and 5 (type % 3 == 2) give the level mode; the others give 0 or 1 by parity,
        // with facing right adding 1. Example: type 3 facing left gives 1, type 0 facing right
        // gives 1, type 4 facing left gives 0.
        if (type % 3 < 2) {
            mode = (type + (player.facingLeft ? 0 : 1)) % 2;
        } else {
            mode = 2;
        }
        switch (mode) {
            case 0:
                player.effectX = player.posX + player.offsetX - player.extent - 10;
                player.stepX = 16;
                player.effectY = 0;
                player.stepY = 16;
                player.effectFrame = 15;
                player.effectFlip = 2;
                break;
            case 1:
                player.effectX = player.posX + player.offsetX + player.extent - 26;
                player.stepX = -16;
                player.effectY = 0;
                player.stepY = 16;
                player.effectFrame = 15;
                player.effectFlip = 0;
                break;
            case 2:
                player.effectX = 0;
                player.stepX = 32;
                player.effectY = player.extent - 8;
                player.stepY = 0;
                player.effectFrame = 14;
                player.effectFlip = 0;
                break;
        }
        for (int i = 0; i < 14; i++) {
            renderer.drawSpriteIfVisible(chargeSprites[player.effectFrame], player.effectX + i * player.stepX, player.effectY + i * player.stepY, player.effectFlip);
        }
    }

    /**
     * Flat ellipse under a visible fighter on ground line y 185. Its half-width is half the body
     * width minus jumpHeight / 6, plus 5: a 30 px body gives 20 on the ground and 10 at jumpHeight
     * 60.
     */
    void drawShadow(Fighter player) {
        if (player.shadowVisible) {
            graphics.setColor(0);
            int radius = Math.abs(player.bodyLeft - player.bodyRight) / 2 - player.jumpHeight / 6 + 5;
            graphics.fillArc(viewport.toScreenX(player.posX - radius), viewport.toScreenY(185), radius * 2, 6, 0, 360);
        }
    }

    /**
     * Draws the stage background. The local stageWidth holds the camera scroll on entry; each
     * layer sets viewport.scrollX to a fraction of it for parallax, and the value is restored at
     * the end so fighters and effects use the real scroll.
     */
    void drawStage() {
        int stageWidth = viewport.scrollX;
        graphics.setColor(stageColors[stageId]);
        // Flat stage colour fill, shifted by the scroll so it moves with the world.
        graphics.fillRect(-viewport.scrollX, viewport.boundTop, viewport.boundWidth, 188);
        if (stageId == 0) {
            // Stage 0's fixed props scroll at 3/4 of the camera speed.
            viewport.scrollX = stageWidth * 3 / 4;
            renderer.drawSpriteIfVisible(mapTiles[4], -1, 33, 0);
            renderer.drawSpriteIfVisible(mapTiles[4], 276, 33, 2);
            int[][] rows = {{1, 5, 1, 4}, {1, 5, 1, 4}, {1, 5, 1, 4}, {1, 7, 1, 4}, {0}, {0}};
            int[][][] frames = {{{74, 198, 0}}, {{74, 134, 0}}, {{74, 70, 0}}, {{74, 47, 0}},
                    {{67, 70, 0}, {67, 134, 0}, {68, 198, 0}, {282, 70, 2}, {282, 134, 2}, {282, 198, 2}},
                    {{68, 49, 0}, {282, 49, 2}}};
            // Each row's sprite index switches between the two sets every two frames, animating
            // the props.
            byte[][] spriteSets = {{5, 5, 5, 7, 6, 8}, {9, 9, 9, 11, 10, 12}};
            for (int row = 0; row < rows.length; row++) {
                int spriteIndex;
                if (animTick % 4 < 2) {
                    spriteIndex = spriteSets[0][row];
                } else {
                    spriteIndex = spriteSets[1][row];
                }
                // Row type 1 tiles one sprite in a grid of rows[row][2] rows by rows[row][3]
                // columns from the row's first placement; type 0 draws every placement listed for
                // the row.
                switch (rows[row][0]) {
                    case 0:
                        for (int i = 0; i < frames[row].length; i++) {
                            renderer.drawSpriteIfVisible(mapTiles[spriteIndex], frames[row][i][0], frames[row][i][1], frames[row][i][2]);
                        }
                        break;
                    case 1:
                        for (int i = 0; i < rows[row][2]; i++) {
                            for (int j = 0; j < rows[row][3]; j++) {
                                renderer.drawSpriteIfVisible(mapTiles[spriteIndex], frames[row][0][0] + j * mapTiles[spriteIndex].getWidth(), frames[row][0][1] + i * mapTiles[spriteIndex].getHeight(),
                                        frames[row][0][2]);
                            }
                        }
                        break;
                }
            }
        }
        if (stageId == 5) {
            int[] offsets = {0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 12, 12, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1,
                    0};
            int[][][] cloudFrames = {{{14, 70}, {14, 70}, {14, 70}, {14, 70}, {13, 69}, {13, 69}, {13, 69}, {13, 69}},
                    {{13, 71}, {13, 71}, {14, 72}, {14, 72}, {14, 72}, {14, 72}, {13, 71}, {13, 71}},
                    {{14, 85}, {14, 85}, {13, 84}, {13, 84}, {13, 84}, {13, 84}, {14, 85}, {14, 85}},
                    {{14, 93}, {13, 92}, {13, 92}, {13, 92}, {13, 92}, {14, 93}, {14, 93}, {14, 93}},
                    {{13, 79}, {13, 79}, {13, 79}, {14, 80}, {14, 80}, {14, 80}, {14, 80}, {13, 79}}};
            // The tiled band scrolls left 2 px per frame and jumps back once it has moved a full
            // tile width, which keeps the 14 copies seamless.
            if (bgScrollX > -mapTiles[0].getWidth() + 1) {
                bgScrollX -= 2;
            } else {
                bgScrollX = 0;
            }
            // bgFrame cycles through 30 bob offsets that rise from 0 to 12 and back, lifting the
            // band and clouds together.
            if (bgFrame < offsets.length - 1) {
                bgFrame++;
            } else {
                bgFrame = 0;
            }
            for (int i = 0; i < 14; i++) {
                renderer.drawSpriteIfVisible(mapTiles[0], bgScrollX + i * mapTiles[0].getWidth(), -offsets[bgFrame], 0);
            }
            for (int i = 0; i < cloudX.length; i++) {
                // Each cloud drifts left 2 px per frame and reappears at the stage's right bound
                // after passing x -60; cloudFrames gives it 8 frames of tile and y.
                if (cloudX[i] > -60) {
                    cloudX[i] -= 2;
                } else {
                    cloudX[i] = viewport.boundWidth;
                }
                int frame = animTick % cloudFrames[i].length;
                if (cloudFrames[i][frame][0] > -1) {
                    renderer.drawSpriteIfVisible(mapTiles[cloudFrames[i][frame][0]], cloudX[i], cloudFrames[i][frame][1] - offsets[bgFrame], 0);
                }
            }
        }
        // Each stage layer scrolls at layerSpeeds / 12 of the camera: 6 is half speed and 12 is
        // full. mapLayout[i] belongs to layer i and comes from the same load in loadResources(4),
        // so stageId and mapLayout must come from the same load.
        for (int i = 0; i < stageLayers[stageId].length; i++) {
            viewport.scrollX = layerSpeeds[stageId][i] * stageWidth / 12;
            switch (stageLayers[stageId][i][0]) {
                case 0:
                    for (int j = 0; j < mapLayout[i].length; j++) {
                        renderer.drawSpriteIfVisible(mapTiles[stageLayers[stageId][i][1]], mapLayout[i][j][0], mapLayout[i][j][1], mapLayout[i][j][2]);
                    }
                    break;
                case 1:
                    for (int j = 0; j < stageLayers[stageId][i][2]; j++) {
                        for (int k = 0; k < stageLayers[stageId][i][3]; k++) {
                            renderer.drawSpriteIfVisible(mapTiles[stageLayers[stageId][i][1]], mapLayout[i][0][0] + k * mapTiles[stageLayers[stageId][i][1]].getWidth(),
                                    mapLayout[i][0][1] + j * mapTiles[stageLayers[stageId][i][1]].getHeight(), mapLayout[i][0][2]);
                        }
                    }
                    break;
                case 2:
                    int frame = animTick % mapLayout[i].length;
                    if (mapLayout[i][frame][0] > -1) {
                        renderer.drawSpriteIfVisible(mapTiles[mapLayout[i][frame][0]], mapLayout[i][frame][1], mapLayout[i][frame][2], 0);
                    }
                    break;
            }
        }
        // Stage 1 glow: one sprite drifting left 1 px per frame and wrapping at -120, plus a
        // three-part group moving 6 px left and 1 px up per frame from (boundWidth, 80) until y
        // reaches -20.
        if (stageId == 1) {
            byte[][] glowFrames = {{6, 74}, {7, 84}, {8, 87}};
            byte[][] glowParts = {{9, -7, -10}, {10, -1, -2}, {11, -7, -10}};
            byte[][] glowSteps = {{0, 0}, {30, -4}, {60, 6}};
            if (glowX > -120) {
                glowX--;
            } else {
                glowX = viewport.boundWidth;
            }
            if (glowOffsetY > -20) {
                glowOffsetX -= 6;
                glowOffsetY--;
            } else {
                glowOffsetX = viewport.boundWidth;
                glowOffsetY = 80;
            }
            // animTick % 12 / 4 steps through the three glow frames, each held 4 frames; the parts
            // use animTick + i so they are out of phase.
            renderer.drawSpriteIfVisible(mapTiles[glowFrames[animTick % 12 / 4][0]], glowX, glowFrames[animTick % 12 / 4][1], 0);
            for (int i = 0; i < 3; i++) {
                renderer.drawSpriteIfVisible(mapTiles[glowParts[(animTick + i) % 12 / 4][0]], glowOffsetX + glowSteps[i][0] + glowParts[(animTick + i) % 12 / 4][1],
                        glowOffsetY + glowParts[(animTick + i) % 12 / 4][2] + glowSteps[i][1], 0);
            }
        }
        // Restores the camera scroll changed by the layer loop.
        viewport.scrollX = stageWidth;
    }

    /**
     * Fight HUD: health bars with a damage trail, life portraits, round pips, guard line, clock,
     * rage bars with level icons and round win marks.
     */
    void drawHud() {
        // Each 80 points of rage fills one bar level. Passing into a new level restarts the
        // three-frame intro animation below.
        if (playerOne.rage / 80 > playerOne.prevBlocks) {
            playerOne.introStep = 0;
        }
        playerOne.prevBlocks = playerOne.rage / 80;
        if (playerTwo.rage / 80 > playerTwo.prevBlocks) {
            playerTwo.introStep = 0;
        }
        playerTwo.prevBlocks = playerTwo.rage / 80;
        int barWidth = 55;
        int barOffset = 10;
        int barLeft = 2;
        int barRight = 119;
        int barY = 14;
        int barMaxX = 58;
        int blockX = 4;
        int blockY = 20;
        int blockRight = 156;
        int blockYOffset = 195;
        // Player one's displayed health climbs 2 per frame towards the real health and drops to it
        // at once.
        if (healthP1 < playerOne.hp) {
            healthP1 += 2;
        } else {
            healthP1 = playerOne.hp;
        }
        // Trails fall 1 per frame towards health, so a hit leaves a strip that shrinks over the
        // following frames.
        if (trailP1 > healthP1) {
            trailP1--;
        } else {
            trailP1 = healthP1;
        }
        if (trailP2 > playerTwo.hp) {
            trailP2--;
        } else {
            trailP2 = playerTwo.hp;
        }
        renderer.drawSprite(fightHud[23], barLeft, barY, 0, 20);
        renderer.drawSprite(fightHud[4], barRight, barY, 0, 20);
        graphics.setColor(16711680);
        // The missing part is filled in red. Example: maxHp 100, hp 60 and width 55 leave
        // 33 px of bar and 22 px of red. maxHp must not be 0.
        graphics.fillRect(barLeft + healthP1 * barWidth / playerOne.maxHp, barY, barWidth - healthP1 * barWidth / playerOne.maxHp, barOffset);
        graphics.fillRect(barRight, barY, barWidth - playerTwo.hp * barWidth / playerTwo.maxHp, barOffset);
        graphics.setColor(2361859);
        // The trail's missing part is drawn over the red: maxHp 100, health 60 and trail 80 paint
        // red from 33 and dark from 44, leaving an 11 px red strip for the recent damage. Player
        // two's missing parts grow from x 119, the left end of its bar.
        graphics.fillRect(barLeft + trailP1 * barWidth / playerOne.maxHp, barY, barWidth - trailP1 * barWidth / playerOne.maxHp, barOffset);
        graphics.fillRect(barRight, barY, barWidth - trailP2 * barWidth / playerTwo.maxHp, barOffset);
        renderer.drawSprite(fightHud[0], 176, 0, 0, 24);
        renderer.drawSprite(fightHud[0], 0, 0, 2, 20);
        renderer.drawSprite(lhIcons[0], 0, 5, 2, 20);
        renderer.drawSprite(lhIcons[1], 176, 5, 0, 24);
        renderer.drawSprite(fightHud[5], 54, 27, 0, 20);
        drawRoundPips(playerOne, 40);
        drawRoundPips(playerTwo, 120);
        graphics.setColor(2030572);
        // 24 units of guardMeter fill 54 px. drawRoundPips sets it to 12, which is half.
        graphics.fillRect(60, 29, gameScreen.guardMeter * 54 / 24, 1);
        // Two-digit clock while it runs and 00 otherwise; each digit indexes the ten number
        // sprites.
        if (gameScreen.clockRunning) {
            drawSmallDigit(gameScreen.timeLeft / 10, 63, 2);
            drawSmallDigit(gameScreen.timeLeft % 10, 88, 2);
        } else {
            drawSmallDigit(0, 63, 2);
            drawSmallDigit(0, 88, 2);
        }
        int blocksOne;
        // 400 is five full levels. The bar shows full instead of 400 % 80 = 0. Rage is assumed to
        // stay at 400 or less, since fightHud[rage / 80 + 17] then tops out at index 22.
        if (playerOne.rage == 400) {
            blocksOne = 80;
        } else {
            blocksOne = playerOne.rage % 80;
        }
        int blocksTwo;
        if (playerTwo.rage == 400) {
            blocksTwo = 80;
        } else {
            blocksTwo = playerTwo.rage % 80;
        }
        renderer.drawSprite(fightHud[2], 75, 191, 0, 20);
        renderer.drawSprite(fightHud[1], 19, 194, 0, 20);
        renderer.drawSprite(fightHud[1], 98, 194, 2, 20);
        graphics.setColor(2661272);
        // Each rage bar fills blocks * 58 / 80 px in four 1 px stripes: rage 200 is level 2 with
        // 40 left over, filling 29 px. Player two's bar grows leftwards from x 156.
        graphics.fillRect(blockY, blockYOffset, blocksOne * barMaxX / 80, 1);
        graphics.fillRect(blockRight - blocksTwo * barMaxX / 80, blockYOffset, blocksTwo * barMaxX / 80, 1);
        graphics.fillRect(blockY, blockYOffset + 2, blocksOne * barMaxX / 80, 1);
        graphics.fillRect(blockRight - blocksTwo * barMaxX / 80, blockYOffset + 2, blocksTwo * barMaxX / 80, 1);
        graphics.setColor(9699319);
        graphics.fillRect(blockY, blockYOffset + 1, blocksOne * barMaxX / 80, 1);
        graphics.fillRect(blockRight - blocksTwo * barMaxX / 80, blockYOffset + 1, blocksTwo * barMaxX / 80, 1);
        graphics.setColor(20544);
        graphics.fillRect(blockY, blockYOffset + 3, blocksOne * barMaxX / 80, 1);
        graphics.fillRect(blockRight - blocksTwo * barMaxX / 80, blockYOffset + 3, blocksTwo * barMaxX / 80, 1);
        // After a new level the portrait plays fightHud 12, 13 and 14 once, then idles through
        // 9..11.
        if (playerOne.introStep < 3) {
            renderer.drawSprite(fightHud[12 + playerOne.introStep], -8, 208, 0, 36);
            playerOne.introStep++;
        } else {
            renderer.drawSprite(fightHud[9 + animTick % 3], -8, 208, 0, 36);
        }
        // With at least one full level, fightHud[15] and [16] alternate and fightHud[17 + level]
        // shows the level; below one level only fightHud[15] is drawn.
        if (playerOne.rage / 80 > 0) {
            if (animTick % 4 < 2) {
                renderer.drawSprite(fightHud[15], 0, 208, 0, 36);
            } else {
                renderer.drawSprite(fightHud[16], 0, 208, 0, 36);
            }
            renderer.drawSprite(fightHud[playerOne.rage / 80 + 17], 2, 188, 0, 20);
        } else {
            renderer.drawSprite(fightHud[15], 0, 208, 0, 36);
        }
        // During the three intro frames fightHud[16] is drawn as well.
        if (playerOne.introStep < 3) {
            renderer.drawSprite(fightHud[16], 0, 208, 0, 36);
        }
        if (playerTwo.introStep < 3) {
            renderer.drawSprite(fightHud[12 + playerTwo.introStep], 184, 208, 2, 40);
            playerTwo.introStep++;
        } else {
            renderer.drawSprite(fightHud[9 + animTick % 3], 184, 208, 2, 40);
        }
        if (playerTwo.rage / 80 > 0) {
            if (animTick % 4 < 2) {
                renderer.drawSprite(fightHud[15], 176, 208, 2, 40);
            } else {
                renderer.drawSprite(fightHud[16], 176, 208, 2, 40);
            }
            renderer.drawSprite(fightHud[playerTwo.rage / 80 + 17], 174, 188, 0, 24);
        } else {
            renderer.drawSprite(fightHud[15], 176, 208, 2, 40);
        }
        if (playerTwo.introStep < 3) {
            renderer.drawSprite(fightHud[16], 176, 208, 2, 40);
        }
        // One or two win marks per side, 7 px apart.
        if (gameScreen.playerOneWins > 0) {
            renderer.drawSprite(fightHud[3], 38, 9, 0, 20);
        }
        if (gameScreen.playerOneWins > 1) {
            renderer.drawSprite(fightHud[3], 45, 9, 0, 20);
        }
        if (gameScreen.playerTwoWins > 0) {
            renderer.drawSprite(fightHud[3], 134, 9, 0, 20);
        }
        if (gameScreen.playerTwoWins > 1) {
            renderer.drawSprite(fightHud[3], 127, 9, 0, 20);
        }
    }

    void drawRoundPips(Fighter player, int x) {
        // Below a knockTimer of 3 the two pips spread by one pixel per tick. From 3 to 5 they stay
        // at the widest spread. Reaching 5 sets gameScreen.guardMeter from this draw code.
        if (player.knockTimer < 6) {
            if (player.knockTimer < 3) {
                renderer.drawSprite(fightHud[7], x, 22 + player.knockTimer, 0, 20);
                renderer.drawSprite(fightHud[8], x + 7, 22 - player.knockTimer, 0, 20);
            } else {
                renderer.drawSprite(fightHud[7], x, 24, 0, 20);
                renderer.drawSprite(fightHud[8], x + 7, 20, 0, 20);
            }
            if (player.knockTimer == 5) {
                gameScreen.guardMeter = 12;
            }
        } else {
            // From a knockTimer of 6 the pips blink only while hitLanded is set. The flag is
            // cleared after every draw, so the game must set it again each frame to keep the blink
            // going.
            if (player.hitLanded) {
                player.blinkToggle = !player.blinkToggle;
            } else {
                player.blinkToggle = false;
            }
            if (player.blinkToggle) {
                renderer.drawSprite(fightHud[7], x, 22, 0, 20);
                renderer.drawSprite(fightHud[8], x + 7, 22, 0, 20);
            } else {
                renderer.drawSprite(fightHud[6], x, 22, 0, 20);
            }
            player.hitLanded = false;
        }
    }

    /**
     * digit must be 0..9, the ten loaded number sprites.
     */
    void drawSmallDigit(int digit, int x, int y) {
        renderer.drawSprite(numberSprites[digit], x, y, 0, 20);
    }

    /**
     * smallNumber is a strip of 8 px wide cells; clipping to one cell and shifting the strip left
     * by digit * 8 shows just that cell, so digit 3 draws the strip from x - 24. The clip is then
     * reset to the whole view, dropping any clip the caller had set.
     */
    void drawDigit(int digit, int x, int y) {
        viewport.setClip(x, y, 8, 9);
        viewport.drawSprite(smallNumber, x - digit * 8, y, 0, 20);
        viewport.setClip(0, 0, viewport.viewWidth, viewport.viewHeight);
    }

    /**
     * Draws a non-negative integer with smallNumber cells 9 px apart: align 20 starts at x, align
     * 24 ends at x, and any other align draws nothing. A negative value fails, since
     * Integer.valueOf cannot parse the '-' sign.
     */
    void drawNumber(int value, int x, int y, int align) {
        String text = String.valueOf(value);
        if (align == 20) {
            for (int i = 0; i < text.length(); i++) {
                drawDigit(Integer.valueOf(String.valueOf(text.charAt(i))), x + i * 9, y);
            }
            return;
        }
        if (align == 24) {
            for (int i = 0; i < text.length(); i++) {
                drawDigit(Integer.valueOf(String.valueOf(text.charAt(i))), x - (text.length() - i) * 9, y);
            }
            return;
        }
    }

    /**
     * Right-aligned number in hit digits 16 px apart, ending at x.
     */
    void drawScore(int value, int x, int y) {
        String text = String.valueOf(value);
        for (int i = 0; i < text.length(); i++) {
            drawHitDigit(Integer.valueOf(String.valueOf(text.charAt(i))), x - (text.length() - i) * 16, y);
        }
    }

    /**
     * animated 0 bobs the key 1 px every two frames; any other value draws it still, as the
     * callers do for keySprites[10].
     */
    void drawKey(int keyIndex, int x, int y, int animated) {
        if (animated == 0) {
            if (animTick % 4 < 2) {
                viewport.drawSprite(keySprites[keyIndex], x, y, 0, 33);
            } else {
                viewport.drawSprite(keySprites[keyIndex], x, y + 1, 0, 33);
            }
        } else {
            viewport.drawSprite(keySprites[keyIndex], x, y, 0, 33);
        }
    }

    /**
     * Combo counter: side 0 draws digits from x 2 with the label right after them; side 1 places
     * the digits so the last ends at x 117 and puts the label at x 143. The label is hitDigits[11]
     * while blinkOn is set and hitDigits[10] otherwise.
     */
    void drawComboCounter(Fighter player, int side) {
        if (player.comboTimer == 0) {
            // blinkOn flips only on frames where comboTimer is 0; on every other frame it is
            // forced on.
            player.blinkOn = !player.blinkOn;
        } else {
            player.blinkOn = true;
        }
        if (side == 0) {
            int x;
            // Digits are 26 px apart. hitCount must stay below 1000 so that hitCount / 100 is
            // a single digit: hitDigits has 12 entries and 10 and 11 are labels.
            if (player.hitCount < 10) {
                drawHitDigit(player.hitCount, 2, 74);
                x = 28;
            } else if (player.hitCount < 100) {
                drawHitDigit(player.hitCount / 10, 2, 74);
                drawHitDigit(player.hitCount % 10, 28, 74);
                x = 54;
            } else {
                drawHitDigit(player.hitCount / 100, 2, 74);
                drawHitDigit(player.hitCount % 100 / 10, 28, 74);
                drawHitDigit(player.hitCount % 10, 54, 74);
                x = 80;
            }
            if (!player.blinkOn) {
                viewport.drawSprite(hitDigits[10], x, 66, 0, 20);
            } else {
                viewport.drawSprite(hitDigits[11], x, 66, 0, 20);
            }
        } else {
            if (player.hitCount < 10) {
                drawHitDigit(player.hitCount, 117, 74);
            } else if (player.hitCount < 100) {
                drawHitDigit(player.hitCount / 10, 91, 74);
                drawHitDigit(player.hitCount % 10, 117, 74);
            } else {
                drawHitDigit(player.hitCount / 100, 65, 74);
                drawHitDigit(player.hitCount % 100 / 10, 91, 74);
                drawHitDigit(player.hitCount % 10, 117, 74);
            }
            if (!player.blinkOn) {
                viewport.drawSprite(hitDigits[10], 143, 66, 0, 20);
            } else {
                viewport.drawSprite(hitDigits[11], 143, 66, 0, 20);
            }
        }
    }

    /**
     * digit indexes hitDigits directly, so 0..11 are valid.
     */
    void drawHitDigit(int digit, int x, int y) {
        viewport.drawSprite(hitDigits[digit], x, y, 0, 20);
    }

    /**
     * Draws queued effects whose column 2 is 1. Column 5 chooses the spritePartGroups row and
     * column 3 the step. A facing value of 0 picks the unmirrored branch of drawAnimFrames.
     */
    void drawEffects() {
        int[][] active = gameScreen.effectSlots;
        for (int i = 0; i < active.length; i++) {
            if (active[i][2] == 1) {
                byte frame = spritePartGroups[active[i][5]][active[i][3]];
                drawAnimFrames(effectSprites, spriteParts, active[i][0], active[i][1], frame, active[i][4] == 0);
            }
        }
    }

    public void onShow() {
    }

    public void onMessage(String message) {
    }

    /**
     * Anchor 65 is BASELINE|HCENTER, so the lines are centred on x 88 with their baselines 30 px
     * apart.
     */
    public void drawContactInfo() {
        drawBackground();
        drawSprites();
        graphics.setColor(labelColor);
        graphics.drawString("Dịch vụ khách hàng Điện thoại:", 88, 30, 65);
        graphics.drawString("4001234567", 88, 60, 65);
        graphics.drawString("010-12345678", 88, 90, 65);
        drawSoftKeyRight();
    }

    /**
     * Four volume bars 14 px apart; bars 1 up to music.volume are lit and the rest dim, so volume
     * 0 lights none.
     */
    public void drawVolume() {
        drawBackground();
        drawSprites();
        graphics.setColor(labelColor);
        renderer.drawSprite(pauseSprites[7], 88, 28, 0, 17);
        graphics.drawString("音量", 40, 100, 20);
        for (int i = 1; i < 5; i++) {
            if (i <= music.volume) {
                graphics.setColor(3329215);
            } else {
                graphics.setColor(20066);
            }
            graphics.fillRect(85 + (i - 1) * 14, 100, 6, 14);
        }
        drawSoftKeyLeft();
    }

    /**
     * The selected difficulty name is centred on x 110 between two blinking arrows.
     */
    public void drawDifficulty() {
        drawBackground();
        drawSprites();
        graphics.setColor(labelColor);
        graphics.drawString("Khó khăn", 40, 104, 20);
        renderer.drawSprite(uiSprites[animTick % 4 / 2 + 1], 90, 106, 2, 24);
        renderer.drawSprite(uiSprites[animTick % 4 / 2 + 1], 130, 106, 0, 20);
        graphics.drawString(difficultyNames[gameScreen.difficultySel], 110, 104, 17);
        drawSoftKeyLeft();
        drawSoftKeyRight();
    }

    public void onPlatformTick() {
    }

    /**
     * Loads the sprites for one resource id into their field; unloadResources takes the same ids.
     * Ids 1 and 11 load player two's and player one's body sheet, animation sheet and life
     * portrait; 4 loads the stage layout and tiles together; 40, 53 and 54 load only when not yet
     * loaded. Unknown ids do nothing.
     */
    public void loadResources(int id) {
        switch (id) {
            case 1: {
                Sprite bodySprite;
                // Variant characters combine the base sheet with a per-variant data file through
                // Collision.loadImage; the base variant is read directly by loadSprite with its
                // stored size.
                if (playerTwo.variant > 0) {
                    Image image = Collision.loadImage("/image/actors/" + playerTwo.characterId + "/00.thumb",
                            "/image/actors/" + playerTwo.characterId + "/0" + playerTwo.variant + ".dat", characterValues[playerTwo.characterId], characterTimes[playerTwo.characterId], (byte) 4);
                    bodySprite = new Sprite(image, image.getWidth(), image.getHeight());
                } else {
                    bodySprite = loadSprite("actors/" + playerTwo.characterId + "/00.thumb", characterValues[playerTwo.characterId]);
                }
                // Old images are released first, then the sheet is cut into frames with bodyCrops;
                // the crop list is cleared afterwards, so the fighter must supply new crops before
                // this id is loaded again.
                playerTwo.releaseBodyImage();
                playerTwoBody = renderer.cropSprites(playerTwo.bodyCrops, bodySprite);
                playerTwo.setBodySprites(playerTwoBody);
                playerTwo.bodyCrops = null;
                // The animation sheet name is rank + 1 in two digits, so rank 0 reads 01.thumb
                // with size characterRecords[character][0]. Both frame sets share the cut sprites.
                Sprite animSprite = loadSprite("actors/" + playerTwo.characterId + "/" + thumbName(playerTwo.rank + 1), characterRecords[playerTwo.characterId][playerTwo.rank]);
                playerTwo.releaseAnimImage();
                playerTwoAnim = renderer.cropSprites(playerTwo.animCrops, animSprite);
                playerTwo.bodyFrames.setSprites(playerTwoAnim);
                playerTwo.animFrames.setSprites(playerTwoAnim);
                playerTwo.animCrops = null;
                // The base variant reads the portrait file as is; other variants combine it with a
                // per-variant data file.
                if (playerTwo.variant == 0) {
                    lhIcons[1] = loadImageSprite("lh/" + thumbName(playerTwo.characterId));
                } else {
                    Image image = Collision.loadImage("/image/lh/" + thumbName(playerTwo.characterId), "/image/lh/" + playerTwo.characterId + String.valueOf(playerTwo.variant) + ".date", characterSizes[playerTwo.characterId][0], characterSizes[playerTwo.characterId][1], (byte) 0);
                    lhIcons[1] = new Sprite(image, image.getWidth(), image.getHeight());
                }
                Collision.releaseImages();
                break;
            }
            case 3:
                effectSprites = loadSpriteSet("effect", 24);
                break;
            case 4:
                stageId = gameScreen.stageTrack;
                // Tile count per stage for stages 0..5: stage 3, for example, loads 18 tiles.
                int[] sizes = {13, 12, 16, 18, 19, 15};
                mapLayout = Collision.loadMap("/datas/" + stageId + ".map", stageLayers[stageId].length);
                mapTiles = loadSpriteSet("map/0" + String.valueOf(stageId), sizes[stageId]);
                break;
            case 5:
                numberSprites = loadSpriteSet("number", 10);
                break;
            case 6:
                fightHud = loadSpriteSet("fightsurface", 24);
                break;
            case 7:
                // heads[0..5] are base heads, heads[6..11] variant 1 and heads[12..17] variant 2,
                // so heads[variant * 6 + character] selects one.
                heads = new Sprite[18];
                for (int i = 0; i < 6; i++) {
                    heads[i] = loadImageSprite("head/" + thumbName(i));
                }
                for (int i = 0; i < 6; i++) {
                    Image image = Collision.loadImage("/image/head/" + thumbName(i), "/image/head/" + i + "1.date",
                            characterOffsets[i][0], characterOffsets[i][1], (byte) 0);
                    heads[6 + i] = new Sprite(image, image.getWidth(), image.getHeight());
                }
                for (int i = 0; i < 6; i++) {
                    Image image = Collision.loadImage("/image/head/" + thumbName(i), "/image/head/" + i + "2.date",
                            characterOffsets[i][0], characterOffsets[i][1], (byte) 0);
                    heads[12 + i] = new Sprite(image, image.getWidth(), image.getHeight());
                }
                break;
            case 8:
                hitDigits = loadSpriteSet("hits", 12);
                break;
            case 9:
                chargeSprites = loadSpriteSet("charge", 22);
                break;
            case 10:
                uiSprites = loadSpriteSet("surface", 16);
                break;
            case 11: {
                Sprite bodySprite;
                if (playerOne.variant > 0) {
                    Image image = Collision.loadImage("/image/actors/" + playerOne.characterId + "/00.thumb",
                            "/image/actors/" + playerOne.characterId + "/0" + playerOne.variant + ".dat", characterValues[playerOne.characterId], characterTimes[playerOne.characterId], (byte) 4);
                    bodySprite = new Sprite(image, image.getWidth(), image.getHeight());
                } else {
                    bodySprite = loadSprite("actors/" + playerOne.characterId + "/00.thumb", characterValues[playerOne.characterId]);
                }
                playerOne.releaseBodyImage();
                playerOneBody = renderer.cropSprites(playerOne.bodyCrops, bodySprite);
                playerOne.setBodySprites(playerOneBody);
                playerOne.bodyCrops = null;
                Sprite animSprite = loadSprite("actors/" + playerOne.characterId + "/" + thumbName(playerOne.rank + 1), characterRecords[playerOne.characterId][playerOne.rank]);
                playerOne.releaseAnimImage();
                playerOneAnim = renderer.cropSprites(playerOne.animCrops, animSprite);
                playerOne.bodyFrames.setSprites(playerOneAnim);
                playerOne.animFrames.setSprites(playerOneAnim);
                playerOne.animCrops = null;
                if (playerOne.variant == 0) {
                    lhIcons[0] = loadImageSprite("lh/" + thumbName(playerOne.characterId));
                } else {
                    Image image = Collision.loadImage("/image/lh/" + thumbName(playerOne.characterId), "/image/lh/" + playerOne.characterId + String.valueOf(playerOne.variant) + ".date", characterSizes[playerOne.characterId][0], characterSizes[playerOne.characterId][1], (byte) 0);
                    lhIcons[0] = new Sprite(image, image.getWidth(), image.getHeight());
                }
                Collision.releaseImages();
                break;
            }
            case 20:
                portraits = loadSpriteSet("portrait", 7);
                break;
            case 40:
                // Loaded once and kept; unloadResources has no case for 40 or 53, so these stay
                // loaded.
                if (overSprites == null) {
                    overSprites = loadSpriteSet("over", 3);
                }
                break;
            case 41:
                nameSprites = loadSpriteSet("name", 6);
                break;
            case 42:
                icons = loadSpriteSet("icons", 24);
                break;
            case 43:
                pauseSprites = loadSpriteSet("pause", 10);
                break;
            case 44:
                // Replaces the set from id 20 with two images, portrait 06 and player one's
                // character portrait, the pair drawStoryEnding uses.
                portraits = null;
                portraits = new Sprite[2];
                portraits[0] = loadImageSprite("portrait/06.thumb");
                portraits[1] = loadImageSprite("portrait/" + thumbName(playerOne.characterId));
                break;
            case 45:
                ropeSprites = loadSpriteSet("rope", 3);
                break;
            case 46:
                muzhiImage = loadImageSprite("muzhi.thumb");
                break;
            case 47:
                keySprites = loadSpriteSet("keys", 11);
                break;
            case 48:
                menuTexts = loadSpriteSet("menustring", 12);
                break;
            case 49:
                loadingImage = loadImageSprite("loading.thumb");
                break;
            case 50:
                vsImage = loadImageSprite("vs.thumb");
                break;
            case 51:
                wordSprites = loadSpriteSet("word", 12);
                break;
            case 52:
                menuSprites = loadSpriteSet("menu", 2);
                break;
            case 53:
                if (smallNumber == null) {
                    smallNumber = loadImageSprite("smallnumber.thumb");
                }
                break;
            case 54:
                if (poemSprites == null) {
                    poemSprites = loadSpriteSet("poem", 2);
                }
                break;
            case 100:
                loadLogo2();
                break;
            case 101:
                loadLogo3();
                break;
        }
    }

    /**
     * Reads size bytes of an image resource, undoing the shift on each, decodes them and wraps the
     * image in a full-size sprite. Any failure, including a missing resource, returns null.
     */
    Sprite loadSprite(String path, int size) {
        try {
            InputStream stream = getClass().getResourceAsStream("/image/" + path);
            byte[] data = new byte[size];
            // Reads exactly size bytes one at a time, so size must match the file; past the end,
            // read gives -1, stored as -5.
            for (int i = 0; i < data.length; i++) {
                // image bytes are stored shifted up by 4
                data[i] = (byte) (stream.read() - 4);
            }
            Image image = Image.createImage(data, 0, data.length);
            stream.close();
            collectGarbage();
            return new Sprite(image, image.getWidth(), image.getHeight());
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Like loadSpriteSet, but each file gets its own byte size; sizes needs at least count
     * entries.
     */
    Sprite[] loadSizedSpriteSet(String folder, int count, int[] sizes) {
        Sprite[] sprites = new Sprite[count];
        for (int i = 0; i < count; i++) {
            sprites[i] = loadSprite(folder + "/" + thumbName(i), sizes[i]);
        }
        return sprites;
    }

    /**
     * Loads count files named folder/00.thumb, folder/01.thumb and so on, in index order.
     */
    Sprite[] loadSpriteSet(String folder, int count) {
        Sprite[] sprites = new Sprite[count];
        for (int i = 0; i < count; i++) {
            sprites[i] = loadImageSprite(folder + "/" + thumbName(i));
        }
        return sprites;
    }

    void loadLogo2() {
        logo2 = loadImageSprite("logo2.thumb");
    }

    void loadLogo3() {
        logo3 = loadImageSprite("logo3.thumb");
    }

    /**
     * Releases the sprites for a resource id by clearing array entries and the field. Ids 11, 44,
     * 46, 100 and 101 also call Collision.releaseImages and id 1 does not. Ids without a case,
     * such as 4, 10 and 40, keep their sprites.
     */
    public void unloadResources(int id) {
        switch (id) {
            // Player two's sprites are only cleared when the body set exists; the animation set
            // and portrait are cleared with it.
            case 1:
                if (playerTwoBody != null) {
                    for (int i = 0; i < playerTwoBody.length; i++) {
                        playerTwoBody[i] = null;
                    }
                    playerTwoBody = null;
                    playerTwoAnim = null;
                    lhIcons[1] = null;
                }
                break;
            case 3:
                if (effectSprites != null) {
                    for (int i = 0; i < effectSprites.length; i++) {
                        effectSprites[i] = null;
                    }
                    effectSprites = null;
                }
                break;
            case 6:
                if (fightHud != null) {
                    for (int i = 0; i < fightHud.length; i++) {
                        fightHud[i] = null;
                    }
                    fightHud = null;
                }
                break;
            case 7:
                if (heads != null) {
                    for (int i = 0; i < heads.length; i++) {
                        heads[i] = null;
                    }
                    heads = null;
                }
                break;
            case 11:
                if (playerOneBody != null) {
                    for (int i = 0; i < playerOneBody.length; i++) {
                        playerOneBody[i] = null;
                    }
                    playerOneBody = null;
                    playerOneAnim = null;
                    lhIcons[0] = null;
                    Collision.releaseImages();
                }
                break;
            case 42:
                if (icons != null) {
                    for (int i = 0; i < icons.length; i++) {
                        icons[i] = null;
                    }
                    icons = null;
                }
                break;
            case 54:
                if (poemSprites != null) {
                    poemSprites[0] = null;
                    poemSprites[1] = null;
                    poemSprites = null;
                }
                break;
            case 44:
                if (portraits != null) {
                    for (int i = 0; i < portraits.length; i++) {
                        portraits[i] = null;
                    }
                    portraits = null;
                    Collision.releaseImages();
                }
                break;
            case 46:
                muzhiImage = null;
                Collision.releaseImages();
                break;
            case 48:
                if (menuTexts != null) {
                    for (int i = 0; i < menuTexts.length; i++) {
                        menuTexts[i] = null;
                    }
                    menuTexts = null;
                }
                break;
            case 51:
                if (wordSprites != null) {
                    for (int i = 0; i < wordSprites.length; i++) {
                        wordSprites[i] = null;
                    }
                    wordSprites = null;
                }
                break;
            case 52:
                if (menuSprites != null) {
                    for (int i = 0; i < menuSprites.length; i++) {
                        menuSprites[i] = null;
                    }
                    menuSprites = null;
                }
                break;
            case 100:
                logo2 = null;
                Collision.releaseImages();
                break;
            case 101:
                logo3 = null;
                Collision.releaseImages();
                break;
        }
    }

    /**
     * Two-digit file name: 7 gives 07.thumb and 12 gives 12.thumb.
     */
    String thumbName(int index) {
        String text;
        if (index < 10) {
            text = "0" + index;
        } else {
            text = String.valueOf(index);
        }
        return text + ".thumb";
    }

    /**
     * Loads an image by path under /image/ through Collision.loadSprite.
     */
    public Sprite loadImageSprite(String path) {
        return Collision.loadSprite("/image/" + path);
    }

    /**
     * paint overwrites both values from GameScreen before drawing, so values set here only last
     * until the next paint.
     */
    public void setProgress(int progressValue, int progressMax) {
        this.progressValue = progressValue;
        this.progressMax = progressMax;
    }

    public void clearScreen() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
    }

    public void startThread() {
        new Thread(this).start();
    }

    /**
     * stop and stopGame both set the flag; the loop finishes its current pass, then releases the
     * music and destroys the MIDlet.
     */
    public void stop() {
        stopped = true;
    }

    public void stopGame() {
        stopped = true;
    }

    protected long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * The state timer is saved on hide and written back on show, so any advance made while hidden
     * is undone.
     */
    public void hideNotify() {
        hidden = true;
        savedTimer = gameScreen.stateTimer;
    }

    public void showNotify() {
        hidden = false;
        gameScreen.stateTimer = savedTimer;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * The text starts at x + offset and moves left speed px per frame for steps frames, and then
     * restarts. With the call in drawFightFrame it starts at x = 176, moves 4 px per frame for 150
     * frames. textX is shared with the menu marquee.
     */
    public void drawScrollText(String text, int steps, int speed, int x, int y, int textColor, int outlineColor, int offset) {
        // With textX left at 176 by the menu, 176 is not below 150, so the first call only resets
        // textX to 0 and draws nothing; the text then starts at x 176 and has moved 4 * 149 = 596
        // px left on the last drawn frame.
        if (textX < steps) {
            if (textColor == outlineColor) {
                viewport.setColor(textColor);
                viewport.drawText(text, x + offset - textX * speed, y, 20);
            } else {
                viewport.drawOutlinedText(text, x + offset - textX * speed, y, 20, textColor, outlineColor);
            }
            textX++;
        } else {
            textX = 0;
        }
    }

    /**
     * Draws one animation frame: frames[index] lists parts as sprite index, transform, x offset
     * and y offset. flipped true places each part at dx + offset through drawSpriteWorld; false
     * places it at dx - offset through drawSpriteWorldFlipped, mirroring the layout around dx. dy
     * is added to every y offset.
     */
    void drawAnimFrames(Sprite[] sprites, byte[][][] frames, int dx, int dy, int index, boolean flipped) {
        if (flipped) {
            for (int i = 0; i < frames[index].length; i++) {
                renderer.drawSpriteWorld(sprites[frames[index][i][0]], 0, 0, sprites[frames[index][i][0]].getWidth(), sprites[frames[index][i][0]].getHeight(), frames[index][i][1],
                        frames[index][i][2] + dx, frames[index][i][3] + dy);
            }
            return;
        }
        for (int i = 0; i < frames[index].length; i++) {
            renderer.drawSpriteWorldFlipped(sprites[frames[index][i][0]], 0, 0, sprites[frames[index][i][0]].getWidth(), sprites[frames[index][i][0]].getHeight(), frames[index][i][1],
                    dx - frames[index][i][2], frames[index][i][3] + dy);
        }
    }

    /**
     * Hands the address to the platform; whatever platformRequest returns, the music is released,
     * the loop stopped and the MIDlet destroyed. Exceptions are ignored.
     */
    public void openUrl(String url) {
        try {
            if (midlet.platformRequest(url)) {
                gameScreen.music.release();
                stopGame();
                midlet.destroyApp(true);
            } else {
                gameScreen.music.release();
                stopGame();
                midlet.destroyApp(true);
            }
        } catch (Exception ex) {
        }
    }
}
