package game.render;

/**
 * Animated multi-layer sprite with two hit-boxes per frame, drawn through a
 * Viewport and mirrored when facing left.
 */
public class Track {

	public Sprite sprites[]; // sprite table
	public int baseX, baseY;
	/**
	 * Draw rows are laid out as sprite index, transform, X offset and Y offset.
	 */
	public int frameRects[][][]; // per frame: rows 0 and 1 are hit-boxes (left, top, right, bottom), later rows are draw entries
	public int frameIndex;
	public int counter = 0;
	public int[][] hitBoxes;
	public boolean facingRight;
	public boolean firstBoxActive; // first hit-box present in this frame
	public boolean secondBoxActive;
	public boolean secondBoxVisible; // second hit-box present in this frame
	public int box1Left, box1Top, box1Right, box1Bottom; // first hit-box
	public int box2Left, box2Top, box2Right, box2Bottom; // second hit-box

	public void setFrames(Sprite[] sprites, int[][] hitBoxes, int[][][] frameRects) {
		this.sprites = sprites;
		this.hitBoxes = hitBoxes;
		this.frameRects = frameRects;
	}

	/** Set the base position of the track. */
	public void setPosition(int x, int y) {
		baseX = x;
		baseY = y;
	}

	public void setSprites(Sprite[] sprites) {
		this.sprites = sprites;
	}

	public void setHitBoxes(int[][] hitBoxes) {
		this.hitBoxes = hitBoxes;
	}

	public void setFrameRects(int[][][] frameRects) {
		this.frameRects = frameRects;
	}

	/**
	 * Draw one sprite layer for the active frame at (x,y). The X offset is added when
	 * facing right; when facing left it is subtracted and the transform is mirrored.
	 * Nothing is drawn if the layer is outside the view.
	 */
	public void drawFrameSprite(Viewport view, int index, int transform, int x, int sx, int y, boolean rightFacing) {
		Sprite sprite = sprites[index];
		if (rightFacing) {
			if (view.isVisible(x + sx, y, sprite.getWidth(),
					sprite.getHeight(), transform)) {
				view.renderer.drawSpriteTransformed(sprite, 0, 0,
						sprite.getWidth(), sprite.getHeight(), transform,
						view.toScreenX(x + sx), view.toScreenY(y));
			}
		} else {
			// Facing left mirrors the X offset around x and toggles the horizontal flip, with the
			// same XOR pairs as drawSpriteWorldFlipped. The cull test uses the toggled transform,
			// so it matches the draw.
			if (transform < 4) {
				if (view.isVisible(x - sx, y, sprite.getWidth(),
						sprite.getHeight(), transform ^ 2)) {
					view.renderer.drawSpriteTransformed(sprite, 0, 0,
							sprite.getWidth(), sprite.getHeight(), transform
									^ 2, view.toScreenX(x - sx), view
									.toScreenY(y));
				}
			} else {
				if (view.isVisible(x - sx, y, sprite.getWidth(),
						sprite.getHeight(), transform ^ 1)) {
					view.renderer.drawSpriteTransformed(sprite, 0, 0,
							sprite.getWidth(), sprite.getHeight(), transform
									^ 1, view.toScreenX(x
									- sx), view.toScreenY(y));
				}
			}
		}
	}

	public void drawFrame(Viewport view) {
		for (int i = 2; i < frameRects[frameIndex].length; i++) { // rows 0 and 1 are hit-boxes
			drawFrameSprite(view, frameRects[frameIndex][i][0], frameRects[frameIndex][i][1], baseX, frameRects[frameIndex][i][2], baseY + frameRects[frameIndex][i][3], facingRight);
		}
	}

