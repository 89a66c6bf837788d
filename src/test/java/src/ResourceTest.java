package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import game.render.Sprite;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/** Every resource the game loads is shipped in the form its loader reads. */
public class ResourceTest {

    @BeforeClass
    public static void boot() throws Exception {
        Game.boot();
    }

    /** Each Sprite and Sprite[] field of the canvas (but the unused hint) holds only loaded sprites. */
    static void assertAllLoaded(GameCanvas canvas) throws Exception {
        for (Field f : GameCanvas.class.getDeclaredFields()) {
            if (f.getType() == Sprite.class && !f.getName().equals("hintSprite")) {
                assertNotNull(f.getName(), f.get(canvas));
            } else if (f.getType() == Sprite[].class) {
                Object v = f.get(canvas);
                assertNotNull(f.getName(), v);
                for (int i = 0; i < ((Sprite[]) v).length; i++) {
                    assertNotNull(f.getName() + "[" + i + "]", ((Sprite[]) v)[i]);
                }
            }
        }
    }

    static void assertCrops(int[][] crops, Sprite[] sprites) {
        assertEquals(crops.length, sprites.length);
        for (int i = 0; i < crops.length; i++) {
            assertEquals("crop width " + i, crops[i][3], sprites[i].getWidth());
            assertEquals("crop height " + i, crops[i][4], sprites[i].getHeight());
        }
    }

    /**
     * One load of every resource id, each stage through id 4; then every screen paints with them.
     * FighterTest loads every fighter in each look and weapon.
     */
    @Test
    public void everyResourceIdLoadsAndEveryScreenPaints() throws Exception {
        Game g = new Game(true);
        GameCanvas c = g.canvas;
        GameScreen s = g.screen;
        int[] ids = {1, 3, 5, 6, 7, 8, 9, 10, 11, 20, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 100, 101};
        for (int i = 0; i < ids.length; i++) {
            c.loadResources(ids[i]);
        }
        for (int stage = 0; stage < 6; stage++) {
            s.stageTrack = stage;
            c.loadResources(4);
            assertEquals(GameConstants.stageLayers[stage].length, c.mapLayout.length);
            assertAllLoaded(c);
        }
        // What the screens before 2 and 36 set when they enter them.
        s.phaseLength = 20;
        s.helpText = GameConstants.helpTexts[0];
        for (int screen = 0; screen < 44; screen++) {
            for (int tab = 0; tab < 3; tab++) {
                s.screenState = (byte) screen;
                s.recordsTab = (byte) tab;
                c.paint(g.frameImage.getGraphics());
            }
        }
    }
}
