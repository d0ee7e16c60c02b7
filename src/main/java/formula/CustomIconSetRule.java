package formula;

/**
 * The x14 icon set. load is fully replaced: thresholds are FormulaThresholdValue built from
 * x14:cfvo, and each x14:cfIcon becomes an IconRef, used when the custom attribute is set.
 */
final class CustomIconSetRule extends IconSetRuleBase {

    public CustomIconSetRule(XmlElement node) {
        super(node);
        this.custom = false;
        this.customIcons = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        CurrencyData.clearItems(this.customIcons);
        if (this.customIcons != null) {
            this.customIcons.release();
            this.customIcons = null;
        }
        super.onReleased();
    }

    public final boolean hasCustomIcons() {
        load();
        return this.custom;
    }

    public final ArgList getCustomIcons() {
        load();
        return this.customIcons;
    }

    @Override
    public final void load() {
        if (!this.loaded) {
            this.loaded = true;
            readAttributes();
            this.custom = XmlUtils.readTriBool(getNode(), "custom") == TriBool._true;
            ValueList children = getNode().children;
            int count = CurrencyData.sizeOf(children);
            for (int i = 0; i < count; i++) {
                XmlElement child = CurrencyData.getAt(children, i);
                if (((CharSpan) child).equalsString("x14:cfvo")) {
                    CurrencyData.addItem(this.rules, new FormulaThresholdValue(child), false);
                } else if (((CharSpan) child).equalsString("x14:cfIcon")) {
                    CurrencyData.addItem(this.customIcons, new IconRef(child), false);
                }
            }
        }
    }

    //region fields
    private boolean custom;
    private ValueList customIcons;
    //endregion
}
