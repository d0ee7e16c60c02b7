/*
 * Page metrics whose minimum width is 0.01 inch converted to points, with zero minimum height and
 * padding, and isEnabled reporting false.
 */
package formula;

final class HairlineMetrics extends PageMetrics {
    private HairlineMetrics() {}

    // The byte argument is unused; it only selects this constructor.
    HairlineMetrics(byte tag) {
        this();
    }

    @Override
    public final float getMinWidth() {
        return ImageUtils.inchesToPoints(0.01f);
    }

    @Override
    public final float getMinHeight() {
        return 0.0f;
    }

    @Override
    public final float getPadding() {
        return 0.0f;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }
}
