package formula;

/**
 * A renderer for drawing records that reads them, sets adjust values on freeform shapes and
 * converts colors.
 */
public final class ShapeRenderer2 extends RendererBase {
    public ShapeRenderer2(TextPropertyApplier textPropertyApplier) {
        super(textPropertyApplier);
    }

    @Override
    public final void finish() {
    }

    @Override
    public final boolean readFrom(DocumentLayoutHelper documentLayoutHelper, byte[] byArray, IntHolder2 intHolder2) {
        // The internal reader runs only when the base reader did not handle the data.
        boolean bl = super.readFrom(documentLayoutHelper, byArray, intHolder2);
        if (!bl)
            bl = readFromInternal(documentLayoutHelper, byArray, intHolder2, ((TextPropertyApplier) applier).data);
        return bl;
    }

    @Override
    public final void applyAdjust(Shape2 shape2, int n, double d) {
        // Only freeform shapes take adjust values, and all other shapes are ignored. The index is
        // mapped through the shape's adjust key before the value is converted.
        if (shape2 instanceof FreeformShape) {
            FreeformShape freeformShape = (FreeformShape) shape2;
            int n2 = ColorUtil.adjustFor(freeformShape, XmlUtils.adjustKey(freeformShape, n));
            double d2 = XmlUtils.toAdjustValue(freeformShape, n2, d);
            freeformShape.setAdjustValue(n2, ColorUtil.adjustedValue(freeformShape, n2, d2));
        }
    }

    @Override
    public final void setFont(ImageFrame imageFrame, StringValue stringValue) {
    }

    // packs the RGB channels as RGBA with full alpha
    @Override
    public final int toArgb(ColorProperty colorProperty) {
        // Masking keeps each channel to 8 bits, so one cannot spill into another. For example, red
        // 0x12, green 0x34 and blue 0x56 give 0x123456FF.
        return (colorProperty.red & 0xFF) << 24 | (colorProperty.green & 0xFF) << 16 | (colorProperty.blue & 0xFF) << 8 | 0xFF;
    }
}
