package formula;

/**
 * A renderer for drawing records that reads them, sets adjust values on freeform shapes and
 * converts colors.
 */
public final class ShapeRenderer2 extends RenderContext {
    public ShapeRenderer2(TextPropertyApplier textPropertyApplier) {
        super(textPropertyApplier);
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean readData(DocumentLayoutHelper documentLayoutHelper, byte[] byArray, IntHolder2 intHolder2) {
        // The internal reader runs only when the base reader did not handle the data.
        boolean bl = super.readData(documentLayoutHelper, byArray, intHolder2);
        if (!bl)
            bl = readDataWithOptions(documentLayoutHelper, byArray, intHolder2, ((TextPropertyApplier) source).options);
        return bl;
    }

    @Override
    public final void applyScale(Shape2 shape2, int n, double d) {
        // Only freeform shapes take adjust values, and all other shapes are ignored. The index is
        // mapped through the shape's adjust key before the value is converted.
        if (shape2 instanceof FreeformShape) {
            FreeformShape freeformShape = (FreeformShape) shape2;
            int n2 = XmlUtils.resolveAdjustIndex(freeformShape, XmlUtils.mapHandleIndex(freeformShape, n));
            double d2 = XmlUtils.scaleAdjustValue(freeformShape, n2, d);
            freeformShape.setAdjustValue(n2, XmlUtils.clampAdjustValue(freeformShape, n2, d2));
        }
    }

    /**
     * A group's records begin: the group goes into the current group (at the top level it is the
     * shape this context builds), keeping its own reference, and the shapes that follow go into it
     * until resetState.
     */
    public final void pushGroup(ShapeGroup3 group) {
        ShapeGroup3 current = currentGroup();
        if (current != null) {
            group.parent = current;
            current.addChild((ShapeBase2) group.retain());
        } else {
            this.shape = (Shape2) group.retain();
        }
        setGroup(group);
    }

    /** Gives the current shape its fill and line from a shape's option table. */
    public final void applyOptions(MarkerAtom options) {
        ColorUtil.applyOptions(this.shape, options);
    }

    @Override
    public final void renderText(ImageFrame imageFrame, StringValue stringValue) {
    }

    // packs the RGB channels as RGBA with full alpha
    @Override
    public final int resolveColor(ColorProperty colorProperty) {
        // Masking keeps each channel to 8 bits, so one cannot spill into another. For example, red
        // 0x12, green 0x34 and blue 0x56 give 0x123456FF.
        return (colorProperty.red & 0xFF) << 24 | (colorProperty.green & 0xFF) << 16 | (colorProperty.blue & 0xFF) << 8 | 0xFF;
    }
}
