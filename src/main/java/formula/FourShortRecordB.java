/*
 * Reads four shorts after the StyleAtom base header into left, top, right and bottom, giving a
 * size of the base plus 8 bytes.
 */
package formula;

public final class FourShortRecordB extends StyleAtom
{
    public short left=0;
    public short top =0;
    public short right=0;
    public short bottom=0;

    public FourShortRecordB()
    {
        super();
        this.left=0;
        this.top=0;
        this.right=0;
        this.bottom=0;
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
        // The order left, top, right, bottom is fixed; all four are read even when the base read
        // fails, and that result is returned unchanged.
        this.left=CurrencyData.readShort(reader);
        this.top=CurrencyData.readShort(reader);
        this.right=CurrencyData.readShort(reader);
        this.bottom=CurrencyData.readShort(reader);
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
