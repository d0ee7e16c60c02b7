/*
 * Reads one border's attributes lazily from an XML element. The constructor only stores the
 * element and the qualifying name. load() reads every attribute once, guarded by the loaded flag.
 * The strings value, color and themeColor are kept in fields and released in onReleased. Each
 * other attribute is turned into a boolean or an int, and its temporary string is released at
 * once.
 */
package formula;

public final class BorderProps2 extends DocumentLayoutHelper {
    /**
     * Set at the end of load(), so later calls return without reading the element again.
     */
    private boolean loaded = false;
    private XmlElement props = null;
    /**
     * Passed as the qualifier to every attribute lookup in load().
     */
    private StringValue node = null;
    public StringValue value = null;
    public StringValue color = null;
    public boolean shadow = false;
    public int size = 0;
    public int space = 0;
    private StringValue themeColor = null;

    public BorderProps2(StringValue stringValue, XmlElement xmlElement) {
        this.loaded = false;
        this.node = stringValue;
        this.props = xmlElement;
        this.value = null;
        this.color = null;
        this.shadow = false;
        this.size = 0;
        this.space = 0;
        this.themeColor = null;
    }

    @Override
    public final void onReleased() {
        // Releases only the three strings that load() keeps; props and node are left untouched.
        if (this.value != null) {
            this.value.release();
            this.value = null;
        }
        if (this.color != null) {
            this.color.release();
            this.color = null;
        }
        if (this.themeColor != null) {
            this.themeColor.release();
            this.themeColor = null;
        }
    }

    public final void load() {
        if (!this.loaded) {
            StringValue stringValue = this.node;
            // One holder serves every lookup. Each string taken from it is either stored in a
            // field or released a few lines later.
            ValueHolder valueHolder = new ValueHolder();
            this.props.getQualifiedAttributeValue(stringValue, "val", valueHolder);
            this.value = valueHolder.takeText();
            this.props.getQualifiedAttributeValue(stringValue, "color", valueHolder);
            this.color = valueHolder.takeText();
            this.props.getQualifiedAttributeValue(stringValue, "shadow", valueHolder);
            StringValue stringValue2 = valueHolder.takeText();
            this.shadow = XmlUtils.toBoolean(stringValue2);
            if (stringValue2 != null)
                stringValue2.release();
            this.props.getQualifiedAttributeValue(stringValue, "frame", valueHolder);
            StringValue stringValue3 = valueHolder.takeText();
            XmlUtils.toBoolean(stringValue3);
            if (stringValue3 != null)
                stringValue3.release();
            this.props.getQualifiedAttributeValue(stringValue, "sz", valueHolder);
            StringValue stringValue4 = valueHolder.takeText();
            // Only the number is kept, so the string is released right after conversion; space
            // follows the same steps.
            this.size = XmlUtils.toInt(stringValue4);
            if (stringValue4 != null)
                stringValue4.release();
            this.props.getQualifiedAttributeValue(stringValue, "space", valueHolder);
            StringValue stringValue5 = valueHolder.takeText();
            this.space = XmlUtils.toInt(stringValue5);
            if (stringValue5 != null)
                stringValue5.release();
            this.props.getQualifiedAttributeValue(stringValue, "themeColor", valueHolder);
            this.themeColor = valueHolder.takeText();
            this.props.getQualifiedAttributeValue(stringValue, "themeShade", valueHolder);
            StringValue stringValue6 = valueHolder.takeText();
            XmlUtils.toInt(stringValue6);
            if (stringValue6 != null)
                stringValue6.release();
            this.props.getQualifiedAttributeValue(stringValue, "themeTint", valueHolder);
            StringValue stringValue7 = valueHolder.takeText();
            XmlUtils.toInt(stringValue7);
            if (stringValue7 != null)
                stringValue7.release();
            valueHolder.release();
            // Marked as loaded only after all lookups have run, so any second call does nothing.
            this.loaded = true;
        }
    }
}
