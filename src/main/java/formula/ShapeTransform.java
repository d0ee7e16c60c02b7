/*
 * Reads a shape's transform element from XML and holds its parts. Child elements a:ext and a:off
 * become an extent record and an offset record. The attributes flipH, flipV and rot are kept as
 * unquoted strings. Any other node or attribute is passed to the base class. onReleased releases
 * every held object and sets it to null.
 */
package formula;

class ShapeTransform extends BaseColorElement {

    public ShapeTransform(XmlElement parent) {
        super(parent);
        flipHorizontal = null;
        flipVertical = null;
        rotation = null;
        extent = null;
        offset = null;
    }

    @Override
    public boolean readComplex(XmlElement node, ShapeContext ctx) {
        // Starts true, so only the fallback to the base class can report the node as unhandled.
        boolean handled = true;

        if (node.equalsString("a:ext")) {
            extent = PositionRecord2.create(node, ctx);
        } else if (node.equalsString("a:off")) {
            offset = XYSeriesRecord.create(node, ctx);
        } else {
            handled = super.readComplex(node, ctx);
        }

        return handled;
    }

    @Override
    public final boolean readOption(LiteralValue arg, ShapeContext ctx) {
        boolean handled = true;

        // Stored as the unquoted text of the attribute; no numeric parsing happens here.
        if (arg.isNamed("flipH")) {
            flipHorizontal = arg.unquoted(true);
        } else if (arg.isNamed("flipV")) {
            flipVertical = arg.unquoted(true);
        } else if (arg.isNamed("rot")) {
            rotation = arg.unquoted(true);
        } else {
            handled = super.readOption(arg, ctx);
        }

        return handled;
    }

    @Override
    public void onReleased() {
        if (flipHorizontal != null) {
            flipHorizontal.release();
            flipHorizontal = null;
        }
        if (flipVertical != null) {
            flipVertical.release();
            flipVertical = null;
        }
        if (rotation != null) {
            rotation.release();
            rotation = null;
        }
        if (extent != null) {
            extent.release();
            extent = null;
        }
        if (offset != null) {
            offset.release();
            offset = null;
        }
    }

    private StringValue flipHorizontal;
    private StringValue flipVertical;
    private StringValue rotation;
    private PositionRecord2 extent;
    private XYSeriesRecord offset;
}
