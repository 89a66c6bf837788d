/*
 * MIDlet entry point that builds a GameCanvas, shows it on construction, and stops it when the
 * platform destroys the MIDlet.
 */
package src;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    GameCanvas screen = new GameCanvas(this);

    public GameMIDlet() {
        Display.getDisplay(this).setCurrent(screen);
    }

    /**
     * The constructor already makes the canvas current, so starting and pausing do nothing here.
     */
    public void startApp() {}
    public void pauseApp() {}

    public void destroyApp(boolean unconditional) {
        screen.stop();
        notifyDestroyed();
    }
}
