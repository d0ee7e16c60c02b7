/*
 * Stores one horizontal alignment and writes it, unchecked, to the line overlay of each bundle
 * passed to apply.
 */
package formula;

final class ColorOp extends ApplyStep {
    private HorizontalAlignment alignment;

    @Override
    public final void onReleased() {
    }

    public ColorOp(HorizontalAlignment horizontalAlignment) {
        alignment = HorizontalAlignment._cf_ha_invalid;
        alignment = horizontalAlignment;
    }

    @Override
    public final void apply(ShapeBundle bundle) {
        bundle.getLineOverlay().setHorizontalAlign(alignment);
    }
}
