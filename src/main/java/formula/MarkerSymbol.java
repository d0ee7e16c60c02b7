/*
 * Turns a marker element's val attribute into an integer code held in symbol, then releases the
 * attribute string.
 */
package formula;

final class MarkerSymbol extends ValueElement2 {
    /**
     * 3 is only the starting value. create assigns symbol on every path, so a parsed marker has 3
     * only when val names diamond.
     */
    public int symbol = 3;

    private MarkerSymbol(XmlElement element) {
        super(element);
        this.symbol = 3;
    }

    @Override
    public final void onReleased() {
    }

    public static MarkerSymbol create(XmlElement element) {
        MarkerSymbol markerSymbol = new MarkerSymbol(element);
        ValueHolder data = new ValueHolder();
        element.getAttributeValue("val", data);
        StringValue text = (StringValue) data.take();
        // Names map to fixed codes in the order listed, from circle as 1 through x as 10; for
        // example square gives 7. Any value not listed gives 0.
        if (CurrencyData.equalsIgnoreCaseString(text, "circle")) {
            markerSymbol.symbol = 1;
        } else if (CurrencyData.equalsIgnoreCaseString(text, "dash")) {
            markerSymbol.symbol = 2;
        } else if (CurrencyData.equalsIgnoreCaseString(text, "diamond")) {
            markerSymbol.symbol = 3;
        } else if (CurrencyData.equalsIgnoreCaseString(text, "dot")) {
            markerSymbol.symbol = 4;
        } else if (CurrencyData.equalsIgnoreCaseString(text, "picture")) {
            markerSymbol.symbol = 5;
        } else if (CurrencyData.equalsIgnoreCaseString(text, "plus")) {
            markerSymbol.symbol = 6;
        } else if (CurrencyData.equalsIgnoreCaseString(text, "square")) {
            markerSymbol.symbol = 7;
        } else if (CurrencyData.equalsIgnoreCaseString(text, "star")) {
            markerSymbol.symbol = 8;
        } else if (CurrencyData.equalsIgnoreCaseString(text, "triangle")) {
            markerSymbol.symbol = 9;
        } else if (CurrencyData.equalsIgnoreCaseString(text, "x")) {
            markerSymbol.symbol = 10;
        } else {
            markerSymbol.symbol = 0;
        }
        // The string is released only after the whole chain of comparisons, since every branch
        // reads it.
        if (text != null) {
            text.release();
        }
        return markerSymbol;
    }
}
