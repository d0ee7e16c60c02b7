package app.graphics;

import app.graphics.dispatch.KeyHandler;

/**
 * Where pictures are drawn. drawPicture answers whether the picture was drawn completely; an
 * observer is told later when it was not.
 */
public interface DrawContext {
    boolean drawPicture(Picture picture, int x, int y, KeyHandler observer);

    DrawContext createContext();
}
