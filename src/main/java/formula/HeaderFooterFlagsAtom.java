package formula;

final class HeaderFooterFlagsAtom extends LineStyle
{
    private boolean hasDateTime;
    private boolean hasFooter;
    private boolean hasHeader;
    private boolean hasSlideNumber;
    
    public HeaderFooterFlagsAtom()
    {
        super((byte)0, '\u0000', (char)RecordTypes.RT_RoundTripHeaderFooterDefaults12Atom.code);
        hasDateTime = false;
        hasFooter = false;
        hasHeader = false;
        hasSlideNumber = false;
    }
    
    @Override
    public final void onReleased()
    {
    }
    
    @Override
    public final boolean readBody(ByteArraySource bytearraysource, IdCounter recordcontext)
    {
        int i = CurrencyData.readByte(bytearraysource);
        hasDateTime = (i & 1) != 0;
        hasFooter = (i & 2) != 0;
        hasHeader = (i & 4) != 0;
        hasSlideNumber = (i & 8) != 0;
        return true;
    }
    
    @Override
    public final int getCount()
    {
        return super.getCount() + 1;
    }
    
    @Override
    public final boolean writeBody(ByteArrayWriter bytearraywriter, IdCounter recordcontext)
    {
        int i = 0;
        if(hasDateTime)
            i |= 1;
        if(hasFooter)
            i |= 2;
        if(hasHeader)
            i |= 4;
        if(hasSlideNumber)
            i |= 8;
        return CurrencyData.writeByte(bytearraywriter, (byte)i);
    }
}
