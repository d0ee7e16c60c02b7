/*
 * Tests one cell against the parent FilterEffect's cached expression and returns true only when
 * the result is a logical literal whose value is true. The top-left corner of the parent's ranges
 * is found on the first call and kept, together with the cursor, for all later calls. Each call
 * only moves the cursor, resets the expression, evaluates it and releases the raw result.
 */
package formula;

final class FilterEffectPainter extends RuleEvaluator {
    private CellReference cursor = null;
    private int minX = 0;
    private int minY = 0;

    public FilterEffectPainter(FilterEffect parent)

    {
        super(parent);
        cursor = null;
        minX = 0;
        minY = 0;
    }


    public final void onReleased() {
        if (cursor != null) {
            cursor.release();
            cursor = null;
        }
    }


    public final boolean evaluate(SheetModel sheet, int row, int column)


    {

        FilterEffect parent = (FilterEffect) getParent();
        ValueList refs = parent.getData();


        // The corner is computed once, while the cursor is null, and then reused. If the parent's
        // ranges change later, minX and minY stay as first found. If no entry is non-null, both
        // stay 0. Example: ranges starting at column 2, row 5 and at column 1, row 7 give minX 1
        // and minY 5.
        if (this.cursor == null) {


            boolean found = false;

            {
                // Find the top-left corner over all referenced ranges
                int numItems = CurrencyData.countOf(refs);
                for (int i = 0; i < numItems; i++) {
                    CellRangeRef ref = CurrencyData.itemAt(refs, i);
                    if (ref != null) {
                        if (!found) {
                            found = true;
                            minX = ref.startCol;
                            this.minY = ref.startRow;
                        } else {
                            if (minX > ref.startCol) {
                                minX = ref.startCol;
                            }
                            if (this.minY > ref.startRow) {
                                this.minY = ref.startRow;
                            }
                        }
                    }
                }
            }


            this.cursor = new CellReference(sheet, row - minX, column - minY, minX, minY);

        } else {
            this.cursor.row = row - minX;
            this.cursor.column = column - minY;
        }


        Expression editRule = parent.getCachedRule();
        if (editRule != null) {
            // The expression is reset before each evaluation so state from the previous cell is
            // not carried over.
            editRule.reset();

            ValueRef result = editRule.getArrayValue(this.cursor, refs, (TruthScope) null);


            Expression finalResult = FormulaFunctions.dereferenceValue(result, this.cursor);


            boolean success = false;

            {
                // A number, text, error or null result leaves success false.
                if (finalResult instanceof LogicalLiteral) {
                    LogicalLiteral lit = (LogicalLiteral) finalResult;
                    success = lit.value;

                }
            }


            if (result != null) {
                result.release();
            }

            return success;

        } else {
            // With no cached expression, because update never ran or the parse failed, no cell
            // matches.
            return false;
        }
    }
}
