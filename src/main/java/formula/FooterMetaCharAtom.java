/*
 * Record of type RT_FooterMetaCharAtom whose body is one 32-bit integer, read by readBody and
 * written back unchanged by writeBody.
 */
package formula;

final class FooterMetaCharAtom extends LineStyle
{
    public FooterMetaCharAtom()
    {
        super((byte)0, (char)0, (char)RecordTypes.RT_FooterMetaCharAtom.code);
        value = 0;
    }

    @Override
    public final void onReleased()
    {
    }

    @Override
    public final boolean readBody(ByteArraySource in, IdCounter idGen)
    {
        value = CurrencyData.readIntValue(in);
        return true;
    }

    @Override
    public final int getCount()
    {
        // Adds 4 bytes for the integer body to the base count.
        return super.getCount() + Integer.SIZE / Byte.SIZE;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter out, IdCounter idGen)
    {
        return CurrencyData.writeInt(out, value);
    }

    private int value = 0;
}
