/*
 * Wraps one conditionalFormatting element of a sheet and builds several cached views of it on
 * demand: the sqref text and its parsed range, the full rule list with the pivot flag and
 * extension list, and two separate lists of formula-bearing parts taken from expression rules and
 * from colorScale, dataBar and iconSet rules. The apply methods walk those formula lists, rewrite
 * each formula whose segments match the given span, and write the new text back. Each cache is
 * built once and held until onReleased gives it back.
 */
package formula;

final class SheetConditionalFormatting extends DocumentLayoutHelper {

    //region class SheetConditionalFormatting
    public SheetConditionalFormatting(XmlElement node) {
        this.initialized = false;
        this.pivot = false;
        this.sqrefText = null;
        this.node = node;
        this.range = null;
        this.expressionRules = null;
        this.colorScaleRules = null;
        this.rules = CurrencyData.newDefault();
        this.extensions = null;
    }

    @Override
    public final void onReleased() {
        // Items of each list are cleared before the list itself is released.
        if (this.sqrefText != null) {
            this.sqrefText.release();
            this.sqrefText = null;
        }
        if (this.range != null) {
            this.range.release();
            this.range = null;
        }
        CurrencyData.clearItems(this.expressionRules);
        if (this.expressionRules != null) {
            this.expressionRules.release();
            this.expressionRules = null;
        }
        CurrencyData.clearItems(this.colorScaleRules);
        if (this.colorScaleRules != null) {
            this.colorScaleRules.release();
            this.colorScaleRules = null;
        }
        CurrencyData.clearItems(this.rules);
        if (this.rules != null) {
            this.rules.release();
            this.rules = null;
        }
        if (this.extensions != null) {
            this.extensions.release();
            this.extensions = null;
        }
    }

    //endregion
    private StringValue getSqref() {
        // A missing sqref attribute leaves the cache null, so each call reads the element again.
        if (this.sqrefText == null) {
            this.sqrefText = this.node.getAttributeString("sqref");
        }
        return this.sqrefText;
    }

    /**
     * The pivot flag is read inside loadRules, so this call also builds the whole rule list.
     */
    public final boolean isPivot() {
        loadRules();
        return this.pivot;
    }

    public final void setSqref(StringValue value) {
        if (this.sqrefText != null) {
            this.sqrefText.release();
            this.sqrefText = null;
        }
        // The old text is released before the new one is retained, and the attribute is rewritten
        // with the same value; the cached range is not rebuilt.
        this.sqrefText = value != null ? (StringValue) value.retain() : null;
        this.node.setNamedAttribute("sqref", this.sqrefText);
    }

    public final FormulaSegments getRange() {
        // Called for its side effect of filling sqrefText; the range is then built once, even from
        // null when the element has no sqref.
        getSqref();
        if (this.range == null) {
            this.range = new FormulaSegments(this.sqrefText, true);
        }
        return this.range;
    }

    private ArgList getExpressionRules() {
        // Built once: only cfRule children whose type reads as expression contribute, and each of
        // their children that FormulaRef.create accepts is kept, in document order.
        if (this.expressionRules == null) {
            this.expressionRules = CurrencyData.newDefault();
            ValueList children = this.node.children;
            int count = CurrencyData.sizeOf(children);
            for (int i = 0; i < count; i++) {
                XmlElement child = (XmlElement) CurrencyData.getAt(children, i);
                if (child.equalsString("cfRule")) {
                    LiteralValue type = child.findAttribute("type");
                    if (type != null) {
                        StringValue charSpan = new StringValue("expression");
                        if (type.equalsText(charSpan)) {
                            ValueList ruleChildren = child.children;
                            int ruleChildCount = CurrencyData.sizeOf(ruleChildren);
                            for (int j = 0; j < ruleChildCount; j++) {
                                FormulaRef create = FormulaRef.create((XmlElement) CurrencyData.getAt(ruleChildren, j));
                                if (create != null) {
                                    CurrencyData.addItem(this.expressionRules, create, false);
                                }
                            }
                        }
                        // The comparison string is released whether or not the type matched.
                        charSpan.release();
                    }
                }
            }
        }
        return this.expressionRules;
    }

    public final void applyExpressionRules(int startRow, int startCol, int startSheet, int endRow, int endCol, int endSheet, StringValue sqrefText) {
        getExpressionRules();
        int size = CurrencyData.sizeOf(this.expressionRules);
        for (int i = 0; i < size; i++) {
            FormulaRef formulaRef = (FormulaRef) CurrencyData.getAt(this.expressionRules, i);
            FormulaSegments compiled = formulaRef.getCompiled();
            // Only formulas whose segments report a match are written back, using the updated text
            // held in the segments.
            if (compiled.replaceMatching(startRow, startCol, startSheet, endRow, endCol, endSheet, true, sqrefText)) {
                formulaRef.setFormula(compiled.formula);
            }
        }
    }

