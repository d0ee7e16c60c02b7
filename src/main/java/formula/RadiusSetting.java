/*
 * Reads an XML element whose "rad" attribute is kept as a radius string, with every other
 * attribute handed to the base class.
 */
package formula;

final class RadiusSetting extends BaseColorElement {
    private StringValue radius = null;

    private RadiusSetting(XmlElement element) { super(element); radius = null; }

    @Override
    public final void onReleased() {
        if (radius != null) { radius.release(); radius = null; }
    }

    /**
     * The constructor is private, so this is the only way in; parse runs with the given context
     * before the node is returned.
     */
    public static RadiusSetting create(XmlElement element, ShapeContext context) {
        RadiusSetting node = new RadiusSetting(element);
        node.parse(context);
        return node;
    }

    @Override
    public final boolean readOption(LiteralValue attr, ShapeContext context) {
        boolean result = true;
        if (attr.isNamed("rad")) {
            radius = attr.unquoted(true);
        } else {
            result = super.readOption(attr, context);
        }
        return result;
    }
}
