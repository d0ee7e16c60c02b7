/*
 * Matches one to three ASCII letters followed by a digit run, each part optionally preceded by
 * '$', such as "AB12" or "$A$7". The first digit must not be '0', and at most seven digits are
 * read. The match fails, and the cursor is rewound, when a fourth letter follows or when the
 * character after the digits is a digit or a letter. So "ABCD1", "A12345678" and "A1B" are
 * rejected rather than cut short.
 */
package formula;

final class NumberSuffixMatcher extends TokenRule {
    public NumberSuffixMatcher(StringValue ref) {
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
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            int resetPos = 3;
            do {
                c = cur.next();
                resetPos--;
            } while (((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) && resetPos > 0);

            if (c == '$') {
                c = cur.next();
            }
            if (c != '0' && Character.isDigit(c)) {
                c = cur.next();
                int digits = 6;
                while (Character.isDigit(c) && digits > 0) {
                    c = cur.next();
                    digits--;
                }
                if (!Character.isDigit(c) && ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z'))) {
                    cur.back();
                    ok = true;
                } else {
                    ok = false;
                }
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
