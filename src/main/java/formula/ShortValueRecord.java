/*
 * Reads one short into value after the SlideAtom base header, even if that read failed, and
 * reports the base size plus 2.
 */
package formula;

public final class ShortValueRecord extends SlideAtom
{
    public short value=0;

    public ShortValueRecord()
    {
        super();
        this.value=0;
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
        this.value=CurrencyData.readShort(reader);
        return b;
    }

    @Override
    public final int fixedSize()
    {
        return super.fixedSize()+2;
    }
}
