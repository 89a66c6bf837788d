package src;

import game.render.KeyState;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test driver: the real GameMIDlet, GameCanvas and GameScreen inside MicroEmulator with no
 * window. The emulator is booted once, by starting the game as the README does; later games are
 * made with new GameMIDlet(), their loop thread is stopped, and the test steps frames itself.
 */
class Game {
    /** Screens the booted game passed through, in order, until it ended. */
    static Vector startScreens;
    /** The booted game, kept after it ended. */
    static GameMIDlet started;

    final GameMIDlet midlet;
    final GameCanvas canvas;
    final GameScreen screen;
    final Image frameImage;

    static synchronized void boot() throws Exception {
        if (startScreens != null) {
            return;
        }
        startScreens = new Vector();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "src.GameMIDlet"});
        started = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        long end = System.currentTimeMillis() + 60000;
        while (MIDletBridge.getCurrentMIDlet() == started && System.currentTimeMillis() < end) {
            Integer state = new Integer(started.screen.gameScreen.screenState);
            if (startScreens.isEmpty() || !startScreens.lastElement().equals(state)) {
                startScreens.addElement(state);
            }
            Thread.sleep(5);
        }
        Thread.sleep(300);
    }

    /** A new game on the stored progress; fresh drops the record store first. */
    Game(boolean fresh) throws Exception {
        boot();
        if (fresh) {
            try {
                RecordStore.deleteRecordStore("SH12");
            } catch (Exception absent) {
            }
        }
        midlet = new GameMIDlet();
        canvas = midlet.screen;
        canvas.stop();
        Thread.sleep(250);
        screen = canvas.gameScreen;
        frameImage = Image.createImage(176, 208);
        KeyState.enabled = true;
        KeyState.reset();
    }

    /** One tick as the loop runs it, then a paint. */
    void frame() {
        screen.update();
        screen.tick();
        canvas.paint(frameImage.getGraphics());
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    /** Press and release a key code (Canvas codes: -6/-7 soft keys, -5 select, 48..57 digits). */
    void press(int keyCode) {
        canvas.keyPressed(keyCode);
        frame();
        canvas.keyReleased(keyCode);
        frame();
    }

    void hold(int keyCode, int n) {
        canvas.keyPressed(keyCode);
        frames(n);
        canvas.keyReleased(keyCode);
        frame();
    }

    /**
     * From the start screens' loads (up to the registration check at 21) onto the poem, skipped
     * by key 0, to the menu.
     */
    boolean toMenu() {
        until(21, 300);
        screen.setScreen((byte) 7);
        press(48);
        return until(0, 100);
    }

    /** A new game stepped onto the menu (see toMenu). */
    static Game atMenu(boolean fresh) throws Exception {
        Game g = new Game(fresh);
        if (!g.toMenu()) {
            throw new IllegalStateException("menu not reached");
        }
        return g;
    }

    /** Steps the menu carousel right to the entry, letting each slide end, and selects it. */
    void open(int entry) {
        for (int i = 0; i < 11 && screen.selectedMenu != entry; i++) {
            press(-4);
            frames(9);
        }
        if (screen.selectedMenu != entry) {
            throw new IllegalStateException("menu entry " + entry + " not reached");
        }
        press(-5);
    }

    /** Frames until the screen is reached; false after the limit. */
    boolean until(int screenState, int limit) {
        for (int i = 0; i < limit && screen.screenState != screenState; i++) {
            frame();
        }
        return screen.screenState == screenState;
    }
}
