/*
 * Parses an XML element's cx and cy options into string values and passes every other option to
 * the base colour element. Objects are built only through create, which constructs and then
 * parses. Release frees both values.
 */
package formula;

final class PositionRecord2 extends BaseColorElement {
    private StringValue xValue = null;
    private StringValue yValue = null;

    private PositionRecord2(XmlElement element) {
        super(element);
        xValue = null;
        yValue = null;
    }

    @Override
    public final void onReleased() {
        if (xValue != null) {
            xValue.release();
            xValue = null;
        }
        if (yValue != null) {
            yValue.release();
            yValue = null;
        }
    }

    public static PositionRecord2 create(XmlElement element, ShapeContext source) {
        PositionRecord2 positionRec2 = new PositionRecord2(element);
        // Parsing finishes before create returns, so cx and cy are already filled when the caller
        // gets the object.
        positionRec2.parse(source);
        return positionRec2;
    }

    @Override
    public final boolean readOption(LiteralValue literal, ShapeContext source) {
        boolean result = true;
        if (literal.isNamed("cx")) {
            xValue = literal.unquoted(true);
        } else if (literal.isNamed("cy")) {
            yValue = literal.unquoted(true);
        } else {
            // An unrecognised name returns the base class's result; cx and cy always return true.
            result = super.readOption(literal, source);
        }
        return result;
    }
}
