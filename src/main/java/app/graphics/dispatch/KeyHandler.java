package app.graphics.dispatch;

import app.graphics.Picture;

/**
 * Told as a picture loads: flags say what is now known (0x20: the whole picture); answers whether
 * it wants to hear more.
 */
public interface KeyHandler {
    boolean dispatch(Picture picture, int flags, int x, int y, int width, int height);
}
