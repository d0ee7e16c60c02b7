package formula;

final class ShapeIdAtom extends LineStyle
{
    private int shapeId;
    
    public ShapeIdAtom()
    {
        super((byte)0, '\u0000', (char)RecordTypes.RT_RoundTripShapeId12Atom.code);
        shapeId = 0;
    }
    
    @Override
    public final void onReleased()
    {
    }
    
    @Override
    public final boolean readBody(ByteArraySource bytearraysource, IdCounter recordcontext)
    {
        shapeId = CurrencyData.readInt(bytearraysource);
        return true;
    }
    
    @Override
    public final int getCount()
    {
        return super.getCount() + 4;
    }
    
    @Override
    public final boolean writeBody(ByteArrayWriter bytearraywriter, IdCounter recordcontext)
    {
        return CurrencyData.writeInt(bytearraywriter, shapeId);
    }
}
