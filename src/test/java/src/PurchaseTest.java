/*
 * Exercises the SMS purchase screens reached from the locked menu entry and the locked mission
 * row. relay installs an SmsSender whose enqueue logs smsStatus before sending. Its callbacks are
 * logged by Relay and passed on to GameScreen.onSmsResult, so the log shows the order of status
 * and result. Failing sends run through the real sender thread and awaitResult. Successes are
 * injected by calling onSmsResult directly, then checked for palette, purchasedRows, cell unlocks
 * and their reload by a new Game.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.sms.SmsListener;
import app.sms.SmsSender;

import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Purchases by SMS (screens 40 and 41). */
public class PurchaseTest {

    @BeforeClass
    public static void boot() throws Exception {
        Game.boot();
    }

    /** Records each callback of the real SmsSender thread and passes it on to the game. */
    static class Relay implements SmsListener {
        /**
         * Holds recipient|message|success for callbacks and "status n" from enqueue, in arrival
         * order. Vector's methods are synchronized, which matters because the sender thread
         * appends here.
         */
        final Vector seen = new Vector();
        final GameScreen screen;

        Relay(GameScreen screen) {
            this.screen = screen;
        }

        public void onSmsResult(String recipient, String message, String port, boolean success) {
            seen.addElement(recipient + "|" + message + "|" + success);
            screen.onSmsResult(recipient, message, port, success);
        }
    }

    /** Also notes the screen's state when the message is handed to the sender. */
    static Relay relay(final Game g) throws Exception {
        final Relay relay = new Relay(g.screen);
        g.screen.smsSender = new SmsSender(relay) {
            public boolean enqueue(String phone, String text, String port) {
                relay.seen.addElement("status " + g.screen.smsStatus);
                return super.enqueue(phone, text, port);
            }
        };
        g.screen.smsSender.setPrefix("sms://");
        return relay;
    }

    /** Waits for the sender thread's callback. */
    static void awaitResult(Game g) throws Exception {
        // Polls every 20 ms for up to 3000 tries, about a minute, while smsStatus stays 1, then
        // runs one frame.
        for (int i = 0; i < 3000 && g.screen.smsStatus == 1; i++) {
            Thread.sleep(20);
        }
        g.frame();
    }

    @Test
    public void lockedEntryPurchaseFailsThroughWmaAndUnlocksNothing() throws Exception {
        Game g = Game.atMenu(true);
        Relay relay = relay(g);
        g.open(1);
        // On a fresh game with palette 0, entry 1 leads to purchase screen 40 with purchaseType 0.
        // press(-6) moves on to screen 41.
        assertEquals(40, g.screen.screenState);
        assertEquals(0, g.screen.purchaseType);
        g.press(-6);
        assertEquals(41, g.screen.screenState);
        // Holding the sender's lock keeps the message "sending" while the keys are tried.
        synchronized (g.screen.smsSender) {
            g.press(-6);
            assertEquals(1, g.screen.smsStatus);
            g.press(-7);
            assertEquals("back is ignored while sending", 41, g.screen.screenState);
        }
        awaitResult(g);
        // The log shows smsStatus was already 1 when enqueue ran, followed by one failed result
        // for product 1. Status 2 follows and palette stays 0, also after a reload.
        assertEquals("[status 1, 10600000|PRODUCT_ID_1null|false]", relay.seen.toString());
        assertEquals(2, g.screen.smsStatus);
        assertEquals(0, g.screen.palette);
        g.press(-7);
        assertEquals(40, g.screen.screenState);
        g.press(-7);
        assertEquals(0, g.screen.screenState);
        assertEquals(0, new Game(false).screen.palette);
    }

    @Test
    public void lockedRowPurchaseSendsProductTwoAndFailureKeepsRowLocked() throws Exception {
        Game g = Game.atMenu(true);
        Relay relay = relay(g);
        g.screen.setScreen((byte) 35);
        g.press(-4);
        // setScreen(35) opens the grid, and press(-4) moves to cell 5, the first cell of row 1,
        // which needs a purchase.
        assertEquals(5, g.screen.cursorCell);
        g.press(-5);
        assertEquals(40, g.screen.screenState);
        assertEquals(1, g.screen.purchaseType);
        assertEquals(1, g.screen.pendingRow);
        g.press(-6);
        awaitResult(g);
        // A failed send leaves purchasedRows at 1 and cell 5 locked.
        assertEquals("[status 1, 10600000|PRODUCT_ID_2null|false]", relay.seen.toString());
        assertEquals(2, g.screen.smsStatus);
        assertEquals(1, g.screen.purchasedRows);
        assertEquals(0, g.screen.isCellUnlocked(5));
        g.press(-7);
        assertEquals(35, g.screen.screenState);
    }

    @Test
    public void paidPurchasesOpenEntriesAndRowAndAreSaved() throws Exception {
        Game g = Game.atMenu(true);
        g.open(1);
        g.press(-6);
        assertEquals(41, g.screen.screenState);
        // Each success for product 1 raises palette by one and sets smsStatus 3. After the second,
        // palette 2 lets open(1) reach screen 25.
        g.screen.onSmsResult("10600000", "PRODUCT_ID_1null", null, true);
        assertEquals(1, g.screen.palette);
        assertEquals(3, g.screen.smsStatus);
        g.frame();
        g.screen.onSmsResult("10600000", "PRODUCT_ID_1null", null, true);
        assertEquals(2, g.screen.palette);
        g.press(-7);
        assertEquals(0, g.screen.screenState);
        g.open(1);
        assertEquals("entry 1 is open", 25, g.screen.screenState);

        g.screen.setScreen((byte) 35);
        g.press(-4);
        g.press(-5);
        assertEquals(40, g.screen.screenState);
        // A success for product 2 with pendingRow 1 raises purchasedRows from 1 to 3. smsStatus 3
        // then stops press(-6) from sending again.
        g.screen.onSmsResult("10600000", "PRODUCT_ID_2null", null, true);
        assertEquals(3, g.screen.purchasedRows);
        g.press(-6);
        assertEquals("no second send after success", 3, g.screen.smsStatus);
        g.press(-7);
        assertEquals(35, g.screen.screenState);
        assertEquals(1, g.screen.isCellUnlocked(5));

        GameScreen again = new Game(false).screen;
        assertEquals(2, again.palette);
        assertEquals(3, again.purchasedRows);
        assertEquals(1, again.isCellUnlocked(5));
    }

    @Test
    public void upAndDownPageThePurchaseText() throws Exception {
        Game g = Game.atMenu(true);
        g.screen.setScreen((byte) 35);
        g.press(-4);
        g.press(-5);
        // pixels copies the 176 by 208 frame with a scan length of 176. Two presses of -2 scroll
        // to -85 and change the picture. -1 brings the first page back pixel for pixel, and -7
        // resets the offset to 0.
        int[] top = pixels(g);
        g.press(-2);
        g.press(-2);
        assertEquals(-85, g.canvas.scrollOffset);
        assertFalse("the text moved", Arrays.equals(top, pixels(g)));
        g.press(-1);
        assertTrue(Arrays.equals(top, pixels(g)));
        g.press(-2);
        g.press(-7);
        assertEquals(0, g.canvas.scrollOffset);
    }

    static int[] pixels(Game g) {
        int[] rgb = new int[176 * 208];
        g.frameImage.getRGB(rgb, 0, 176, 0, 0, 176, 208);
        return rgb;
    }
}
