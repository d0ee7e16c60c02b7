/*
 * Reads the base record, then the owned ByteTripleRecord only when that succeeded, then two shorts
 * that are dropped.
 */
package formula;

// A sub-record (read only when the base record was read) followed by two shorts
public final class OptionalBlockRecord extends StyleAtom {
    private ByteTripleRecord subRecord;

    public OptionalBlockRecord() {
        subRecord=new ByteTripleRecord();
    }

    @Override
    public final void onReleased() {
        if(subRecord!=null) {
            subRecord.release();
            subRecord=null;
        }
    }

    @Override
	public final boolean readFrom(DataReader reader) {
        boolean result=super.readFrom(reader);
        if(result)
            subRecord.read(reader);
        // These two shorts are read whether or not the base read succeeded, and fixedSize counts 4
        // + 2 + 2 bytes regardless.
        CurrencyData.readShort(reader);
        CurrencyData.readShort(reader);
        return result;
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize()+4+2+2;
    }
}
