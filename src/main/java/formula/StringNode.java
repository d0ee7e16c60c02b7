package formula;

/**
 * Node carrying a string value.
 *
 * Renders the value in double quotes, with inner quotes doubled, in
 * {@link #renderImpl}.
 */
public final class StringNode extends ExprNode {

    /** The string payload held for this node. */
    private StringValue value = new StringValue("");

    // --- value access -------------------------------------------------

    public final void setValue(StringValue s) {
        // The old value is released before being replaced, so repeated calls hold one reference at
        // a time.
        if (value != null) {
            value.release();
            value = null;
        }
        value = CurrencyData.copyValue(s, true, TriBool._invalid_bool);
    }

    public StringNode(int p) {
        super(p);
    }

    @Override
    public final void onReleased() {
        if (value != null) {
            value.release();
            value = null;
        }
    }

    @Override
    public final boolean readFrom(DataReader is) {
        // A one-byte character count, then the width flag and the characters.
        StringValue s = ColorUtil.readValue(true, is.readByte() & 0xff, is);
        setValue(s);
        // s is released here because setValue stores the result of CurrencyData.copyValue rather than s
        // itself.
        if (s != null) s.release();
        return true;
    }

    @Override
    public final boolean writeTo(BinaryOutput os) {
        return ColorUtil.writeValue(true, value, false, os);
    }

    @Override
    public final StringValue renderImpl(TokenEvaluator evaluator,
                                        EvalContext context,
                                        char srcLow, char srcHigh) {
        StringValue quote = new StringValue("\"");
        TextBuffer result = CurrencyData.newBuilderFromElc(value, false);
        // Inner quotes are doubled before the text is wrapped, so the outer quotes are not
        // doubled. For example, a"b renders as "a""b".
        CurrencyData.replaceAll(result, quote, new StringValue("\"\""), false);
        if (result == null) { result = new TextBuffer(); }
        // A quote is added at the start and another at the end.
        CurrencyData.prepend(result, quote);
        if (result == null) { result = new TextBuffer(); }
        CurrencyData.appendIfPresent(result, quote);
        return result;
    }
}
