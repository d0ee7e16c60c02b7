/*
 * Wraps one x14:conditionalFormatting element. On first use, load reads the pivot flag, turns each
 * x14:cfRule child into a rule linked back to this block and caches the xm:sqref text; getRange
 * then parses that text once into segments. setSqref keeps the cached text and the xm:sqref child
 * in step.
 */
package formula;

final class ExtConditionalFormattingBlock extends DocumentLayoutHelper {

    //region class ExtConditionalFormattingBlock
    public ExtConditionalFormattingBlock(XmlElement node) {
        this.node = node;
        this.loaded = false;
        this.range = null;
        this.rules = CurrencyData.newDefault();
        this.sqref = null;
        this.pivot = false;
    }

    public final XmlElement getNode() {
        return this.node;
    }

    @Override
    public final void onReleased() {
        if (this.range != null) {
            this.range.release();
            this.range = null;
        }
        CurrencyData.clearItems(this.rules);
        if (this.rules != null) {
            this.rules.release();
            this.rules = null;
        }
        if (this.sqref != null) {
            this.sqref.release();
            this.sqref = null;
        }
    }

    //endregion
    public final FormulaSegments getRange() {
        // Called only for its side effect of loading sqref; the segments are built once, possibly
        // from null when there is no xm:sqref child, and are not rebuilt by setSqref.
        getSqref();
        if (this.range == null) {
            this.range = new FormulaSegments(this.sqref, true);
        }
        return this.range;
    }

    public final void setSqref(StringValue value) {
        if (this.sqref != null) {
            this.sqref.release();
            this.sqref = null;
        }
        // Only the first xm:sqref child is rewritten; with no such child only the cached text
        // changes.
        this.sqref = value != null ? (StringValue) value.retain() : null;
        ValueList children = this.node.children;
        int size = CurrencyData.sizeOf(children);
        for (int i = 0; i < size; i++) {
            XmlElement child = CurrencyData.getAt(children, i);
            if (((CharSpan) child).equalsString("xm:sqref")) {
                child.setTextValue(this.sqref);
                return;
            }
        }
    }

    /**
     * Every rule gets the same index; getRules loads the block first if needed, so an unloaded
     * block still updates its rules.
     */
    public final void applyToRules(int ruleIndex) {
        int count = CurrencyData.sizeOf(getRules());
        for (int i = 0; i < count; i++) {
            ((ConditionalFormatRule) CurrencyData.getAt(getRules(), i)).setRuleIndex(ruleIndex);
        }
    }

    public final ArgList getRules() {
        load();
        return this.rules;
    }

    private StringValue getSqref() {
        load();
        return this.sqref;
    }

    public final boolean isPivot() {
        load();
        return this.pivot;
    }

    private void load() {
        if (!this.loaded) {
            this.loaded = true;
            // A missing pivot attribute reads as false.
            this.pivot = XmlUtils.readBoolean(this.node, "pivot", false);
            ValueList children = this.node.children;
            int count = CurrencyData.sizeOf(children);
            for (int i = 0; i < count; i++) {
                XmlElement child = CurrencyData.getAt(children, i);
                if (((CharSpan) child).equalsString("x14:cfRule")) {
                    ExtConditionalFormatRule extConditionalFormatRule = new ExtConditionalFormatRule(child, this);
                    CurrencyData.addItem(this.rules, extConditionalFormatRule, false);
                } else if (((CharSpan) child).equalsString("xm:sqref")) {
                    // If several xm:sqref children exist, each one releases the text of the
                    // previous, so the last one wins.
                    if (this.sqref != null) {
                        this.sqref.release();
                        this.sqref = null;
                    }
                    this.sqref = child.getText(true);
                }
            }
        }
    }

    //region fields
    private boolean loaded;
    /**
     * Parsed from sqref once and kept until release.
     */
    private FormulaSegments range;
    private XmlElement node;
    private ValueList rules;
    private StringValue sqref;
    private boolean pivot;
    //endregion
}
