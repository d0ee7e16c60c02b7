package formula;

/**
 * Constant metrics: minimum width 11, zero height and padding, reported as disabled.
 */
final class FixedMetrics extends PageMetrics {
    private FixedMetrics() {}

    // The byte argument is unused; it only selects this constructor.
    FixedMetrics(byte tag) {
        this();
    }

    @Override
    public final float getMinWidth() {
        return 11.0f;
    }

    @Override
    public final float getMinHeight() {
        return 0.0f;
    }

    @Override
    public final float getPadding() {
        return 0;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }
}
