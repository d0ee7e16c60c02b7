/*
 * Skips two chars and two shorts after the StyleAtom base read, 8 bytes in all, and reports the
 * base size plus 8.
 */
package formula;

public final class FourShortFlagRecord extends StyleAtom
{
    @Override
    public final void onReleased()
    {
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        final boolean b=super.readFrom(reader);
        // Nothing read here is stored; only the base result is returned.
        CurrencyData.readChar(reader);
        CurrencyData.readChar(reader);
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
