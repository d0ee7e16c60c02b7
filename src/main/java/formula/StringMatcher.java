/*
 * Token rule that matches a literal copied at construction, comparing characters without regard to
 * case by upper-casing both sides. When the context's ignoreCase flag is set, whitespace is
 * skipped before the first character only, and the output span covers the literal alone.
 */
package formula;

final class StringMatcher extends TokenRule
{
    private StringValue literal = null;
    private boolean ignoreCase = false;
    
    public StringMatcher(StringValue _aName, StringValue aLiteral, boolean aNoCase)
    {
        super(null);
        literal = CurrencyData.copyElcOrDefault(aLiteral, false, TriBool._invalid_bool);
        // Only the constructor sets this field and it sets it to false, so matchToken takes the
        // upper-casing branch.
        ignoreCase = false;
    }
    
    @Override
    public final void onReleased()
    {
        if (literal != null)
        {
            literal.release();
            literal = null;
        }
    }
    
    @Override
    public final boolean matchToken(MatchContext aContext)
    {
        boolean isMatch = true;
        Cursor2 aCursor = aContext.input;
        boolean aIgnoreCase = aContext.ignoreCase;
        int aStartPos = aCursor.pos;
        int aLength = CurrencyData.lengthOfElc(literal);
        // An empty literal matches at any position, with start equal to end.
        for (int i = 0; i < aLength; ++i)
        {
            char aChar1 = CurrencyData.charAtIndex(literal, i);
            // Example: literal "ab" against input " AB" with the flag set skips the space, matches
            // A and B, and gives end 3 and start 1.
            char aChar2 = (i == 0 && aIgnoreCase) ? aCursor.nextNonSpace() : aCursor.next();
            if (ignoreCase)
            {
                if (aChar1 != aChar2)
                {
                    isMatch = false;
                    break;
                }
            }
            else if ((char) Character.toUpperCase(aChar1) != (char) Character.toUpperCase(aChar2))
            {
                isMatch = false;
                break;
            }
        }
        if (isMatch)
        {
            aContext.output.end = aCursor.pos;
            aContext.output.start = aContext.output.end - aLength;
        }
        else
            aCursor.reset(aStartPos);
        return isMatch;
    }
}
