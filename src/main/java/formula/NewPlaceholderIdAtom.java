package formula;

final class NewPlaceholderIdAtom extends LineStyle
{
    private PlaceholderType2 placeholderType;

    public NewPlaceholderIdAtom()
    {
        super((byte)0, '\u0000', (char)RecordTypes.RT_RoundTripNewPlaceholderId12Atom.code);
        placeholderType = PlaceholderType2.PT_None;
    }

    @Override
    public final void onReleased()
    {
    }

    @Override
    public final boolean readBody(ByteArraySource bytearraysource, IdCounter recordcontext)
    {
        int i = CurrencyData.readByte(bytearraysource);
        placeholderType = PlaceholderType2.byCode(i & 0xff);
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
        int i = placeholderType.value;
        return CurrencyData.writeByte(bytearraywriter, (byte)i);
    }
}
