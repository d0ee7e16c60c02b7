/*
 * Matches a decimal number such as 12, 12.5 or .5, with an optional leading sign when allowSign is
 * set. It reads digits, an optional separator and more digits, records the span in the context
 * output, and rewinds the cursor on failure.
 */
package formula;

final class DecimalNumberMatcher extends TokenRule {
    private char decimalSeparator;
    private boolean allowSign;
    private boolean decimalDisabled;

    /**
     * useComma picks CurrencyData.decimalSeparator as the separator instead of '.'. decimalDisabled is always
     * false here.
     */
    public DecimalNumberMatcher(StringValue ref, boolean useComma, boolean allowSign, boolean unused) {
        super(ref);
        this.decimalSeparator = (char) 0;
        this.allowSign = false;
        this.decimalDisabled = false;
        this.decimalSeparator = useComma ? CurrencyData.decimalSeparator : '.';
        this.allowSign = allowSign;
        this.decimalDisabled = false;
    }

    @Override
    public final boolean matchToken(MatchContext context) {
        Cursor2 cur = context.input;
        int pos0 = cur.pos;
        char c;
        if (context.ignoreCase) {
            c = cur.nextNonSpace();
        } else {
            c = cur.next();
        }
        // tokenStart is taken after the first read, so anything nextNonSpace passed over stays
        // outside the span while a sign stays inside.
        int tokenStart = cur.pos - 1;

        if (this.allowSign && (c == '+' || c == '-')) {
            // After a sign, the next character is always read with nextNonSpace, whatever
            // ignoreCase says.
            c = cur.nextNonSpace();
        }

        boolean ok;
        if (Character.isDigit(c) || (!this.decimalDisabled && c == this.decimalSeparator)) {
            if (Character.isDigit(c)) {
                c = cur.next();
                while (Character.isDigit(c)) {
                    c = cur.next();
                }
            }
            if (!this.decimalDisabled && c == this.decimalSeparator) {
                c = cur.next();
                while (Character.isDigit(c)) {
                    c = cur.next();
                }
            }

            // Outside _true mode, back() steps off the character that ended the number, so the
            // span for "12.5+" ends before '+'. In _true mode, the number counts only if the
            // cursor is atEnd, and back() is not called.
            if (context.boolMode != TriBool._true) {
                cur.back();
                ok = true;
            } else if (cur.atEnd) {
                ok = true;
            } else {
                ok = false;
            }
        } else {
            ok = false;
        }

        if (ok) {
            context.output.start = tokenStart;
            context.output.end = cur.pos;
        } else {
            cur.reset(pos0);
        }
        return ok;
    }
}
