package formula;

public final class Cursor2 extends DocumentLayoutHelper
{
    public StringValue text = null;
    public int pos = 0;
    public boolean atEnd = false;
    
    public Cursor2(StringValue aText)
    {
        super();
        text = aText;
        pos = 0;
        atEnd = false;
    }
    
    public final void reset(int aPos)
    {
        pos = aPos;
        atEnd = false;
    }
    
    public final char next()
    {
        char result = '\0';
        if (pos < CurrencyData.lengthOfElc(text))
            result = CurrencyData.charAtIndex(text, pos++);
        else
            atEnd = true;
        return result;
    }
    
    public final char nextNonSpace()
    {
        char result = next();
        while ((result >= '\u0009' && result <= '\r') || (result == ' ') || (result == '\u2002') || (result == '\u2003'))
            result = next();
        return result;
    }
    
    public final void back()
    {
        if (!atEnd)
            pos--;
    }
}
