/*
 * Matches a digit run at the cursor, optionally preceded by '$', whose first digit is not '0'. At
 * most seven digits are taken: for "$12345678" the span covers "$1234567" and the cursor is left
 * on '8'. A leading '0' or a non-digit fails and rewinds the cursor.
 */
package formula;

final class DigitRunMatcher extends TokenRule {
    public DigitRunMatcher(StringValue ref) {
        super(ref);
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
        int tokenStart = cur.pos - 1;
        if (c == '$') {
            c = cur.next();
        }

        boolean ok;
        if (c != '0' && Character.isDigit(c)) {
            c = cur.next();
            int digits = 6;
            while (Character.isDigit(c) && digits > 0) {
                c = cur.next();
                digits--;
            }
            cur.back();
            ok = true;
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
