package formula;

//-----------------------------------------------------------------------------
// FlagsGroupRecord Class
//-----------------------------------------------------------------------------
final class FlagsGroupRecord extends LineStyle {
    private PackedFlagsRecord      flags;
    private ZeroTerminatedCharsRecord zeroTerm;
    private LengthPrefixedCharsRecord oneTerm;

    //-------------------------------------------------------------------------
    // construction / release resources
    //-------------------------------------------------------------------------
    public FlagsGroupRecord() {
        super((byte)0x0F,
              '\u0002',
              (char)(RecordTypes.RT_Kinsoku.code));

        this.flags = new PackedFlagsRecord();
        this.zeroTerm = null;
        this.oneTerm = null;
    }

    @Override
    public final void onReleased() {
        if(this.flags != null) {
            this.flags.release();
            this.flags = null;
        }
        if(this.zeroTerm != null) {
            this.zeroTerm.release();
            this.zeroTerm = null;
        }
        if(this.oneTerm != null) {
            this.oneTerm.release();
            this.oneTerm = null;
        }
    }

    //-------------------------------------------------------------------------
    // object properties
    //-------------------------------------------------------------------------

    @Override
    public final int getCount() {
        int count = super.getCount();

        count += this.flags.getCount();
        if(this.zeroTerm != null) count += this.zeroTerm.getCount();
        if(this.oneTerm != null) count += this.oneTerm.getCount();

        return count;
    }

    //-------------------------------------------------------------------------
    // object loading
    //-------------------------------------------------------------------------

    @Override
    public final boolean readBody(ByteArraySource reader,
                                       IdCounter     idCounter) {
        boolean       valid = true;
        DrawingState drawingState = (DrawingState)idCounter;

        valid = this.flags.readRecord(reader, drawingState);

        // read the header of the next record
        BorderSpec header = new BorderSpec();
        if(valid) {
            header.read(reader);
        }

        if(header.recordType == (char)RecordTypes.RT_CString.code &&
           header.instance == (byte)0) {
            this.zeroTerm = new ZeroTerminatedCharsRecord();
            this.zeroTerm.setHeader(header);
            valid = valid && this.zeroTerm.readBody(reader, drawingState);

            if(valid) {
                header.read(reader);
            }
        }

        if(header.recordType == (char)RecordTypes.RT_CString.code && header.instance == (byte)1) {
            this.oneTerm = new LengthPrefixedCharsRecord();
            this.oneTerm.setHeader(header);
            valid = valid && this.oneTerm.readBody(reader, drawingState);

            if(valid) {
                header.read(reader);
            }
        }

        reader.position -= 8;

        header.release();

        return valid;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter pw,
                                          IdCounter  idCounter) {
        boolean valid = true;

        valid = this.flags.writeContents(pw, idCounter);
        if(this.zeroTerm != null) valid = valid && this.zeroTerm.writeContents(pw, idCounter);
        if(this.oneTerm != null) valid = valid && this.oneTerm.writeContents(pw, idCounter);

        return valid;
    }
}
