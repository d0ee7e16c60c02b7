/*
 * Adds fill and line flags, a sizing mode, a rotation and default dimensions of 75 by 150 to a
 * base shape. copyTo and copyMirroredTo copy these fields after the base copy. Serialization and
 * copyAttributes only delegate to the base, so these fields are neither written, read nor copied
 * by those paths.
 */
package formula;

/**
 * Shape whose extra settings are copied along with the base shape data.
 *
 * @see ShapeBase
 */
final class StyledShape extends ShapeBase {
    @Override
    public final void copyAttributes(Shape2 shape, int index) {
        // Only the base data is copied here; the extra fields stay at their current values.
        super.copyAttributes(shape, index);
    }

    public boolean fillEnabled;
    public boolean lineEnabled;
    public ShapeSizing sizing;
    public double rotation3;
    public double defaultWidth;
    public double defaultHeight;

    /** Initializes the default settings. */
    public StyledShape(DocumentLayoutHelper parent) {
        super(parent);
        fillEnabled = false;
        lineEnabled = false;
        sizing = ShapeSizing._st_auto;
        rotation3 = 0.0;
        // New instances start at these defaults until copyTo or copyMirroredTo overwrites them.
        defaultWidth = 75.0;
        defaultHeight = 150.0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final ShapeBase2 newInstance() {
        // The copy keeps this shape's parent but starts from the constructor defaults.
        return new StyledShape(parent);
    }

    @Override
    public final void copyTo(ShapeBase2 other) {
        // The cast throws ClassCastException if the target is not a StyledShape. The base copy
        // runs before the extra fields are assigned.
        StyledShape target = (StyledShape)other;
        super.copyTo((ShapeBase2)target);
        target.fillEnabled = fillEnabled;
        target.lineEnabled = lineEnabled;
        target.sizing = sizing;
        target.rotation3 = rotation3;
        target.defaultWidth = defaultWidth;
        target.defaultHeight = defaultHeight;
    }

    @Override
    public final void copyMirroredTo(ShapeBase2 other) {
        StyledShape target = (StyledShape)other;
        super.copyMirroredTo((ShapeBase2)target);
        target.fillEnabled = fillEnabled;
        target.lineEnabled = lineEnabled;
        target.sizing = sizing;
        target.rotation3 = rotation3;
        target.defaultWidth = defaultWidth;
        target.defaultHeight = defaultHeight;
    }

        /** Returns serialized size matching base definition. */
    @Override
    public final int getSerializedSize() {
        return super.getSerializedSize();
    }

        /** Reads the shape; only the base data is read. */
    @Override
    public final boolean read(DataReader reader, SlideContext context) {
        // The result equals the base result, and no extra fields are read.
        boolean success = super.read(reader, context);
        if (!success) {
            return false;
        }
        return true;
    }

        /** Writes the shape; only the base data is written. */
    @Override
    public final boolean write(BinaryOutput writer, SlideContext context) {
        boolean success = super.write(writer, context);
        return success;
    }

}
