package formula;

//
// Content for a data envelope record
//
final class EnvelopeDataRecord extends LineStyle {
    private AtomSetRecord envelopeData = null;

    public EnvelopeDataRecord() {
        super((byte) 0, '\u0000',  (char) RecordTypes.RT_EnvelopeData9Atom.code);
        this.envelopeData = new AtomSetRecord();
    }

    //
    // Release supporting elements within this record
    //
    @Override
    public final void onReleased() {
        if (this.envelopeData != null) {
            this.envelopeData.release();
            this.envelopeData = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
        return true;
    }

    @Override
    public final int getCount() {
        return super.getCount();
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
        return true;
    }
}
