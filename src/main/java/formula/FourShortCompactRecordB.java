/*
 * Skips four shorts after the SlideAtom base read, keeping nothing, and reports the base size plus
 * 8.
 */
package formula;

public final class FourShortCompactRecordB extends SlideAtom
{
    @Override
    public final void onReleased()
    {
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        final boolean b=super.readFrom(reader);
        // Read regardless of the base result, which is what gets returned.
        CurrencyData.readShort(reader);
        CurrencyData.readShort(reader);
        CurrencyData.readShort(reader);
        CurrencyData.readShort(reader);
        return b;
    }

    @Override
    public final int fixedSize()
    {
        int i=super.fixedSize();
        i+=2;
        i+=2;
        i+=2;
        i+=2;
        return i;
    }
}
