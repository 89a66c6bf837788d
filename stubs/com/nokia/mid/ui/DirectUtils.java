/*
 * Stand-in for the Nokia UI API's DirectUtils, which no package registry serves. Its
 * DirectGraphics draws for real through MIDP 2.0 Graphics.drawRegion, turning each Nokia
 * manipulation into the matching javax.microedition.lcdui.game.Sprite transform.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform(manipulation), x, y, anchor);
            }
        };
    }

    /**
     * Nokia rotates counter-clockwise, and with a flip it rotates first and flips after: MIDP's
     * mirror followed by the opposite turn (8282 -> TRANS_MIRROR_ROT90, 8462 -> TRANS_MIRROR_ROT270).
     */
    static int transform(int manipulation) {
        switch (manipulation) {
        case 16384:
            return Sprite.TRANS_MIRROR_ROT180;
        case 8192:
            return Sprite.TRANS_MIRROR;
        case 180:
            return Sprite.TRANS_ROT180;
        case 8462:
            return Sprite.TRANS_MIRROR_ROT270;
        case 270:
            return Sprite.TRANS_ROT90;
        case 90:
            return Sprite.TRANS_ROT270;
        case 8282:
            return Sprite.TRANS_MIRROR_ROT90;
        default:
            return Sprite.TRANS_NONE;
        }
    }
}
