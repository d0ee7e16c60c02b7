/*
 * Reads two chars after the base header, discards the first and uses the second as the maxColors
 * of a PictureBlipRecord read next. The size is the base plus 4 plus the block's blipSize.
 */
package formula;

public final class CharTextRecord extends FontAtom
{
    private char ch=0;
    private PictureBlipRecord textBlock=null;

    public CharTextRecord()
    {
        super();
        this.ch=0;
        this.textBlock=new PictureBlipRecord();
    }

    @Override
    public final void onReleased()
    {
        if (this.textBlock !=null)
        {
            this.textBlock.release();
            this.textBlock=null;
        }
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        final boolean b=super.readFrom(reader);
        CurrencyData.readChar(reader);
        this.ch=CurrencyData.readChar(reader);
        // maxColors must be set before textBlock.read, which runs only on base success because of
        // the short-circuit &&.
        this.textBlock.maxColors=this.ch;
        return b&&this.textBlock.read(reader);
    }

    @Override
    public final int fixedSize()
    {
        return super.fixedSize()+2+2+this.textBlock.blipSize();
    }
}
