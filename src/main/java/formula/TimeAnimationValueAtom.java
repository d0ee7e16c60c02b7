/*
 * Holds one animation value as a single 4-byte integer, read and written with the 32-bit helpers.
 */
package formula;

final class TimeAnimationValueAtom extends LineStyle
{
    private int value;

    public TimeAnimationValueAtom()
    {
        super((byte) 0, (char) 0x0, (char) RecordTypes.RT_TimeAnimationValue.code);
        value = 0;
    }

    @Override
    public final void onReleased()
    {
    }

    @Override
    public final boolean readBody(ByteArraySource dic, IdCounter collector)
    {
        value = CurrencyData.readInt32(dic);
        return true;
    }

    @Override
    public final  int getCount()
    {
        // The body adds exactly 4 bytes to the base class count.
        return super.getCount() + 4;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter out, IdCounter collector)
    {
        return CurrencyData.writeInt32(out, value);
    }
}