	public void updateFirstBox() {
		// -1 is treated as frame 1 and frameIndex is rewritten to the absolute value; anything
		// below -1 gives no box.
		if (frameIndex >= -1) {
			frameIndex = Math.abs(frameIndex);
			// A row of all zeros means this frame has no first hit-box.
			if (frameRects[frameIndex][0][0] == 0 && frameRects[frameIndex][0][1] == 0 && frameRects[frameIndex][0][2] == 0 && frameRects[frameIndex][0][3] == 0) {
				firstBoxActive = false;
			} else {
				if (facingRight) {
					box1Left = baseX + (frameRects[frameIndex][0][0]);
					box1Right = baseX + (frameRects[frameIndex][0][2]);
				} else {
					// Facing left negates and swaps the X offsets, mirroring the box around baseX.
					// For example, offsets 4 and 20 with baseX 100 give 104 to 120 facing right
					// and 80 to 96 facing left.
					box1Left = baseX - (frameRects[frameIndex][0][2]);
					box1Right = baseX - (frameRects[frameIndex][0][0]);
				}
				box1Top = frameRects[frameIndex][0][1] + baseY;
				box1Bottom = frameRects[frameIndex][0][3] + baseY;
				firstBoxActive = true;
			}
		} else {
			firstBoxActive = false;
		}

		// An inactive box is zeroed so that drawBox1 draws nothing stale.
		if (!firstBoxActive) {
			box1Left = 0;
			box1Right = 0;
			box1Bottom = 0;
			box1Top = 0;
		}
	}

	public void drawBox1(Viewport view) {
		view.setColor(0xFF0000);
		// The box is stored in world coordinates and converted here, and its width and height come
		// from the edges.
		view.renderer.graphics.drawRect(view.toScreenX(box1Left), view.toScreenY(box1Top), box1Right - box1Left, box1Bottom - box1Top);
	}

	public void updateSecondBox() {
		if (frameIndex >= -1) {
			frameIndex = Math.abs(frameIndex);
			// An all-zero row means this frame has no second hit-box.
			if (frameRects[frameIndex][1][0] == 0 && frameRects[frameIndex][1][1] == 0 && frameRects[frameIndex][1][2] == 0 && frameRects[frameIndex][1][3] == 0) {
				secondBoxVisible = false;
				secondBoxActive = false;
			} else {
				secondBoxVisible = true;
				secondBoxActive = true;
				if (facingRight) {
					box2Left = baseX + (frameRects[frameIndex][1][0]);
					box2Right = baseX + (frameRects[frameIndex][1][2]);
				} else {
					box2Left = baseX - (frameRects[frameIndex][1][2]);
					box2Right = baseX - (frameRects[frameIndex][1][0]);
				}
				box2Top = frameRects[frameIndex][1][1] + baseY;
				box2Bottom = frameRects[frameIndex][1][3] + baseY;
			}
		} else {
			secondBoxActive = false;
		}
	}

	public void drawBox2(Viewport view) {
		view.setColor(0x00FF00);
		view.renderer.graphics.drawRect(view.toScreenX(box2Left), view.toScreenY(box2Top), box2Right - box2Left, box2Bottom - box2Top);
	}

	// Draws white lines through the base position.
	public void drawAxes(Viewport view) {
		view.setColor(0xFFFFFF);
		view.renderer.graphics.drawLine(view.originX, view.toScreenY(baseY), view.originX + view.viewWidth, view.toScreenY(baseY));
		view.renderer.graphics.drawLine(view.toScreenX(baseX), view.originY, view.toScreenX(baseX), view.originY + view.viewHeight);
	}

	public boolean hitsFirstBox(int left, int top, int right, int bottom) {
		// Arguments are edges (left, top, right, bottom) in world coordinates, not a width and
		// height. Call updateFirstBox after changing the frame, position or facing, or the test
		// uses old bounds.
		return Collision.intersects(box1Left, box1Top, box1Right, box1Bottom, left, top, right, bottom) && firstBoxActive;
	}

	public boolean hitsSecondBox(int left, int top, int right, int bottom) {
		return Collision.intersects(box2Left, box2Top, box2Right, box2Bottom, left, top, right, bottom) && secondBoxActive;
	}
}
