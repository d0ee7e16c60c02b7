/*
 * Owns a ByteTripleRecord that is read only after a successful base read; otherwise false is
 * returned, and fixedSize counts four bytes for the sub-record either way.
 */
package formula;

// A sub-record, read only when the base record was read
public final class OptionalBlock extends SlideAtom {
    public ByteTripleRecord subRecord;

    public OptionalBlock() {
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
	public final boolean readFrom(DataReader stream) {
        boolean baseOk=super.readFrom(stream);
        if(baseOk) {
            // The sub-record's own result is ignored.
            subRecord.read(stream);
            return true;
        }
        return false;
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize()+4;
    }
}
