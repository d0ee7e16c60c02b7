/*
 * Reads a char into kind, then a ShortPairData and a ByteTripleRecord in that order; the two
 * nested records are created here and released by this record.
 */
package formula;

// A char, a pair of shorts and a sub-record
public final class CompositeRecord3 extends DocumentLayoutHelper
{
    public char kind;
    public ShortPairData header;
    public ByteTripleRecord subRecord;

    public CompositeRecord3() {
        kind='\0';
        header=new ShortPairData();
        subRecord=new ByteTripleRecord();
    }

    @Override
    public final void onReleased() {
        if(header!=null) {
            header.release();
            header=null;
        }
        if(subRecord!=null) {
            subRecord.release();
            subRecord=null;
        }
    }

    /**
     * Both nested records are nulled by onReleased, so read must only run before release; it
     * always returns true.
     */
    public final boolean read(DataReader reader) {
        kind=CurrencyData.readChar(reader);
        header.read(reader);
        subRecord.read(reader);
        return true;
    }
}
