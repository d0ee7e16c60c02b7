package formula;

//
// Content for an envelope flags record
//
final class EnvelopeFlagsRecord extends LineStyle {
    private boolean verticalAlign = false;
    private boolean horizontalAlign = false;
    private boolean slideAlign = false;

    public EnvelopeFlagsRecord() {
        super((byte) 0, '\u0000',  (char) RecordTypes.RT_EnvelopeFlags9Atom.code);
        this.verticalAlign = false;
        this.horizontalAlign = false;
        this.slideAlign = false;
    }

    //
    // Release supporting elements within this record
    //
    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
        int bits = CurrencyData.readUInt32(byteArraySource);
        this.verticalAlign = (bits & 1) != 0;
        this.horizontalAlign = (bits & 2) != 0;
        this.slideAlign = (bits & 8) != 0;
        return true;
    }

    @Override
    public final int getCount() {
        return super.getCount() + 4;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
        return CurrencyData.writeUInt32(byteArrayWriter, (this.verticalAlign ? 1 : 0) | 0 | (this.horizontalAlign ? 2 : 0) | (this.slideAlign ? 8 : 0));
    }

}
