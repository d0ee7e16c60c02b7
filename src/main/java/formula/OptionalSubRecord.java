/*
 * Same flow as OptionalBlock with the ByteTripleRecord kept private: it is read only when the base
 * read succeeds, and four bytes are counted for it in fixedSize, read or not.
 */
package formula;

// A sub-record, read only when the base record was read
public final class OptionalSubRecord extends SlideAtom {
    private ByteTripleRecord subRecord;

    public OptionalSubRecord() {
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
        if(super.readFrom(reader)) {
            subRecord.read(reader);
            return true;
        } else
            return false;
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize()+4;
    }
}
