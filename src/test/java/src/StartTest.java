package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    /** Started as the README starts it, with no palnum, the game reaches the notice and ends. */
    @Test
    public void unregisteredCopyShowsNoticeAndCloses() throws Exception {
        Game.boot();
        String seen = Game.startScreens.toString();
        assertTrue(seen, seen.startsWith("[2, 3, 21, 43"));
        assertEquals(new Integer(43), Game.startScreens.lastElement());
    }
}
