package game.render;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite, text and shape renderer. Text and shapes are offset by the
 * viewport's origin; world positions are converted through the viewport.
 */
public class ScreenRenderer implements SpriteDrawer {

	public Graphics graphics;
	public DirectGraphics directGraphics;
	public Viewport viewport;

	public void setGraphics(Graphics g) {
		graphics = g;
		// The DirectGraphics is tied to this Graphics. Call this before any draw, because every
		// transform except 0 draws through it.
		directGraphics = DirectUtils.getDirectGraphics(graphics);
	}

	public void setViewport(Viewport v) {
		viewport = v;
	}

	/**
	 * Draw sprite at (x,y) under one of eight transforms. Untransformed, the hotspot is subtracted;
	 * otherwise the width and height shift the position so the transformed image lines up.
	 */
	public void drawSpriteTransformed(Sprite sprite, int hotX, int hotY, int width, int height, int transform, int x, int y) {
		Image image = sprite.image;
		switch (transform) {
		case 0: // untransformed
			graphics.drawImage(image, x - hotX, y - hotY, Graphics.LEFT | Graphics.TOP);
			break;
		case 1: // vertical flip
			directGraphics.drawImage(image, x, y - height, Graphics.LEFT | Graphics.TOP, 16384);
			break;
		case 2: // horizontal flip
			directGraphics.drawImage(image, x - width, y, Graphics.LEFT | Graphics.TOP, 8192);
			break;
		case 3: // rotate 180
			directGraphics.drawImage(image, x - width, y - height, Graphics.LEFT | Graphics.TOP, 180);
			break;
		case 4: // horizontal flip + rotate 270
			directGraphics.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP, 8462);
			break;
		case 5: // rotate 270
			directGraphics.drawImage(image, x - height, y, Graphics.LEFT | Graphics.TOP, 270);
			break;
		case 6: // rotate 90
			directGraphics.drawImage(image, x, y - width, Graphics.LEFT | Graphics.TOP, 90);
			break;
		case 7: // horizontal flip + rotate 90
			directGraphics.drawImage(image, x - height, y - width, Graphics.LEFT | Graphics.TOP, 8282);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the same transform codes as drawSpriteTransformed, but the top-left corner is always at
	 * (x, y) with no extent shift.
	 */
	public void drawSpriteOriented(Sprite sprite, int hotX, int hotY, int srcWidth, int srcHeight, int transform, int x, int y) {
		Image image = sprite.image;
		switch (transform) {
		case 0: // untransformed
			graphics.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
			break;
		case 1: // vertical flip
			directGraphics.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP, 16384);
			break;
		case 2: // horizontal flip
			directGraphics.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP, 8192);
			break;
		case 3: // rotate 180
			directGraphics.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP, 180);
			break;
		case 4: // horizontal flip + rotate 270
			directGraphics.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP, 8462);
			break;
		case 5: // rotate 270
			directGraphics.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP, 270);
			break;
		case 6: // rotate 90
			directGraphics.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP, 90);
			break;
		case 7: // horizontal flip + rotate 90
			directGraphics.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP, 8282);
			break;
		default:
			break;
		}
	}

	/**
	 * There is no default branch, so a transform outside 0 to 7 draws nothing.
	 */
	public void drawSprite(Sprite sprite, int px, int py, int transform, int anchor) {
		switch (transform) {
		case 0: // untransformed
			graphics.drawImage(sprite.image, px, py, anchor);
			break;
		case 1: // vertical flip
			directGraphics.drawImage(sprite.image, px, py, anchor, 16384);
			break;
		case 2: // horizontal flip
			directGraphics.drawImage(sprite.image, px, py, anchor, 8192);
			break;
		case 3: // rotate 180
			directGraphics.drawImage(sprite.image, px, py, anchor, 180);
			break;
		case 4: // horizontal flip + rotate 270
			directGraphics.drawImage(sprite.image, px, py, anchor, 8462);
			break;
		case 5: // rotate 270
			directGraphics.drawImage(sprite.image, px, py, anchor, 270);
			break;
		case 6: // rotate 90
			directGraphics.drawImage(sprite.image, px, py, anchor, 90);
			break;
		case 7: // horizontal flip + rotate 90
			directGraphics.drawImage(sprite.image, px, py, anchor, 8282);
			break;
		}
	}

	public void drawSpriteIfVisible(Sprite sprite, int worldX, int worldY, int transform) {
		boolean onscreen = false;
		// Orientations below 4 keep width and height
		if (transform < 4) {
			// The cull test uses world coordinates against the scrolled view rectangle. The draw
			// then converts to screen coordinates.
			onscreen = Collision.intersects(worldX, worldY, worldX
					+ sprite.getWidth(), worldY + sprite.getHeight(),
					viewport.scrollX, viewport.scrollY, viewport.scrollX
							+ viewport.viewWidth, viewport.scrollY
							+ viewport.viewHeight);
		} else {
			// Orientations 4 and up swap width and height
			onscreen = Collision.intersects(worldX, worldY, worldX
					+ sprite.getHeight(), worldY + sprite.getWidth(),
					viewport.scrollX, viewport.scrollY, viewport.scrollX
							+ viewport.viewWidth, viewport.scrollY
							+ viewport.viewHeight);
		}
		if (onscreen) {
			drawSprite(sprite, viewport.toScreenX(worldX), viewport.toScreenY(worldY), transform, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * Draw sprite at a world position, converting to screen coords via the Viewport.
	 */
	public void drawSpriteWorld(Sprite sprite, int sx, int sy, int fw, int fh, int transform, int worldX, int worldY) {
		drawSpriteTransformed(sprite, sx, sy, fw, fh, transform, viewport.toScreenX(worldX), viewport.toScreenY(worldY));
	}

	public void drawSpriteWorldFlipped(Sprite sprite, int sx, int sy, int fw, int fh, int transform, int worldX,
			int worldY) {
		// XOR toggles the horizontal flip within each group: 0 and 2 swap, 1 and 3 swap, and in
		// the rotated group 4 and 5 swap, 6 and 7 swap.
		if (transform < 4) {
			drawSpriteWorld(sprite, sx, sy, fw, fh, transform ^ 2, worldX, worldY);
		} else {
			drawSpriteWorld(sprite, sx, sy, fw, fh, transform ^ 1, worldX, worldY);
		}
	}

	/** Mirrored draw, placed to the left of (px,py), only when visible. */
	public void drawSpriteMirroredX(Sprite sprite, int px, int py, int transform) {
		if (transform < 4) {
			drawSpriteIfVisible(sprite, px - sprite.getWidth(), py, transform ^ 2);
		} else {
			drawSpriteIfVisible(sprite, px - sprite.getHeight(), py, transform ^ 1);
		}
	}

	/** Extract a sub-region (x,y,width,height) of a sprite. */
	public Sprite cropSprite(Sprite sprite, int x, int y, int width, int height) {
		// Only the right and bottom edges are clamped. For example, x 60 with width 10 on a
		// 64-wide sprite gives width 4. A negative x or y still goes to createImage unchanged.
		if (x + width > sprite.getWidth()) {
			width = sprite.getWidth() - x;
		}
		if (y + height > sprite.getHeight()) {
			height = sprite.getHeight() - y;
		}
		Image cropped = Image.createImage(sprite.image, x, y, width, height, 0);
		return new Sprite(cropped, cropped.getWidth(), cropped.getHeight());
	}

	/** Slice a sprite into a set; each table row holds x, y, width, height at indices 1 to 4. */
	public Sprite[] cropSprites(int entryRects[][], Sprite allFramesSprite) {
		Sprite[] result = new Sprite[entryRects.length];
		for (int i = 0; i < result.length; i++) {
			// Index 0 of each row is not read here.
			result[i] = cropSprite(allFramesSprite, entryRects[i][1], entryRects[i][2],
					entryRects[i][3], entryRects[i][4]);
		}
		allFramesSprite = null;
		Collision.releaseImages();
		return result;
	}

	public void drawText(String text, int px, int py, int anchor) {
		graphics.drawString(text, px + viewport.originX, py + viewport.originY, anchor);
	}

	public void setColor(int colour) {
		graphics.setColor(colour);
	}

	public void drawLine(int x0, int y0, int x1, int y1) {
		graphics.drawLine(x0 + viewport.originX, y0 + viewport.originY, x1 + viewport.originX, y1
				+ viewport.originY);
	}

	/**
	 * Unlike the text and shape calls, px and py get no viewport origin added, and the hotspot is
	 * 0,0.
	 */
	public void drawSpriteAtScreen(Sprite sprite, int px, int py, int transform, int ignored) {
		drawSpriteTransformed(sprite, 0, 0, sprite.getWidth(), sprite.getHeight(),
				transform, px, py);
	}

	/** Fill rect at (px,py + viewport origin). */
	public void fillRect(int px, int py, int w, int h) {
		graphics.fillRect(px + viewport.originX, py + viewport.originY, w, h);
	}

	public void setClip(int px, int py, int w, int h) {
		// Only the position is shifted by the origin; w and h are passed unchanged.
		graphics.setClip(px + viewport.originX, py + viewport.originY, w, h);
	}

	public void drawOutlinedText(String text, int px, int py, int anchor, int textColour, int outlineColour) {
		// The outline is drawn first, one pixel down and right, so the text covers it. The pen is
		// left at textColour.
		setColor(outlineColour);
		graphics.drawString(text, px + viewport.originX + 1, py
				+ viewport.originY + 1, anchor);
		setColor(textColour);
		graphics.drawString(text, px + viewport.originX, py + viewport.originY, anchor);
	}

}
