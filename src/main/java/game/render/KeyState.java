package game.render;

import javax.microedition.lcdui.Canvas;

/**
 * Keypad state — held/pressed/released tracking across frames.
 * Call advanceFrame() once per frame, then onKeyPressed/onKeyReleased as key events arrive.
 */
public class KeyState implements SpriteDrawer {

	private static int held, pressed, released;
	private static int heldPrev, pressedPrev, releasedPrev;
	/** When false, key events are ignored and clear the current state. */
	public static boolean enabled = true;

	/**
	 * Several codes share one bit, so any of them reads as the same key. Unknown codes map to 0
	 * and change nothing. Digits '0' to '9' map to bits 1 to 512.
	 */
	private static final int keyToBit(int keyCode) {
		switch (keyCode) {
			case -22:
			case -7:
			case 22:
				return 131072;
			case -21:
			case -6:
			case 21:
				return 65536;
			case -20:
			case -5:
			case 20:
				return 262144;
			case -4:
			case 5:
				return 32768;
			case -3:
			case 2:
				return 16384;
			case -2:
			case 6:
				return 8192;
			case -1:
			case 1:
				return 4096;
			case Canvas.KEY_POUND:
				return 1024;
			case Canvas.KEY_STAR:
				return 2048;
			case Canvas.KEY_NUM0:
				return 1;
			case Canvas.KEY_NUM1:
				return 2;
			case Canvas.KEY_NUM2:
				return 4;
			case Canvas.KEY_NUM3:
				return 8;
			case Canvas.KEY_NUM4:
				return 16;
			case Canvas.KEY_NUM5:
				return 32;
			case Canvas.KEY_NUM6:
				return 64;
			case Canvas.KEY_NUM7:
				return 128;
			case Canvas.KEY_NUM8:
				return 256;
			case Canvas.KEY_NUM9:
				return 512;
			default:
				return 0;
		}
	}

	public static final void reset() {
		held = 0;
		pressed = 0;
		released = 0;
	}

	/** Move current-event bits to the Prev snapshot for this frame's isPressed/isReleased queries. */
	public static final void advanceFrame() {
		pressedPrev = pressed;
		heldPrev = held;
		releasedPrev = released;
		pressed = 0;
		released = 0;
	}

	private static final void clearPrevious() {
		pressedPrev = 0;
		heldPrev = 0;
		releasedPrev = 0;
	}

	/**
	 * key is a bit mask, so several keys can be tested at once, and the result is true if any of
	 * them matches.
	 */
	public static final boolean isPressed(int key) {
		return (pressedPrev & key) != 0;
	}

	public static final boolean isReleased(int key) {
		return (releasedPrev & key) != 0;
	}

	public static final boolean isHeld(int key) {
		return (heldPrev & key) != 0;
	}

	/** Key-down: set pressed+held bits for the given key code. */
	public static final void onKeyPressed(int keyCode) {
		// reset clears only the current bits. The snapshot keeps its old values until the next
		// advanceFrame copies the zeros over.
		if (!enabled) {
			reset();
			return;
		}
		int bit = keyToBit(keyCode);
		// Pressed accumulates across same-frame keys; held persists until release.
		pressed |= bit;
		held |= bit;
	}

	/** Key-up: set released bit and clear held. */
	public static final void onKeyReleased(int keyCode) {
		if (!enabled) {
			reset();
			return;
		}
		int bit = keyToBit(keyCode);
		// A press and a release in the same frame both appear, with held left clear.
		released |= bit;
		held &= ~bit;
	}
}
