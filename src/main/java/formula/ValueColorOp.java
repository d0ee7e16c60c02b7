/*
 * Stores one vertical alignment and writes it, unchecked, to the line overlay of each bundle
 * passed to apply; the constructor always replaces the _cf_va_invalid default.
 */
package formula;

final class ValueColorOp extends ApplyStep {
    private VerticalAlignment alignment;

    @Override
    public final void onReleased() {
    }

    public ValueColorOp(VerticalAlignment verticalAlignment) {
        alignment = VerticalAlignment._cf_va_invalid;
        alignment = verticalAlignment;
    }

    @Override
    public final void apply(ShapeBundle bundle) {
        bundle.getLineOverlay().setVerticalAlign(alignment);
    }
}
