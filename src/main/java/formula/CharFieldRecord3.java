/*
 * Reads one 16-bit char after the base header into ch; fixedSize adds those 2 bytes.
 */
package formula;

public final class CharFieldRecord3 extends FontAtom
{
    public char ch=0;

    public CharFieldRecord3()
    {
        super();
        this.ch=0;
    }

    @Override
    public final void onReleased()
    {
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        final boolean b=super.readFrom(reader);
        // The char is read even when the base read failed; that result is still returned.
        this.ch=CurrencyData.readChar(reader);
        return b;
    }

    @Override
    public final int fixedSize()
    {
        return super.fixedSize()+2;
    }
}
