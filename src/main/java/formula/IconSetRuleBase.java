package formula;

/**
 * Wraps an iconSet element: its icon set, showValue, reverse and percent attributes and its cfvo
 * thresholds, read on the first getter call.
 */
class IconSetRuleBase extends DocumentLayoutHelper {

    public IconSetRuleBase(XmlElement node) {
        this.node = node;
        this.loaded = false;
        // The schema defaults: 3TrafficLights1 (code 4), values shown, not reversed, percent.
        this.valueType = 4;
        this.showValue = true;
        this.reverse = false;
        this.percent = true;
        this.rules = CurrencyData.newDefault();
    }

    public final XmlElement getNode() {
        return this.node;
    }

    @Override
    public void onReleased() {
        CurrencyData.clearItems(this.rules);
        if (this.rules != null) {
            this.rules.release();
            this.rules = null;
        }
    }

    /** The icon set code, as WorkbookPartFactory.readIconSetId gives it. */
    public final int getValueType() {
        load();
        return this.valueType;
    }

    public final boolean isShowValue() {
        load();
        return this.showValue;
    }

    public final boolean isReverse() {
        load();
        return this.reverse;
    }

    public final boolean isPercent() {
        load();
        return this.percent;
    }

    /** The thresholds, one ThresholdValue per cfvo in document order. */
    public final ArgList getRules() {
        load();
        return this.rules;
    }

    /**
     * Subclasses may replace this entirely. The loaded flag and parsed fields are public so that a
     * subclass can share them.
     */
    public void load() {
        if (!this.loaded) {
            this.loaded = true;
            readAttributes();
            ValueList children = this.node.children;
            int count = CurrencyData.sizeOf(children);
            for (int i = 0; i < count; i++) {
                XmlElement child = CurrencyData.getAt(children, i);
                if (child.equalsString("cfvo")) {
                    CurrencyData.addItem(this.rules, new ThresholdValue(child), false);
                }
            }
        }
    }

    /** Reads the four attributes; a missing one keeps its default. */
    public final void readAttributes() {
        this.valueType = WorkbookPartFactory.readIconSetId(this.node);
        TriBool flag = XmlUtils.readTriBool(this.node, "showValue");
        this.showValue = flag == TriBool._invalid_bool || flag == TriBool._true;
        this.reverse = XmlUtils.readTriBool(this.node, "reverse") == TriBool._true;
        flag = XmlUtils.readTriBool(this.node, "percent");
        this.percent = flag == TriBool._invalid_bool || flag == TriBool._true;
    }

    //region fields
    private XmlElement node;
    public boolean loaded;
    public int valueType;
    public boolean showValue;
    public boolean reverse;
    public boolean percent;
    public ValueList rules;
    //endregion
}
