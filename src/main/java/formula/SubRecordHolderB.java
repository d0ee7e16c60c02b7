/*
 * Reads a ByteTripleRecord only on base success, then always consumes two shorts. The size is the
 * base plus 4 for the sub-record and 4 for the shorts.
 */
package formula;

public final class SubRecordHolderB extends StyleAtom
{
    private ByteTripleRecord subRecord=null;

    public SubRecordHolderB()
    {
        super();
        this.subRecord=new ByteTripleRecord();
    }

    @Override
    public final void onReleased()
    {
        if (this.subRecord !=null)
        {
            this.subRecord.release();
            this.subRecord=null;
        }
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        boolean b=false;
        if (super.readFrom(reader))
        {
            // The sub-record's read result is ignored; only the base result decides the return.
            this.subRecord.read(reader);
            b=true;
        }
        CurrencyData.readShort(reader);
        CurrencyData.readShort(reader);
        return b;
    }

    @Override
    public final int fixedSize()
    {
        int i=super.fixedSize();
        i+=4;
        i+=2;
        i+=2;
        return i;
    }
}
