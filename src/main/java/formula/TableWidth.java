/*
 * Turns a width element's w:type and w:w attributes into LayoutMetrics, converting twips to inches
 * and fiftieths of a percent to percent. The unit is read afresh from the element each time it is
 * needed.
 */
package formula;

final class TableWidth extends DocumentLayoutHelper {
    public XmlElement element = null;
    private StringValue typeValue = null;

    public TableWidth() {
        this.element = null;
        this.typeValue = null;
    }

    @Override
    public final void onReleased() {
    }

    /**
     * Matches w:type without regard to case. A missing element, or an unrecognized type, yields
     * NIL.
     */
    private int getType() {
        int iA = WidthUnit.NIL;
        if (this.element != null) {
            StringValue attributeString = this.element.getAttributeString("w:type");
            if (CurrencyData.equalsIgnoreCaseString(attributeString, "dxa")) {
                iA = WidthUnit.DXA;
            } else if (CurrencyData.equalsIgnoreCaseString(attributeString, "pct")) {
                iA = WidthUnit.PERCENT;
            } else if (CurrencyData.equalsIgnoreCaseString(attributeString, "auto")) {
                iA = WidthUnit.AUTO;
            } else if (CurrencyData.equalsIgnoreCaseString(attributeString, "nil")) {
                iA = WidthUnit.NIL;
            }
            if (attributeString != null) {
                attributeString.release();
            }
        }
        return iA;
    }

    private int getWidthValue() {
        if (this.element != null) {
            return this.element.getAttributeType("w:w");
        }
        return -1;
    }

    /**
     * With dxa, 2880 gives 2.0 inches after narrowing to short. With pct, 2500 gives 50.0. For
     * auto and nil, setWidth is never called. Without an element, getWidthValue returns -1 and the
     * type is NIL.
     */
    public final LayoutMetrics toLayoutWidth() {
        LayoutMetrics layoutMeasures = new LayoutMetrics();
        layoutMeasures.setStyle(getType());
        int widthValue = getWidthValue();
        if (getType() == WidthUnit.DXA) {
            // twips to inches
            layoutMeasures.setWidth(((short) widthValue) / 1440.0d);
        } else if (getType() == WidthUnit.PERCENT) {
            // value is in fiftieths of a percent
            layoutMeasures.setWidth(widthValue / 50.0d);
        }
        return layoutMeasures;
    }
}
