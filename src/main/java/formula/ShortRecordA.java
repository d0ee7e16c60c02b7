/*
 * Skips one char after the StyleAtom base read and counts those 2 bytes; nothing is stored and the
 * base result is returned.
 */
package formula;

public final class ShortRecordA extends StyleAtom
{
    @Override
    public final void onReleased()
    {
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        final boolean b=super.readFrom(reader);
        CurrencyData.readChar(reader);
        return b;
    }

    @Override
    public final int fixedSize()
    {
        return super.fixedSize()+2;
    }
}
