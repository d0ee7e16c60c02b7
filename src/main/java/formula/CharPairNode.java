/*
 * Formula node holding two chars, read and written first then second, that renders as the empty
 * string. Only a flagged column move can change it. When the mover reports no intersection,
 * tryMove may shift both chars through CharValue holders. accepts returns true on every path, so
 * the node is never dropped.
 */
package formula;

/**
 * Node carrying two chars that are updated when a column move
 * applies to them; renders as an empty string.
 */
public final class CharPairNode extends ExprNode {

    private char first  = '\0';
    private char second = '\0';

    public CharPairNode(int p) {
        super(p);
    }

    @Override
    public final void onReleased() {
        // no-op by default
    }

    @Override
    public final boolean readFrom(DataReader is) {
        first  = CurrencyData.readChar(is);
        second = CurrencyData.readChar(is);
        return true;
    }

    @Override
    public final boolean writeTo(BinaryOutput os) {
        return CurrencyData.writeChar(os, first)
            && CurrencyData.writeChar(os, second);
    }

    @Override
    public final boolean accepts(CellRangeMover mover, char srcLow, char srcHigh) {
        boolean keep = true;
        if (mover.getFlag() && mover.getType() == CellKind.COLUMN) {
            CharValue mine = new CharValue(first);
            CharValue theirs = new CharValue(second);
            // Both intersects and tryMove take second before first. Swapping the arguments would
            // assign the moved values to the wrong fields.
            if (!mover.intersects(theirs.value, mine.value)) {
                // The holders are updated in place, and the fields are copied back only when
                // tryMove succeeds. On failure, the old chars remain.
                if (mover.tryMove(theirs, mine)) {
                    first = mine.value;
                    second = theirs.value;
                }
            }
        }
        return keep;
    }

    @Override
    public final StringValue renderImpl(TokenEvaluator evaluator,
                                        EvalContext context,
                                        char srcLow, char srcHigh) {
        return CurrencyData.getEmptyString();
    }
}
