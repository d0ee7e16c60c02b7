/*
 * Token rule that matches one character if it belongs to a set held in a TextBuffer. The set is
 * built from the given characters or starts empty, can grow through addChar, and is released
 * together with the rule.
 */
package formula;

public final class CharSetMatcher extends TokenRule
{
    private TextBuffer charSet = null;
    
    public CharSetMatcher(StringValue aCategory, StringValue aChars)
    {
        super(aCategory);
        if (aChars != null)
            charSet = CurrencyData.newBuilderFromElc(aChars, true);
        else
            charSet = CurrencyData.newBuilder();
    }
    
    @Override
    public final void onReleased()
    {
        if (charSet != null)
        {
            charSet.release();
            charSet = null;
        }
    }
    
    public final void addChar(char aChar)
    {
        // Appends the character only when it is not already in the set, so each character is kept
        // once however often it is added.
        int aCharIdx = CurrencyData.indexOfChar(charSet, aChar);
        if (aCharIdx == -1)
            CurrencyData.appendChar(charSet, aChar);
    }
    
    @Override
    public final boolean matchToken(MatchContext aContext)
    {
        boolean isMatch = false;
        Cursor2 aCursor = aContext.input;
        // Here the context's ignoreCase flag decides whether whitespace, as Cursor2.nextNonSpace
        // defines it (tab to carriage return, space, en and em space), is skipped before the
        // character is read.
        boolean skipSpace = aContext.ignoreCase;
        int aStartPos = aCursor.pos;
        char aChar = skipSpace ? aCursor.nextNonSpace() : aCursor.next();
        // At end of input next returns '\0', which is never treated as a member of the set.
        if (aChar != '\0')
        {
            int aCharIdx = CurrencyData.indexOfChar(charSet, aChar);
            if (aCharIdx != -1)
                isMatch = true;
        }
        if (isMatch)
        {
            aContext.output.end = aCursor.pos;
            // The match is the one character just consumed, so start is end minus 1 and excludes
            // any skipped whitespace; on failure the cursor returns to where it started.
            aContext.output.start = aContext.output.end - 1;
            aContext.output.lastChar = aChar;
        }
        else
            aCursor.reset(aStartPos);
        return isMatch;
    }
}
