/*
 * Reads and writes a binary record made of an ExpressionFilter followed by an 8-byte double, so
 * its length is the sub-record's length plus 8. applyRange passes the move on to the sub-record
 * and always reports true.
 */
package formula;

final class ItemRule extends TextNode {
    private ExpressionFilter subRule = new ExpressionFilter();
    private double weight = 0.0;

    public ItemRule() {
        super();
    }


    public final void onReleased() {
        subRule = null;
    }


    public final boolean readFrom(DataReader reader) {
        // The double is read only after the sub-record succeeds. On failure, weight keeps its old
        // value and the failure is returned.
        boolean res = subRule.evaluateValue(reader);
        if (res) {
            this.weight = CurrencyData.readDouble(reader);
        }
        return res;
    }


    public final int getByteLength() {
        return 8 + subRule.getByteLength();
    }


    public final boolean write(BinaryOutput writer) {
        boolean res = subRule.write(writer);
        res = (res) ? CurrencyData.writeDouble(writer, this.weight) : res;
        return res;
    }


    public final boolean applyRange(CellRangeMover visitor, char colOffset, char rowOffset)

    {
        subRule.setRange(visitor, colOffset, rowOffset);
        return true;
    }


}
