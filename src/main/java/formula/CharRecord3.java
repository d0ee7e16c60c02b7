package formula;

class CharRecord3 extends TextNode
{
    public char value;

    public CharRecord3()
    {
        value = '\u0000';
    }

    public final boolean readFromBytes(byte abyte0[], IntHolder2 intholder)
    {
        int i = intholder.value;
        value = (char)((abyte0[i] & 0xff) + ((abyte0[i + 1] & 0xff) << 8));
        i += 2;
        if(intholder != null)
            intholder.value = i;
        return true;
    }

    public final boolean readFrom(DataReader datareader)
    {
        value = CurrencyData.readChar(datareader);
        return true;
    }

    @Override
    public final int getByteLength()
    {
        return 2;
    }

    public final boolean writeTo(BinaryOutput binaryoutput)
    {
        return CurrencyData.writeChar(binaryoutput, value);
    }

    @Override
    public final boolean applyVisitor(CellRangeMover inputtreevisitor)
    {
        boolean flag = !inputtreevisitor.crossesTopEdge(value);
        if(flag)
        {
            CharValue charvalue = new CharValue(value);
            if(inputtreevisitor.tryShiftRow(charvalue))
                value = charvalue.value;
        }
        return flag;
    }
}
