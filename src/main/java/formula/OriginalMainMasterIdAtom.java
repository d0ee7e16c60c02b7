package formula;

final class OriginalMainMasterIdAtom extends LineStyle
{
    public int masterId;
    
    public OriginalMainMasterIdAtom()
    {
        super((byte)0, '\u0000', (char)RecordTypes.RT_RoundTripOriginalMainMasterId12Atom.code);
        masterId = 0;
    }
    
    @Override
    public final void onReleased()
    {
    }
    
    @Override
    public final boolean readBody(ByteArraySource bytearraysource, IdCounter recordcontext)
    {
        masterId = CurrencyData.readInt(bytearraysource);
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
        return CurrencyData.writeInt(bytearraywriter, masterId);
    }
}
