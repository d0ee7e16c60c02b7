package formula;

//-----------------------------------------------------------------------------
// IntGroupRecord Class
//-----------------------------------------------------------------------------
final class IntGroupRecord extends LineStyle {
    public  IntValueRecord intPart;
    private ZeroTerminatedCharsRecord zeroPart;
    private LengthPrefixedCharsRecord onePart;

    //-------------------------------------------------------------------------
    // construction / release resources
    //-------------------------------------------------------------------------

    public IntGroupRecord() {
        super((byte)0x0F,
                '\u0002',
                (char)(RecordTypes.RT_Kinsoku.code));

        this.intPart = new IntValueRecord();
        this.zeroPart = null;
        this.onePart = null;
    }

    @Override
    public final void onReleased() {
        if(this.intPart != null) {
            this.intPart.release();
            this.intPart = null;
        }
        if(this.zeroPart != null) {
            this.zeroPart.release();
            this.zeroPart = null;
        }
        if (this.onePart != null) {
            this.onePart.release();
            this.onePart = null;
        }
    }

    //-------------------------------------------------------------------------
    // object properties
    //-------------------------------------------------------------------------

    @Override
    public final int getCount() {
        int count = super.getCount();
        count += this.intPart.getCount();
        if(this.zeroPart != null) count += this.zeroPart.getCount();
        if(this.onePart != null) count += this.onePart.getCount();
        return count;
    }

    //-------------------------------------------------------------------------
    // object loading
    //-------------------------------------------------------------------------

    @Override
    public final boolean readBody(ByteArraySource source,
                                       IdCounter     idCounter) {
        int startPosition = source.position; // the position of the source where it started

        DrawingState drawingState = (DrawingState)idCounter;
        boolean validResult = this.intPart.readRecord(source, drawingState);

        if((source.position - startPosition) < style.length) {
            // read the header of the next record
            BorderSpec header = new BorderSpec();
            if(validResult) {
                header.read(source);
            }
            if(header.instance == (byte)0x00) {
                this.zeroPart = new ZeroTerminatedCharsRecord();
                this.zeroPart.setHeader(header);
                validResult = validResult && this.zeroPart.readBody(source, drawingState);

                if((source.position - startPosition) < style.length) {
                    if(validResult) {
                        header.read(source);
                    }
                }
                else {
                    header.release();
                    header = null;
                }
            }

            if(header != null) {
                this.onePart = new LengthPrefixedCharsRecord();
                this.onePart.setHeader(header);
                validResult = validResult && this.onePart.readBody(source, drawingState);

                if(header != null) {
                    header.release();
                }
            }
        }

        return validResult;
    }

    //-------------------------------------------------------------------------
    // object saving
    //-------------------------------------------------------------------------

    @Override
    public final boolean writeBody(ByteArrayWriter pw,
                                          IdCounter idCounter) {
        boolean ret = true;

        ret = this.intPart.writeContents(pw, idCounter);
        if(this.zeroPart != null) ret = ret && this.zeroPart.writeContents(pw, idCounter);
        if(this.onePart != null) ret = ret && this.onePart.writeContents(pw, idCounter);

        return ret;
    }
}
