package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    /**
     * Started as the README starts it, with no palnum, the game reaches the notice and ends after
     * 52 ticks of it.
     */
    @Test
    public void unregisteredCopyShowsNoticeAndCloses() throws Exception {
        Game.boot();
        String seen = Game.startScreens.toString();
        assertTrue(seen, seen.startsWith("[2, 3, 21, 43"));
        assertEquals(new Integer(43), Game.startScreens.lastElement());
        assertEquals(52, Game.started.screen.gameScreen.exitTicks);
        assertNotSame(Game.started, MIDletBridge.getCurrentMIDlet());
    }
}
