/*
 * Reads seven chars and one int without calling the base read, keeping only the sixth char as
 * flags.
 */
package formula;

public final class FlagsRecord4 extends PersistAtom
{
    public char flags=0;

    public FlagsRecord4()
    {
        super();
        this.flags=0;
    }

    @Override
    public final void onReleased()
    {
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        // Always returns true; no base header is read.
        CurrencyData.readChar(reader);
        CurrencyData.readChar(reader);
        CurrencyData.readChar(reader);
        CurrencyData.readChar(reader);
        CurrencyData.readChar(reader);
        this.flags=CurrencyData.readChar(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readChar(reader);
        return true;
    }

    @Override
    public final int fixedSize()
    {
        // Seven 2-byte chars plus a 4-byte int: 14+4 = 18.
        return 18;
    }
}
