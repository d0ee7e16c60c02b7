/*
 * Reads a data bar element lazily: each getter first calls load, which parses the lengths, the
 * showValue flag and the cfvo and color children once and caches them. The constructor values
 * match the defaults load applies, 90 and 10 for the lengths. Subclasses may override load and
 * reuse the public loaded flag and inherited fields.
 */
package formula;

class DataBarBase extends DocumentLayoutHelper {

    //region class DataBarBase
    public DataBarBase(XmlElement node) {
        this.node = node;
        this.loaded = false;
        this.maxLength = 90;
        this.minLength = 10;
        this.showValue = true;
        this.cfvos = CurrencyData.newDefault();
        this.color = null;
    }

    public final XmlElement getNode() {
        return this.node;
    }

    @Override
    public void onReleased() {
        CurrencyData.clearItems(this.cfvos);
        if (this.cfvos != null) {
            this.cfvos.release();
            this.cfvos = null;
        }
        if (this.color != null) {
            this.color.release();
            this.color = null;
        }
    }

    //endregion
    public final int getMaxLength() {
        load();
        return this.maxLength;
    }

    public final int getMinLength() {
        load();
        return this.minLength;
    }

    public final boolean isShowValue() {
        load();
        return this.showValue;
    }

    public final ArgList getCfvos() {
        load();
        return this.cfvos;
    }

    public final ColorSpec getColor() {
        load();
        return this.color;
    }

    /**
     * The flag is set before parsing, so later calls return at once and cfvos is never filled
     * twice.
     */
    public void load() {
        boolean shown = false;
        if (!this.loaded) {
            this.loaded = true;
            this.maxLength = XmlUtils.readInt(this.node, "maxLength", 90);
            this.minLength = XmlUtils.readInt(this.node, "minLength", 10);
            TriBool readTriBool = XmlUtils.readTriBool(this.node, "showValue");
            // A missing attribute counts as shown
            if (readTriBool == TriBool._invalid_bool || readTriBool == TriBool._true) {
                shown = true;
            }
            this.showValue = shown;
            ValueList children = this.node.children;
            int count = CurrencyData.sizeOf(children);
            // Children are scanned in document order, so cfvos keeps their order; any other
            // element name is skipped, and a later color child replaces an earlier one.
            for (int i = 0; i < count; i++) {
                XmlElement child = CurrencyData.getAt(children, i);
                if (((CharSpan) child).equalsString("cfvo")) {
                    ThresholdValue thresholdValue = new ThresholdValue(child);
                    CurrencyData.addItem(this.cfvos, thresholdValue, false);
                } else if (((CharSpan) child).equalsString("color")) {
                    this.color = new ColorSpec(child);
                }
            }
        }
    }

    //region fields
    private XmlElement node;
    /**
     * Checked and set by load; a subclass that overrides load uses the same flag.
     */
    public boolean loaded;
    public int maxLength;
    public int minLength;
    private boolean showValue;
    public ValueList cfvos;
    private ColorSpec color;
    //endregion
}
