/*
 * Wraps an extended data validation element and, on construction, builds range objects from its
 * xm:sqref child and from the xm:f formula inside x14:formula1 and x14:formula2. isInRange checks
 * a cell span against the sqref range; applyToFormulas passes the same span to whichever formula
 * ranges exist. Unlike DataValidationRule2, every range here comes from a child element, not an
 * attribute.
 */
package formula;

final class ExtDataValidationRule extends DocumentLayoutHelper {

    //region class ExtDataValidationRule
    public ExtDataValidationRule(XmlElement node) {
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
        // Each range stays null unless its full element path exists; a formula needs both the
        // x14:formula wrapper and its xm:f child.
        XmlElement sqrefNode = this.node.findChildNamed("xm:sqref", 0);
        if (sqrefNode != null) {
            this.sqrefRange = new SqrefElement(sqrefNode);
        }
        XmlElement formula1Node = this.node.findChildNamed("x14:formula1", 0);
        if (formula1Node != null) {
            XmlElement formula1Value = formula1Node.findChildNamed("xm:f", 0);
            if (formula1Value != null) {
                this.formula1Range = new SqrefElement(formula1Value);
            }
        }
        XmlElement formula2Node = this.node.findChildNamed("x14:formula2", 0);
        if (formula2Node != null) {
            XmlElement formula2Value = formula2Node.findChildNamed("xm:f", 0);
            if (formula2Value != null) {
                this.formula2Range = new SqrefElement(formula2Value);
            }
        }
    }

    /**
     * Needs an xm:sqref child, since sqrefRange is set only in that case. The call passes true and
     * no text and returns applyShift's result.
     */
    public final boolean isInRange(int startRow, int startCol, int startSheet, int endRow, int endCol, int endSheet) {
        return this.sqrefRange.applyShift(startRow, startCol, startSheet, endRow, endCol, endSheet, true, null);
    }

    /**
     * Absent formulas are skipped; present ones receive identical arguments.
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
