/*
 * Consumes two shorts after the SlideAtom base read without keeping them, for a size of the base
 * plus 4 bytes; only the base result is returned.
 */
package formula;

public final class TwoShortCompactRecordB extends SlideAtom
{
    @Override
    public final void onReleased()
    {
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        final boolean b=super.readFrom(reader);
        CurrencyData.readShort(reader);
        CurrencyData.readShort(reader);
        return b;
    }

    @Override
    public final int fixedSize()
    {
        return super.fixedSize()+2+2;
    }
}
