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

    /** An option's value, or dflt when the table has no such option. */
    private int option(char id, int dflt) {
        TextPropertyRecord option = this.options != null ? this.options.findRun(id) : null;
        return option != null ? option.length : dflt;
    }

    /** A plain RGB colour reference (0x00BBGGRR) in the engine's RGBA form; -1 for any other. */
    private static int rgbaOf(int colorRef) {
        if ((colorRef & 0xff000000) != 0) {
            return -1;
        }
        int argb = 0xff000000 | ((colorRef & 0xff) << 16) | (colorRef & 0xff00) | ((colorRef >> 16) & 0xff);
        return ColorUtil.fromArgb(argb);
    }

    /**
     * Gives the context's new shape what this shape's option table says of its fill (colour, type,
     * filled or not) and line (colour, width, dash, drawn or not), as ColorUtil's option setters
     * write them; options the table lacks leave the shape's defaults.
     */
    public final void finish(RenderContext context) {
        Shape2 shape = context.getShape();
        if (shape == null || this.options == null) {
            return;
        }
        int fillColor = rgbaOf(option('\u0181', -1));
        if (fillColor != -1) {
            shape.setStrokeOpacity(fillColor);
        }
        switch (option('\u0180', -1)) {
            case 0: shape.setFillType(FillType._ft_solid); break;
            case 1: shape.setFillType(FillType._ft_pattern); break;
            case 3: shape.setFillType(FillType._ft_image); break;
            case 7: shape.setFillType(FillType._ft_gradient); break;
            default: break;
        }
        int fill = option('\u01bf', 0);
        if ((fill & 0x100000) != 0 && (fill & 0x10) == 0) {
            shape.setFillType(FillType._ft_empty);
        }
        int lineColor = rgbaOf(option('\u01c0', -1));
        if (lineColor != -1) {
            shape.setOpacityLevel(lineColor);
        }
        int width = option('\u01cb', -1);
        if (width >= 0) {
            shape.setAlpha(width / 12700.0);
        }
        int dash = option('\u01ce', -1);
        if (dash >= 0) {
            shape.setStrokeColor(LineStyle4.fromCode(dash));
        }
        int line = option('\u01ff', 0);
        if ((line & 0x80000) != 0) {
            shape.setMirrored((line & 0x8) != 0);
        }
    }
}
