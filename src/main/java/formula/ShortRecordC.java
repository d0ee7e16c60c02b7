/*
 * Skips one short after the SlideAtom base read, stores nothing, and reports the base size plus 2
 * bytes.
 */
package formula;

public final class ShortRecordC extends SlideAtom
{
    @Override
    public final void onReleased()
    {
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        boolean b;
        b=super.readFrom(reader);
        CurrencyData.readShort(reader);
        return b;
    }

    @Override
    public final int fixedSize()
    {
        return super.fixedSize()+2;
    }
}
