package formula;

/**
 * One shape of a binary presentation drawing (0xF004). Its client records are the presentation
 * ones: the client anchor in master units, the client data (placeholder, tags) and the client text
 * box with the shape's text atoms.
 */
public final class ShapeDescriptor extends ShapeContainer3 {
    @Override
    public final void onReleased() {
    }

    @Override
    public final ShapeRecord2 createInfo() {
        return new ShapeContainer4();
    }

    @Override
    public final GenericRecord createFormat() {
        return new SlideShapeContainer();
    }

    @Override
    public final ClientTextboxRecord createTail() {
        return new TextBody();
    }

    /** The rotation option (0x0004, 16.16 fixed degrees) in radians; 0 without one. */
    public final double getRotation() {
        if (this.options == null) {
            return 0.0;
        }
        TextPropertyRecord option = this.options.findRun('\u0004');
        return option != null ? option.length / 65536.0 / 360.0 * 6.28318530717958 : 0.0;
    }

    /**
     * A new shape record starts: the context lets go of the previous record's shape, so this
     * record's anchor, text and options never land on it.
     */
    public final void applyTo(RenderContext context) {
        context.shape = null;
    }

    /**
     * Gives the context's new shape what this shape's option table says of its fill and line
     * (ColorUtil.applyOptions).
     */
    public final void finish(RenderContext context) {
        ColorUtil.applyOptions(context.getShape(), this.options);
    }
}
