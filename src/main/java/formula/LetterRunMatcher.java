/*
 * Matches one to three ASCII letters at the cursor, optionally preceded by '$'. The counter stops
 * the loop after three letters, so "ABCDE" gives the span "ABC" and the cursor is left on 'D';
 * back() unreads whichever character ended the loop. Anything else rewinds the cursor.
 */
package formula;

final class LetterRunMatcher extends TokenRule {
    public LetterRunMatcher(StringValue ref) {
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
