package game.render;

/** Marks the classes that take part in drawing; it declares nothing. */
public interface SpriteDrawer {
}
