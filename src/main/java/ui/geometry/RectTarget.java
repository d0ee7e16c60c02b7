package ui.geometry;

/**
 * Something placed by a rectangle; answers whether it took the new bounds.
 */
public interface RectTarget {
    boolean setBounds(int x, int y, int width, int height);
}
