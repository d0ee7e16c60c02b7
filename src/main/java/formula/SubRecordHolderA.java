/*
 * Reads a char, a ByteTripleRecord and two shorts after the StyleAtom base header. The sub-record
 * is read only on base success, while the char and shorts are always consumed.
 */
package formula;

public final class SubRecordHolderA extends StyleAtom
{
    private ByteTripleRecord subRecord=null;

    public SubRecordHolderA()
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
        final boolean ok=super.readFrom(reader);
        // Read before the base result is checked.
        CurrencyData.readChar(reader);
        if (ok)
        {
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
        i+=2;
        // The sub-record is counted as a fixed 4 bytes, giving base + 2 + 4 + 2 + 2 = base plus
        // 10.
        i+=4;
        i+=2;
        i+=2;
        return i;
    }
}
