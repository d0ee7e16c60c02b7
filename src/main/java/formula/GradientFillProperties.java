/*
 * Reads a gradient fill element into its parts: the flip and rotWithShape attributes, and the
 * a:gsLst, a:lin, a:path and a:tileRect children, each parsed into its own object. create builds
 * the object and runs parse with the context. readOption and readComplex return true for the names
 * they take and hand any other name to the base class. onReleased releases each part that is held
 * and nulls its field.
 */
package formula;

final class GradientFillProperties extends SimpleContainer {
    private StringValue flip;
    private StringValue rotWithShape;
    public GroupShape3 gradientStops;
    private GradientEffect linear;
    private FillShapeRule path;
    private TextBodyEffect tileRect;

    /**
     * Private, so instances come only from create, which parses right after construction.
     */
    private GradientFillProperties(XmlElement ele) {
        super(ele);
        flip = null;
        rotWithShape = null;
        gradientStops = null;
        linear = null;
        path = null;
        tileRect = null;
    }

    @Override
    public void onReleased() {
        // Each part is released and then nulled, so a second call finds nothing left to release.
        if (flip != null) {
            flip.release();
            flip = null;
        }
        if (rotWithShape != null) {
            rotWithShape.release();
            rotWithShape = null;
        }
        if (gradientStops != null) {
            gradientStops.release();
            gradientStops = null;
        }
        if (linear != null) {
            linear.release();
            linear = null;
        }
        if (path != null) {
            path.release();
            path = null;
        }
        if (tileRect != null) {
            tileRect.release();
            tileRect = null;
        }
    }


    public static GradientFillProperties create(XmlElement ele, ShapeContext ctx) {
        GradientFillProperties gradientFillProperties = new GradientFillProperties(ele);
        gradientFillProperties.parse(ctx);
        return gradientFillProperties;
    }

    @Override
    public boolean readOption(LiteralValue lit, ShapeContext ctx) {
        boolean result = true;
        if (lit.hasName("flip")) {
            // Attribute values are stored as StringValue and not interpreted here.
            flip = lit.unquoted(true);
        } else if (lit.hasName("rotWithShape")) {
            rotWithShape = lit.unquoted(true);
        } else {
            result = super.readOption(lit, ctx);
        }
        return result;
    }

    @Override
    public boolean readComplex(XmlElement element, ShapeContext ctx) {
        boolean result = true;

        // Element names are matched with their a: prefix included.
        if (element.equalsString("a:gsLst")) {
            gradientStops = GroupShape3.read(element, ctx);

        } else if (element.equalsString("a:lin")) {
            linear = GradientEffect.create(element, ctx);

        } else if (element.equalsString("a:path")) {
            path = FillShapeRule.create(element, ctx);

        } else if (element.equalsString("a:tileRect")) {
            tileRect = TextBodyEffect.parse(element, ctx);

        } else{
            result = super.readComplex(element, ctx);
        }

        return result;
    }
}
