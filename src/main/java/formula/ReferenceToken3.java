/*
 * Splits a formula string into tokens at operator, space and punctuation characters, treating
 * single- or double-quoted runs as part of a token, and keeps as ReferenceToken3 entries only the
 * tokens CellRangeRef.parseRange accepts. Each kept token holds the formula, its start index, its
 * length in the end field and the parsed range. setText and setFormat replace the retained
 * strings, and onReleased releases all three held objects.
 */
package formula;

final class ReferenceToken3 extends DocumentLayoutHelper
{
    private StringValue text;               // Complete text value
    // Substring:
    public int start;
    public int end;
    // Data:
    private StringValue format;
    public CellRangeRef ref;                // Result value
    
    /**
     * The text is retained while the range is taken as given and released in onReleased.
     */
    private ReferenceToken3(StringValue _text, int _start, int _end, CellRangeRef _ref)
    {
        this.text = (_text == null) ? null : (StringValue)_text.retain();
        this.start = _start;
        this.end = _end;
        this.format = null;
        this.ref = _ref;   
    }
    
    @Override
    public final void onReleased()
    {
        if (this.text != null)
        {
            this.text.release();
            this.text = null;
        }
        if (this.format != null)
        {
            this.format.release();
            this.format = null;
        }
        if (this.ref != null)
        {
            this.ref.release();
            this.ref = null;
        }
    }
    
    public final void setText(StringValue _text)
    {
        if (_text != this.text)
        {
            if (this.text != null)
            {
                this.text.release();
                this.text = null;
            }
            this.text = (_text != null) ? (StringValue)_text.retain() : null;
        }
    }
    
    public final void setFormat(StringValue _format)
    {
        if (this.format != null)
        {
            this.format.release();
            this.format = null;
        }
        this.format = (_format != null) ? (StringValue)_format.retain() : null;
        // end is replaced by the format's length, so a format of A1:B2 gives end 5.
        this.end = CurrencyData.lengthOfElc(_format);
    }
    
    /**
     * Worked example for =A1+B2: the = is a divider with no open token, A opens a token at index
     * 1, 1 makes its length 2, + ends it and parses (1, 2), then B2 opens at index 4 and the
     * end-of-string check parses (4, 2).
     */
    public static void tokenize(StringValue formula, ValueList tokens)
    {
        int from = 0;
        int len = CurrencyData.lengthOfElc(formula);
        char chr;
        int start = 0;                  // Length of the current token
        int tokenStart = 0;             // Index where the current token begins
        
        boolean divider;
        boolean quote1;
        boolean quote2;
        boolean quoting1 = false;
        boolean quoting2 = false;
        boolean sep = true;
        
        while (from < len)
        {
            chr = CurrencyData.charAtIndex(formula, from);
            
            // Tokenize formula using either delimiter token and string token (either quote)
            divider = false;
            quote1 = false;
            quote2 = false;
            switch(chr)
            {
                default:
                    break;
                    
                case ' ':
                case '+':
                case '-':
                case '/':
                case '*':
                case '^':
                case '=':
                case '<':
                case '>':
                case '(':
                case ')':
                case '{':
                case '}':
                case ';':
                case ',':
                case '%':
                case '&':
                    divider = true;
                    break;
                    
                case '\'':
                    quote1 = true;
                    break;
                    
                case '"':
                    quote2 = true;
                    break;
            }
            
            // Inside a quoted run dividers are ignored and each character lengthens the token; a
            // doubled quote consumes both characters and keeps the run open.
            if (quoting2)
            {
                if (quote2)
                {
                    // "" evaluates to "
                    if (from + 1 < len && CurrencyData.charAtOrNul(formula, from + 1) == '"')
                    {
                        from++;
                        start += 2;
                    }
                    else
                    {
                        start++;
                        quoting2 = false;
                    }
                }
                else
                    start++;
            }
            else if (quoting1)
            {
                if (quote1)
                {
                    // '' evaluates to '
                    if (from + 1 < len && CurrencyData.charAtOrNul(formula, from + 1) == '\'')
                    {
                        from++;
                        start += 2;
                    }
                    else
                    {
                        start++;
                        quoting1 = false;
                    }
                }
                else
                    start++;
            }
            else
            {
                if (divider)    // Token ends
                {
                    // sep is true while no token is open, so consecutive dividers produce no empty
                    // tokens.
                    if (!sep)
                    {
                        CellRangeRef ref = CellRangeRef.parseRange(0, formula, tokenStart, start);
                        if (ref != null)
                        {
                            // The constructor receives the token length as end, not an end index.
                            ReferenceToken3 t = new ReferenceToken3(formula, tokenStart, start, ref);
                            CurrencyData.appendItem(tokens, t, false);
                        }
                        start = 0;
                    }

                    sep = true;
                }
                else
                {
                    // Token starts/continues, no strings
                    if (sep)
                    {
                        // A quote can open a token, so 'My Sheet'!A1 stays one token of length 13
                        // despite its space.
                        start = 1;
                        tokenStart = from;
                    }
                    else
                        start++;

                    // Token starts/continues, strings: ""
                    if (quote2)
                        quoting2 = true;

                    // Token starts/continues, strings: ''
                    else if (quote1)
                        quoting1 = true;
                    
                    sep = false;
                }
            }
            
            from++;
        }
        
        // Flushes a token still open when the string ends; a formula ending in a divider leaves
        // start at 0 and adds nothing.
        if (start > 0)
        {
            CellRangeRef ref = CellRangeRef.parseRange(0, formula, tokenStart, start);
            if (ref != null)
            {
                ReferenceToken3 t = new ReferenceToken3(formula, tokenStart, start, ref);
                CurrencyData.appendItem(tokens, t, false);
            }
        }
    }
}
