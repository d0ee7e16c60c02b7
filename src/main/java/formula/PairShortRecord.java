/*
 * Reads two shorts, first and second, after the StyleAtom base header, giving a size of the base
 * plus 4 bytes.
 */
package formula;

public final class PairShortRecord extends StyleAtom
{
    public short first=0;
    public short second=0;

    public PairShortRecord()
    {
        super();
        this.first=0;
        this.second=0;
    }

    @Override
    public final void onReleased()
    {
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        boolean b;
        b=super.readFrom(reader);
        // Read whatever the base returned; the base result alone is returned.
        this.first=CurrencyData.readShort(reader);
        this.second=CurrencyData.readShort(reader);
        return b;
    }

    @Override
    public final int fixedSize()
    {
        return super.fixedSize()+2+2;
    }
}
