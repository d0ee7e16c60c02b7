package formula;

final class ChildRecordGroup extends LineStyle {
    private HeadersFootersAtom headersFooters = null;

    private PlaceholderRecord6 placeholder = null;
    private CharacterStyleDefault characterStyle = null;

    public ChildRecordGroup() {
        super((byte)0xf, (char)0, (char)RecordTypes.RT_HeadersFooters.code);

        this.headersFooters = new HeadersFootersAtom();
        this.placeholder = null;
        this.characterStyle = null;
    }

    @Override
    public final void onReleased() {
        if(headersFooters != null) {
            headersFooters.release();
            headersFooters = null;
        }

        if(placeholder != null) {
            placeholder.release();
            placeholder = null;
        }

        if(characterStyle != null) {
            characterStyle.release();
            characterStyle = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource source, IdCounter counter) {
        boolean isValid = true;
        DrawingState state = (DrawingState)counter;

        BorderSpec common = new BorderSpec();
        if(this.headersFooters.readRecord(source, state)) {
            common.readFrom(source);
        } else {
            isValid = false;
        }

        if(common.recordType == (char)RecordTypes.RT_CString.code && common.version == '\u0000') {
            this.placeholder = new PlaceholderRecord6();
            this.placeholder.readFrom(common);
            if(isValid && this.placeholder.readBody(source, state)) {
                common.readFrom(source);
            } else {
                isValid = false;
            }
        }

        if(common.recordType == (char)RecordTypes.RT_CString.code && common.version == '\u0002') {
            this.characterStyle = new CharacterStyleDefault();
            this.characterStyle.readFrom(common);
            if(isValid && this.characterStyle.readBody(source, state)) {
                common.readFrom(source);
            } else {
                isValid = false;
            }
        }

        source.position -= 8;
        common.release();

        return isValid;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter sink, IdCounter counter) {
        boolean isValid = true;

        if(this.headersFooters.writeRecord(sink, counter))
            isValid = true;
        else isValid = false;

        if(this.placeholder != null) {
            if(isValid && this.placeholder.writeRecord(sink, counter))
                isValid = true;
            else isValid = false;
        }

        if(this.characterStyle != null) {
            if(isValid && this.characterStyle.writeRecord(sink, counter))
                isValid = true;
            else isValid = false;
        }

        return isValid;
    }
}
