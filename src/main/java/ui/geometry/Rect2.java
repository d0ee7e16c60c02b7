package ui.geometry;

/**
 * A rectangle by position and size.
 */
public class Rect2 {
    public int x;
    public int y;
    public int width;
    public int height;
}
