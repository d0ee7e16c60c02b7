/*
 * Parses a solid-fill element through the base reader; create constructs and parses it, and with
 * no parts of its own, release does nothing.
 */
package formula;

final class SolidFillProperties extends ShapeOptionReader {

    private SolidFillProperties(XmlElement ele) {
        super(ele);
    }

    @Override
    public void onReleased() {
    }


    public static SolidFillProperties create(XmlElement ele, ShapeContext ctx) {
        SolidFillProperties solidFillProperties = new SolidFillProperties(ele);
        solidFillProperties.parse(ctx);
        return solidFillProperties;
    }
}
