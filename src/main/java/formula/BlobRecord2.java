/*
 * Reads a raw byte payload after the base header, sized by the inherited level value, and reports
 * its size as the base size plus that length.
 */
package formula;

public final class BlobRecord2 extends TextRunAtom
{
    private byte[] data=null;

    public BlobRecord2()
    {
        super();
        this.data=null;
    }

    @Override
    public final void onReleased()
    {
        this.data=null;
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        final boolean b=super.readFrom(reader);
        // The array size is the level value as it stands after the base read, so this must follow
        // super.readFrom; a level of 5 gives a 5-byte array.
        this.data=new byte[this.level];
        CurrencyData.readFully(reader,this.data,0,this.level,true);
        // data is padded to an even length
        if (this.level%2!=0)
        {
            CurrencyData.skipPad(reader);
        }
        return b;
    }

    @Override
    public final int fixedSize()
    {
        int i=super.fixedSize();
        // Counts the payload but not the pad byte skipped for an odd length.
        i+=this.level;
        return i;
    }
}