    private ArgList getColorScaleRules() {
        // Built once from cfRule children typed colorScale, dataBar or iconSet, compared without
        // case on the unquoted type.
        if (this.colorScaleRules == null) {
            this.colorScaleRules = CurrencyData.newDefault();
            ValueList children = this.node.children;
            int count = CurrencyData.sizeOf(children);
            for (int i = 0; i < count; i++) {
                XmlElement child = (XmlElement) CurrencyData.getAt(children, i);
                if (child.equalsString("cfRule")) {
                    LiteralValue type = child.findAttribute("type");
                    if (type != null) {
                        StringValue typeName = type.unquoted(false);
                        if (CurrencyData.equalsIgnoreCaseString(typeName, "colorScale") || CurrencyData.equalsIgnoreCaseString(typeName, "dataBar") || CurrencyData.equalsIgnoreCaseString(typeName, "iconSet")) {
                            // The child looked up by the type text supplies the entries; for type
                            // iconSet, each child of its iconSet element that
                            // ThresholdValue.fromNode accepts is kept.
                            XmlElement ruleNode = child.findChildByValue(typeName, 0);
                            if (ruleNode != null) {
                                ValueList ruleChildren = ruleNode.children;
                                int ruleChildCount = CurrencyData.sizeOf(ruleChildren);
                                for (int j = 0; j < ruleChildCount; j++) {
                                    ThresholdValue fromNode = ThresholdValue.fromNode((XmlElement) CurrencyData.getAt(ruleChildren, j));
                                    if (fromNode != null) {
                                        CurrencyData.addItem(this.colorScaleRules, fromNode, false);
                                    }
                                }
                            }
                        }
                        // The unquoted copy is released for every cfRule with a type, matched or
                        // not.
                        if (typeName != null) {
                            typeName.release();
                        }
                    }
                }
            }
        }
        return this.colorScaleRules;
    }

    public final void applyColorScaleRules(int startRow, int startCol, int startSheet, int endRow, int endCol, int endSheet, StringValue sqrefText) {
        getColorScaleRules();
        int size = CurrencyData.sizeOf(this.colorScaleRules);
        for (int i = 0; i < size; i++) {
            ThresholdValue thresholdValue = (ThresholdValue) CurrencyData.getAt(this.colorScaleRules, i);
            FormulaSegments cachedValue = thresholdValue.getFormula();
            // As with expression rules, only threshold values whose formula matched are given the
            // new text.
            if (cachedValue.replaceMatching(startRow, startCol, startSheet, endRow, endCol, endSheet, true, sqrefText)) {
                thresholdValue.setValue(cachedValue.formula);
            }
        }
    }

    public final void applyToRules(int ruleIndex) {
        // Every loaded rule gets the same index; getRules builds the list first if needed.
        int count = CurrencyData.sizeOf(getRules());
        for (int i = 0; i < count; i++) {
            ((ConditionalFormatRule) CurrencyData.getAt(getRules(), i)).setRuleIndex(ruleIndex);
        }
    }

    public final ArgList getRules() {
        loadRules();
        return this.rules;
    }

    private void loadRules() {
        // Runs once: pivot defaults to false, each cfRule becomes a rule linked to this object,
        // and an extLst child becomes the extension list, the last one kept if several exist.
        if (!this.initialized) {
            this.initialized = true;
            this.pivot = XmlUtils.readBoolean(this.node, "pivot", false);
            ValueList children = this.node.children;
            int count = CurrencyData.sizeOf(children);
            for (int i = 0; i < count; i++) {
                XmlElement child = (XmlElement) CurrencyData.getAt(children, i);
                if (child.equalsString("cfRule")) {
                    ConditionalFormatRule conditionalFormatRule = new ConditionalFormatRule(child, this);
                    CurrencyData.addItem(this.rules, conditionalFormatRule, false);
                } else if (child.equalsString("extLst")) {
                    this.extensions = new ExtensionList(child);
                }
            }
        }
    }

    //region fields
    public XmlElement node = null;
    /**
     * Field initialisers run before the constructor, which sets the same starting values again.
     */
    private boolean initialized = false;
    private boolean pivot = false;
    private StringValue sqrefText = null;
    private FormulaSegments range = null;
    /**
     * Kept apart from rules: filled by getExpressionRules, not by loadRules.
     */
    private ValueList expressionRules = null;
    private ValueList colorScaleRules = null;
    private ValueList rules = null;
    private ExtensionList extensions = null;
    //endregion
}
