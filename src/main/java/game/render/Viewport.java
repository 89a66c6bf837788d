package game.render;

/** A scrollable view onto the level, placed at an origin on the screen. */
public class Viewport implements SpriteDrawer {

	/** Renderer to draw with. */
	public ScreenRenderer renderer;

	/** Screen origin of the view. */
	public int originX, originY;

	/** Scroll position. */
	public int scrollX, scrollY;

	/** Visible width of the view. */
	public int viewWidth, viewHeight;

	/** Scrollable view boundaries. */
	public int boundLeft, boundTop, boundWidth, boundHeight;

	/** Scratch bounds used by isVisible/isSpriteVisible. */
	int hitLeft, hitRight, hitTop, hitBottom;

	/**
	 * World to screen. For example, scrollX 100, originX 8 and x 150 give 58.
	 */
	public int toScreenX(int x) {
		return x - scrollX + originX;
	}

	public int toScreenY(int y) {
		return y - scrollY + originY;
	}

	public void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	/** Set active pen colour — targets this viewport's renderer. */
	public void setColor(int color) {
		renderer.setColor(color);
	}

	public void setOrigin(int x, int y) {
		originX = x;
		originY = y;
	}

	/** Cull-test a sprite placed at (originX,originY) under one of eight transforms. */
	public boolean isSpriteVisible(Sprite sprite, int transform, int originX, int originY) {
		// The parameters originX and originY hide the fields of the same name; here they are the
		// sprite's world position.
		int sh = sprite.getHeight();
		int sw = sprite.getWidth();
		// A transform value outside 0 to 7 leaves the hit bounds from the previous call.
		switch (transform) {
		case 0:
		case 1:
		case 2:
		case 3:
			setHitArea(originX, originY, sw, sh);
			break;
		case 4:
		case 5:
		case 6:
		case 7:
			setHitArea(originX, originY, sh, sw);
			break;
		default:
			break;
		}
		return Collision.intersects(hitLeft, hitTop, hitRight, hitBottom,
				scrollX, scrollY, scrollX + viewWidth, scrollY + viewHeight);
	}

	public void setScroll(int x, int y) {
		scrollX = x;
		scrollY = y;
	}

	/** Sprite draw at (px,py) + viewport origin. */
	public void drawSprite(Sprite sprite, int px, int py, int transform, int anchor) {
		// Adds only the origin, not the scroll, so px and py are view-relative.
		renderer.drawSprite(sprite, px + originX, py + originY, transform, anchor);
	}

	/** Axis-aligned hit bounds from (left,top) sized width x height (for isVisible). */
	void setHitArea(int left, int top, int width, int height) {
		hitLeft = left;
		hitRight = left + width;
		hitTop = top;
		hitBottom = top + height;
	}

	/** Text draw at (x,y) + viewport origin. */
	public void drawText(String s, int x, int y, int anchor) {
		renderer.graphics.drawString(s, x + originX, y + originY, anchor);
	}

	public void drawOutlinedText(String s, int x, int y, int anchor, int textColor, int shadowColor) {
		setColor(shadowColor);
		renderer.graphics.drawString(s, x + originX + 1, y + originY + 1, anchor);
		setColor(textColor);
		renderer.graphics.drawString(s, x + originX, y + originY, anchor);
	}

	/** Move the scroll position by (dx,dy), clamped to the bounds. */
	public void moveClamped(int dx, int dy) {
		// Reaching the edge exactly also snaps to it. For example, boundLeft 0, boundWidth 320,
		// viewWidth 176, scrollX 140 and dx 10 give scrollX 144.
		if (scrollX + dx <= boundLeft) {
			scrollX = boundLeft;
		} else if (scrollX + dx + viewWidth >= boundLeft + boundWidth) {
			scrollX = (boundLeft + boundWidth) - viewWidth;
		} else {
			scrollX += dx;
		}
		if (scrollY + dy <= boundTop) {
			scrollY = boundTop;
		} else if (scrollY + dy + viewHeight >= boundTop + boundHeight) {
			scrollY = (boundTop + boundHeight) - viewHeight;
		} else {
			scrollY += dy;
		}
	}

	/**
	 * Unlike drawSprite, px and py are passed on without the origin added.
	 */
	public void drawSpriteFull(Sprite sprite, int px, int py, int transform, int ignored) {
		renderer.drawSpriteTransformed(sprite, 0, 0, sprite.getWidth(),
				sprite.getHeight(), transform, px, py);
	}

	public boolean isVisible(int dstx, int dsty, int width, int height, int transform) {
		// The offsets must match drawSpriteTransformed, or culling and drawing will disagree about
		// where the image is. Cases 4 to 7 swap width and height.
		switch (transform) { // the rectangle ends up where the transformed draw puts the image
		case 0:
			setHitArea(dstx, dsty, width, height);
			break;
		case 1:
			setHitArea(dstx, dsty - height, width, height);
			break;
		case 2:
			setHitArea(dstx - width, dsty, width, height);
			break;
		case 3:
			setHitArea(dstx - width, dsty - height, width, height);
			break;
		case 4:
			setHitArea(dstx, dsty, height, width);
			break;
		case 5:
			setHitArea(dstx - height, dsty, height, width);
			break;
		case 6:
			setHitArea(dstx, dsty - width, height, width);
			break;
		case 7:
			setHitArea(dstx - height, dsty - width, height, width);
			break;
		default:
			break;
		}
		// The hit fields are shared scratch state, so every check overwrites the previous one.
		return Collision.intersects(hitLeft, hitTop, hitRight, hitBottom,
				scrollX, scrollY, scrollX + viewWidth, scrollY + viewHeight);
	}

	public void setBounds(int left, int top, int width, int height) {
		boundLeft = left;
		boundTop = top;
		boundWidth = width;
		boundHeight = height;
	}

	/** Fill rect at (px,py + viewport origin). */
	public void fillRect(int px, int py, int w, int h) {
		renderer.graphics.fillRect(px + originX, py + originY, w, h);
	}

	public void drawLine(int fromX, int fromY, int toX, int toY) {
		renderer.graphics.drawLine(fromX + originX, fromY + originY, toX + originX, toY + originY);
	}

	public void setClip(int px, int py, int w, int h) {
		renderer.graphics.setClip(px + originX, py + originY, w, h);
	}

	public void drawArc(int drawX, int drawY, int drawWidth, int drawHeight, int startAngle, int arcAngle) {
		renderer.graphics.drawArc(drawX + originX, drawY + originY, drawWidth, drawHeight, startAngle, arcAngle);
	}

	public void setRenderer(ScreenRenderer renderer) {
		this.renderer = renderer;
	}
}
