/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no package registry serves: only the
 * member the game calls. Manipulations are FLIP_HORIZONTAL (8192), FLIP_VERTICAL (16384) and a
 * counter-clockwise rotation in degrees (90, 180, 270), added together.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
