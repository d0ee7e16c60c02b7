/*
 * Wraps one data validation element and builds range objects for its sqref attribute and its
 * optional formula1 and formula2 children as soon as it is constructed. isInRange tests a cell
 * span against the sqref range, and applyToFormulas passes the same span to each formula range.
 */
package formula;

final class DataValidationRule2 extends DocumentLayoutHelper {

    //region class DataValidationRule2
    public DataValidationRule2(XmlElement node) {
        this.node = node;
        this.sqrefRange = null;
        this.formula1Range = null;
        this.formula2Range = null;
        initRanges();
    }

    @Override
    public final void onReleased() {
        if (this.sqrefRange != null) {
            this.sqrefRange.release();
            this.sqrefRange = null;
        }
        if (this.formula1Range != null) {
            this.formula1Range.release();
            this.formula1Range = null;
        }
        if (this.formula2Range != null) {
            this.formula2Range.release();
            this.formula2Range = null;
        }
    }

    //endregion
    private void initRanges() {
        // The sqref range is always created, so isInRange never sees null here; the formula ranges
        // stay null when their child element is absent.
        this.sqrefRange = new SqrefElement(this.node, new StringValue("sqref"), true);
        XmlElement formula1Node = this.node.findChildNamed("formula1", 0);
        if (formula1Node != null) {
            this.formula1Range = new SqrefElement(formula1Node);
        }
        XmlElement formula2Node = this.node.findChildNamed("formula2", 0);
        if (formula2Node != null) {
            this.formula2Range = new SqrefElement(formula2Node);
        }
    }

    public final boolean isInRange(int startRow, int startCol, int startSheet, int endRow, int endCol, int endSheet) {
        // Returns whatever applyShift reports for the sqref range, called with true and no text.
        return this.sqrefRange.applyShift(startRow, startCol, startSheet, endRow, endCol, endSheet, true, null);
    }

    /**
     * Each missing formula is skipped; both present formulas get the same six coordinates, flag
     * and text.
     */
    public final void applyToFormulas(int startRow, int startCol, int startSheet, int endRow, int endCol, int endSheet, boolean adjust, StringValue stringValue) {
        if (this.formula1Range != null) {
            this.formula1Range.applyShift(startRow, startCol, startSheet, endRow, endCol, endSheet, adjust, stringValue);
        }
        if (this.formula2Range != null) {
            this.formula2Range.applyShift(startRow, startCol, startSheet, endRow, endCol, endSheet, adjust, stringValue);
        }
    }

    //region fields
    private SqrefElement formula1Range;
    private SqrefElement formula2Range;
    public XmlElement node;
    private SqrefElement sqrefRange;
    //endregion
}
