/*
 * Matches one character whose code lies between minChar and maxChar, both inclusive. A match
 * records a one-character span and the character in the context output; a miss rewinds the cursor.
 * The peek flag fixed at construction, not the context, decides whether nextNonSpace or next reads
 * the character.
 */
package formula;

final class CharRangeMatcher extends TokenRule {
    private char minChar;
    private char maxChar;
    private boolean peek;

    public CharRangeMatcher(StringValue ref, char min, char max, boolean peek) {
        super(null);
        this.minChar = (char) 0;
        this.maxChar = (char) 0;
        this.peek = false;
        this.minChar = min;
        this.maxChar = max;
        this.peek = peek;
    }

    @Override
    public final boolean matchToken(MatchContext context) {
        boolean ok = false;
        Cursor2 cur = context.input;
        int pos0 = cur.pos;
        char c;
        if (this.peek) {
            c = cur.nextNonSpace();
        } else {
            c = cur.next();
        }

        // With min '0' and max '9', '5' matches and 'a' does not; if min exceeds max, no character
        // matches.
        if (c >= this.minChar && c <= this.maxChar) {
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
