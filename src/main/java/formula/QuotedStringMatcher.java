package formula;

final class QuotedStringMatcher extends TokenRule {
    public QuotedStringMatcher(StringValue ref) {
        super(ref);
    }

    // Reads up to the closing quote; a doubled quote stands for a quote inside the string.
    @Override
    public final boolean matchToken(MatchContext context) {
        Cursor2 cur = context.input;
        int pos0 = cur.pos;
        char c = cur.next();
        int tokenEnd = pos0;
        while (true) {
            // A quote followed by a second quote is kept. A quote followed by anything else, or a
            // zero character, ends the scan.
            while (c != 0 && (c != '\"' || (c = cur.next()) == '\"')) {
                tokenEnd = cur.pos;
                c = cur.next();
            }
            cur.reset(tokenEnd);
            context.output.start = pos0;
            context.output.end = tokenEnd;
            // Always succeeds, even with an empty range. The cursor is left before the closing
            // quote.
            return true;
        }
    }
}
