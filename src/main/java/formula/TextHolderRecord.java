/*
 * Reads an int and a char, a PaddingAtom, then a char, an int and a char, without the base read,
 * and always returns true.
 */
package formula;

public final class TextHolderRecord extends PersistAtom
{
    private PaddingAtom text=null;

    public TextHolderRecord()
    {
        super();
        this.text=new PaddingAtom();
    }

    @Override
    public final void onReleased()
    {
        if (this.text !=null)
        {
            this.text.release();
            this.text=null;
        }
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        CurrencyData.readInt32(reader);
        CurrencyData.readChar(reader);
        this.text.readFrom(reader);
        CurrencyData.readChar(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readChar(reader);
        return true;
    }

    @Override
    public final int fixedSize()
    {
        // Fixed at 22 whatever the PaddingAtom consumed; the skipped fields alone are 4+2+2+4+2 =
        // 14.
        return 22;
    }
}
