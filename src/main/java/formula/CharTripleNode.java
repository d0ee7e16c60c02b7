/*
 * Formula node of three chars, read and written in the order first, second, third. Rendering uses
 * only first, which is looked up in context.names. A found name is followed by "!" and error value
 * 23. A missing name renders error value 23 alone. CharNode.copy fills first through setFirst.
 */
package formula;

/**
 * Node carrying three chars; the first is looked up as a name when
 * rendering, followed by "!" and error value 23.
 */
public final class CharTripleNode extends ExprNode {

    private char first  = '\0';
    /**
     * second and third only pass through reading and writing; rendering ignores them.
     */
    private char second = '\0';
    private char third  = '\0';

    public final void setFirst(char c) { first = c; }

    public CharTripleNode(int p) {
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
        third  = CurrencyData.readChar(is);
        return true;
    }

    @Override
    public final boolean writeTo(BinaryOutput os) {
        return CurrencyData.writeChar(os, first)
            && CurrencyData.writeChar(os, second)
            && CurrencyData.writeChar(os, third);
    }

    @Override
    public final StringValue renderImpl(TokenEvaluator evaluator,
                                        EvalContext context,
                                        char srcLow, char srcHigh) {
        StringValue prefix = context.names.lookup(first, true);
        TextBuffer result;
        if (prefix == null) {
            result = CurrencyData.newBuilderFromElc(ColorUtil.errorValue(23), false);
        } else {
            result = CurrencyData.newBuilderFromElc(prefix, false);
            if (prefix != null) { prefix.release(); }
            if (result == null) { result = new TextBuffer(); }
            CurrencyData.appendIfPresent(result, new StringValue("!"));
            StringValue err = ColorUtil.errorValue(23);
            if (result == null) { result = new TextBuffer(); }
            CurrencyData.appendIfPresent(result, err);
        }
        return result;
    }
}
