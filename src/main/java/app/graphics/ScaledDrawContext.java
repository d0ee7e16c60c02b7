package app.graphics;

/**
 * A draw context that can scale what it draws, with rendering hints, and must be disposed.
 */
public interface ScaledDrawContext extends DrawContext {
    void setHint(Object key, Object value);

    void scale(double sx, double sy);

    void dispose();
}
