package formula;

final class ShapeCheckSumAtom extends LineStyle
{
    private int firstValue;
    private int secondValue;
    private int dataLength;
    private byte data[];

    public ShapeCheckSumAtom()
    {
        super((byte)0, '\u0000', (char)RecordTypes.RT_RoundTripShapeCheckSumForCL12Atom.code);
        firstValue = 0;
        secondValue = 0;
        dataLength = 0;
        data = null;
    }

    @Override
    public final void onReleased()
    {
        data = null;
    }

    @Override
    public final boolean readBody(ByteArraySource bytearraysource, IdCounter recordcontext)
    {
        firstValue = CurrencyData.readInt(bytearraysource);
        secondValue = CurrencyData.readInt(bytearraysource);
        dataLength = style.length - 4 - 4;
        if(dataLength > 0)
        {
            data = new byte[dataLength];
            bytearraysource.readInto(data, 0, dataLength);
        }
        return true;
    }

    @Override
    public final int getCount()
    {
        return super.getCount() + 4 + 4 + dataLength;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter bytearraywriter, IdCounter recordcontext)
    {
        boolean flag = true;
        if(!CurrencyData.writeInt(bytearraywriter, firstValue) || !CurrencyData.writeInt(bytearraywriter, secondValue))
            flag = false;
        if(dataLength > 0)
            bytearraywriter.writeFrom(data, 0, dataLength);
        return flag;
    }
}
