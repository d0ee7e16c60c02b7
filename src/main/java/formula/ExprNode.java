package formula;

/**
 * Base node of a parsed formula expression.
 *
 * A node is written as its precedence value (high byte first when the
 * value is 256 or more, then the low byte), followed by the payload
 * written by {@link #writeTo(BinaryOutput)}.
 *
 * Subclasses override:
 *   - {@link #copy()}        for the replacement node
 *   - {@link #renderImpl}    for text output
 *   - {@link #accepts}       for reacting to a cell range move
 *   - {@link #writeTo}       for binary write / {@link #readFrom} for read
 *
 * Default implementations do nothing.
 */
public class ExprNode extends DocumentLayoutHelper {

    /** Precedence / opcode value written before the payload. */
    private int precedence = 0;

    /**
     * The value is fixed at construction and decides whether emit writes one byte or two.
     */
    public final int getPrecedence() { return precedence; }

    /**
     * Precedence values of 256 or more make emit write an extra high byte before the low byte.
     */
    public ExprNode(int p) {
        precedence = p;
    }

    /** Release hook; subclasses clear nested resources. */
    @Override
    public void onReleased() {
        // no-op by default
    }

    /**
     * The default reads no payload and reports success; an override must read fields in the same
     * order its writeTo writes them.
     */
    public boolean readFrom(DataReader is) { return true; }

    /** Writes the payload; the default has none. */
    public boolean writeTo(BinaryOutput os) {
        return true;
    }

    /** Writes the precedence value, then the payload. */
    public final boolean emit(BinaryOutput os) {
        // Values of 256 and above take two bytes, high byte first; for example, 0x0144 writes 0x01
        // and then 0x44. The byte cast keeps only bits 8 to 15, so bits above 15 are never
        // written.
        if (precedence >= 256) {
            if (!CurrencyData.writeByte(os, (byte) (precedence >> 8))) return false;
        }
        // The cast keeps only the low 8 bits.
        if (!CurrencyData.writeByte(os, (byte) precedence)) return false;
        // The payload is written only after the precedence bytes succeed, and a false from any
        // step ends the write.
        return writeTo(os);
    }

    public boolean readAll(DataReader is) { return true; }
    public boolean writeAll(BinaryOutput os) { return true; }

    // --- accepts -----------------------------------------------------

    /**
     * Reacts to a cell range move. Default accepts everything. */
    public boolean accepts(CellRangeMover mover, char srcLow, char srcHigh) {
        // Returning false asks the caller to drop this node; the default keeps it.
        return true;
    }

    // --- copy ---------------------------------------------------------

    /** Returns a replacement node, or null when there is none. */
    public ExprNode copy() {
        // A null result means the node has no replacement.
        return null;
    }

    // --- isNullable ---------------------------------------------------

    public boolean isNullable() {
        // render copies this result into EvalResult.valid.
        return false;
    }

    // --- derived helpers ----------------------------------------------

    public static int mergeFlags(int mask, int flags) {
        // keep all bits but 0x60 from mask, take the 0x60 bits from flags
        return (mask & ~0x60) |
               (flags & 0x60);
    }

    /**
     * Wrap a character in [0, maxChar]. Handles negative offsets by
     * shifting until non-negative, then wraps modulo (maxChar + 1).
     */
    public static char wrapChar(char c, short offset, char maxChar) {
        // The sum is computed as an int so that a negative offset does not wrap through char. For
        // example, c = 2, offset = -5 and maxChar = 9 give -3, which becomes 7.
        int code = c + offset;
        while (code < 0) code += maxChar + 1;
        while (code > maxChar) code -= maxChar + 1;
        // The loops leave code in [0, maxChar], and maxChar is a char, so this cast loses nothing.
        return (char) code;
    }

    // --- render --------------------------------------------------------

    /** Render the node into an EvalResult, or null if unrenderable. */
    public final EvalResult render(TokenEvaluator evaluator,
                                   EvalContext context,
                                   char srcLow, char srcHigh) {
        // The result stays null when renderImpl returns null, so no EvalResult is built.
        EvalResult result = null;
        StringValue text = renderImpl(evaluator, context, srcLow, srcHigh);
        if (text != null) {
            result = new EvalResult();
            result.value = text;
            // Nodes that do not override isNullable produce results with valid set to false.
            result.valid = isNullable();
        }
        return result;
    }

    /** Subclasses override to build the formula text. */
    public StringValue renderImpl(TokenEvaluator evaluator,
                                   EvalContext context,
                                   char srcLow, char srcHigh) {
        return null;
    }

    // --- concat helpers -------------------------------------------------

    /**
     * Joins the two topmost results with the given separator, after
     * applying all pending operators to the separator. Returns the
     * joined text, or null when fewer than two results are present.
     */
    public static StringValue concatRepeat(TokenEvaluator evaluator,
                                           StringValue emptyStr) {
        // buf stays null, and null is returned, when the evaluator holds fewer than two results.
        TextBuffer buf = null;
        if (CurrencyData.argCount(evaluator.results) >= 2) {
            // This retain balances the release of value at the end when no operator replaces
            // emptyStr.
            emptyStr.retain();
            StringValue value = emptyStr;
            // Pending operators are applied in pop order, and each one's output is the input to
            // the next.
            while (evaluator.hasOperators()) {
                OperatorToken op = evaluator.popOperator();
                StringValue applied = op.apply(value);
                if (op != null) {
                    op.release();
                    op = null;
                }
                value = applied;
            }
            // The top result is the right operand, so it is popped first; the output is first,
            // then the separator, then last.
            StringValue last = evaluator.popResult();
            StringValue first = evaluator.popResult();
            buf = CurrencyData.newBuilderFromElc(first, false);
            if (buf == null) {
                buf = new TextBuffer();
            }
            CurrencyData.appendIfPresent(buf, value);
            if (buf == null) {
                buf = new TextBuffer();
            }
            CurrencyData.appendIfPresent(buf, last);
            // All three inputs are released once their text has been appended to buf.
            if (first != null) {
                first.release();
            }
            if (value != null) {
                value.release();
            }
            if (last != null) {
                last.release();
            }
        }
        return buf;
    }

    /**
     * Pops one result and wraps it in the given prefix and suffix,
     * skipping those that are empty.
     */
    public static StringValue concatWith(TokenEvaluator evaluator,
                                         StringValue lhs,
                                         StringValue rhs) {
        TextBuffer buf = null;
        // At least one result is needed; with none, null is returned.
        if (CurrencyData.argCount(evaluator.results) > 0) {
            StringValue lhsItem = evaluator.popResult();
            buf = CurrencyData.newBuilder();
            // A prefix or suffix is appended only when it is not zero-length; for example, prefix
            // "-" with item "A1" gives "-A1".
            if (!CurrencyData.isLengthZero(lhs)) {
                CurrencyData.appendIfPresent(buf, lhs);
            }
            CurrencyData.appendIfPresent(buf, lhsItem);
            if (!CurrencyData.isLengthZero(rhs)) {
                CurrencyData.appendIfPresent(buf, rhs);
            }
            if (lhsItem != null) {
                lhsItem.release();
            }
        }
        return buf;
    }
}
