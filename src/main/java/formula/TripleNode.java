/*
 * Formula node of two chars, read and written first then second. It renders error value 23
 * whatever the chars hold.
 */
package formula;

/**
 * Node with two char fields that renders as error value 23.
 *
 * Produced by {@link BoolNode#copy()} and {@link ScanNode#copy()}.
 */
public final class TripleNode extends ExprNode {

    private char first  = '\0';
    private char second = '\0';

    public TripleNode(int p) {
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
    public final StringValue renderImpl(TokenEvaluator evaluator,
                                        EvalContext context,
                                        char srcLow, char srcHigh) {
        StringValue result = ColorUtil.errorValue(23);
        if (result != null) {
            // The error value is retained before it is returned, so the caller owns a reference to
            // release. A null value is returned as is, and render then produces no result.
            result.retain();
        }
        return result;
    }
}
