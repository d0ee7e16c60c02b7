/*
 * Reads an element's val attribute, sets hidden from it, then releases the attribute string.
 */
package formula;

final class TickLabelsHidden extends ValueElement2 {
    public boolean hidden = false;

    private TickLabelsHidden(XmlElement element) {
        super(element);
        this.hidden = false;
    }

    @Override
    public final void onReleased() {
    }

    public static TickLabelsHidden create(XmlElement element) {
        TickLabelsHidden labels = new TickLabelsHidden(element);
        ValueHolder data = new ValueHolder();
        element.getAttributeValue("val", data);
        StringValue text = (StringValue) data.take();
        // hidden becomes true only for none. high, low and nextTo fail the check, as does any
        // other value, so they keep the default false.
        if (!CurrencyData.equalsIgnoreCaseString(text, "high") && !CurrencyData.equalsIgnoreCaseString(text, "low") && !CurrencyData.equalsIgnoreCaseString(text, "nextTo") && CurrencyData.equalsIgnoreCaseString(text, "none")) {
            labels.hidden = true;
        }
        if (text != null) {
            text.release();
        }
        return labels;
    }
}
