/*
 * Matches one expected character at the input cursor. The character is read with nextNonSpace when
 * the context's ignoreCase flag is set, and with next otherwise. A match writes a one-character
 * span and the character to the context output; a miss rewinds the cursor to where it started.
 */
package formula;

final class CharMatcher2 extends TokenRule {
    private char expected;

    public CharMatcher2(StringValue ref, char expected) {
        super(null);
        this.expected = (char) 0;
        this.expected = expected;
    }

    @Override
    public final boolean matchToken(MatchContext context) {
        boolean ok = false;
        Cursor2 cur = context.input;
        int pos0 = cur.pos;
        char c;
        if (context.ignoreCase) {
            c = cur.nextNonSpace();
        } else {
            c = cur.next();
        }

        if (c == this.expected) {
            ok = true;
        }

        if (ok) {
            context.output.end = cur.pos;
            context.output.start = context.output.end - 1;
            context.output.lastChar = c;
        } else {
            cur.reset(pos0);
        }
        return ok;
    }
}
