package app.graphics;

import app.graphics.dispatch.KeyHandler;

/**
 * An image that may still be loading: its size is known once the observer is told so.
 */
public interface Picture {
    int getWidth(KeyHandler observer);

    int getHeight(KeyHandler observer);
}
