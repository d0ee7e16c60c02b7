package formula;

final class TextCharacterStyleAtom extends TextNode
{
    private int flags;
    private char spellingFlag;
    private char languageId;
    private char fontIndex;
    private char fontSize;
    private char spellingCode;
    private char highlightIndex;
    private char paragraphLevel;
    private char colorIndex;
    private boolean bold;
    
    public final void setSpellingFlag(char c)
    {
        spellingFlag = c;
    }
    
    public final char getSpellingFlag()
    {
        return spellingFlag;
    }

    public final void setLanguageId(char c)
    {
        languageId = c;
    }
    
    public final char getLanguageId()
    {
        return languageId;
    }

    public final void setFontIndex(char c)
    {
        fontIndex = c;
    }
    
    public final char getFontIndex()
    {
        return fontIndex;
    }

    public final void setFontSize(char c)
    {
        fontSize = c;
    }
    
    public final char getFontSize()
    {
        return fontSize;
    }

    public final void setColorIndex(char c)
    {
        colorIndex = c;
    }
    
    public final char getColorIndex()
    {
        return colorIndex;
    }

    public final void setBold(boolean flag)
    {
        bold = flag;
    }
    
    public final boolean isBold()
    {
        return bold;
    }
    
    public TextCharacterStyleAtom()
    {
        flags = 0;
        spellingFlag = '\u0000';
        languageId = '\u0000';
        fontIndex = '\u0000';
        fontSize = '\u0000';
        spellingCode = '\u0000';
        highlightIndex = '\u0000';
        paragraphLevel = '\u0000';
        colorIndex = '\u0000';
        bold = false;
        
        flags = 0;
    }
    
    @Override
    public final void onReleased()
    {
    }
    
    @Override
    public final boolean readFrom(CharCode charcode, DataReader datareader, int i)
    {
        spellingFlag = CurrencyData.readChar(datareader);
        languageId = CurrencyData.readChar(datareader);
        fontIndex = CurrencyData.readChar(datareader);
        fontSize = CurrencyData.readChar(datareader);
        spellingCode = CurrencyData.readChar(datareader);
        highlightIndex = CurrencyData.readChar(datareader);
        flags = CurrencyData.readInt32(datareader);
        paragraphLevel = (char)(flags & 7);
        colorIndex = (char)(((flags & 0xfff0000) >>> 16));
        bold = (flags & 0x40) != 0;
        return true;
    }

    @Override
    public final int getLength(CharCode charcode)
    {
        return 16;
    }

    @Override
    public final boolean writeTo(CharCode charcode, BinaryOutput binaryoutput)
    {
        boolean flag = CurrencyData.writeChar(binaryoutput, spellingFlag)
                && CurrencyData.writeChar(binaryoutput, languageId)
                && CurrencyData.writeChar(binaryoutput, fontIndex)
                && CurrencyData.writeChar(binaryoutput, fontSize)
                && CurrencyData.writeChar(binaryoutput, spellingCode)
                && CurrencyData.writeChar(binaryoutput, highlightIndex);
        int i = flags;
        i &= 0xf000ffb8;
        i = i | (bold ? 0x00000040 : 0x00000000);
        i = i | paragraphLevel;
        i = i | ((colorIndex) << 16);
        i = i  | 0x00000100;
        return flag && CurrencyData.writeInt32(binaryoutput, i);
    }
    
    public final boolean hasFlag(int i)
    {
        return (flags & i) == i;
    }
    
    public final void setFlag(int i, boolean flag)
    {
        if(flag)
            flags |= i;
        else
            flags &= ~i;
    }
}
