/*
 * Reads a 32-bit code and four shorts after the StyleAtom base header, 12 bytes in all, which
 * fixedSize adds to the base size.
 */
package formula;

public final class IntShortRecord extends StyleAtom
{
    public int code=0;
    public short first=0;
    public short second=0;
    public short third=0;
    public short fourth=0;

    public IntShortRecord()
    {
        super();
        this.code=0;
        this.first=0;
        this.second=0;
        this.third=0;
        this.fourth=0;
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
        // The int comes first, then the shorts from first to fourth; all five are read even when
        // the base read fails.
        this.code=CurrencyData.readInt32(reader);
        this.first=CurrencyData.readShort(reader);
        this.second=CurrencyData.readShort(reader);
        this.third=CurrencyData.readShort(reader);
        this.fourth=CurrencyData.readShort(reader);
        return b;
    }

    @Override
    public final int fixedSize()
    {
        // 4 for code plus 2 for each of the four shorts gives 12.
        int n=super.fixedSize();
        n+=4;
        n+=2;
        n+=2;
        n+=2;
        n+=2;
        return n;
    }
}
