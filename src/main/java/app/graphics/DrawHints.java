package app.graphics;

/**
 * Rendering hint keys and values: how a scaled picture is resampled.
 */
public final class DrawHints {
    public static final Object SCALING_KEY = "scaling";
    public static final Object SCALING_GROW = "scaling.grow";
    public static final Object SCALING_SHRINK = "scaling.shrink";

    private DrawHints() {
    }
}
