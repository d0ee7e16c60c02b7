/*
 * Record that extends the base CStringRecord body with a trailing CompositeRecordList: readBody
 * reads the base part, the header and then the trailer, getCount adds the trailer's count to the
 * base count, and matchBody writes the base body before the trailer.
 */
package formula;

final class StyledRecord extends CStringRecord {
    public StyledRecord() {
        // The trailer exists from construction, so readBody, getCount and matchBody use it without
        // a null check until onReleased clears it.
        this.trailer = new CompositeRecordList();
    }

    public CompositeRecordList trailer = null;

    @Override
    public final void onReleased() {
        if (this.trailer != null) {
            this.trailer.release();
            this.trailer = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter recordContext) {
        boolean bl = true;
        DrawingState drawingState = (DrawingState)recordContext;
        if (!super.readBody(byteArraySource, drawingState)) bl = false;
        else {
        	style.read(byteArraySource);
        }
        // The trailer is read only when the base read succeeded.
        if (bl && !this.trailer.readRecord(byteArraySource, drawingState)) bl = false;
        return bl;
    }

    @Override
    public final int getCount() {
        int n = 0;
        n += super.getCount();
        n += this.trailer.getCount();
        return n;
    }

    @Override
    public final boolean matchBody(ByteArrayWriter byteArrayWriter, DrawingState drawingState) {
        boolean bl = true;
        bl = bl && super.matchBody(byteArrayWriter, drawingState);
        // The trailer is not written if writing the base body failed.
        bl = bl && this.trailer.writeRecord(byteArrayWriter, drawingState);
        return bl;
    }
}
