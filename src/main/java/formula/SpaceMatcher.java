/*
 * Token rule that matches exactly one space or tab at the cursor, without skipping whitespace
 * first and ignoring the context's flags; the output span is that one character.
 */
package formula;

final class SpaceMatcher extends TokenRule
{
    public SpaceMatcher()
    {
        super(null);
    }
    
    @Override
    public final boolean matchToken(MatchContext aContext)
    {
        boolean isMatch = false;
        Cursor2 aCursor = aContext.input;
        int aStartPos = aCursor.pos;
        char aChar = aCursor.next();
        // At end of input next returns '\0', so the match fails and the cursor is restored.
        if (aChar == ' ' || aChar == '\t')
            isMatch = true;
        if (isMatch)
        {
            aContext.output.start = aStartPos;
            aContext.output.end = aCursor.pos;
            aContext.output.lastChar = aChar;
        }
        else
            aCursor.reset(aStartPos);
        return isMatch;
    }
}
