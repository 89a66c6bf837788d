package game.render;

import javax.microedition.lcdui.Image;

/** An image with the width and height it is drawn and culled with. */
public class Sprite {

	/** The image to draw. */
	public Image image;

	private int width, height;

	public Sprite(Image image, int width, int height) {
		this.image = image;
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
