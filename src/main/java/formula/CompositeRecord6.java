/*
 * Pairs a record that has its own header with a trailing blob, and treats the two as one unit.
 * Reads and writes go in a fixed order: the record header, then the record body, then the blob's
 * full contents. Each stops at the first failure. getPrimitive and apply pass straight through to
 * the inner record.
 */
package formula;

final class CompositeRecord6 extends BaseRecordAdapter {
    private BlankRecord _composite_record;
    private BinaryDataBlob _trailing_data;

    public CompositeRecord6() {
        this._composite_record = new BlankRecord();
        this._trailing_data = new BinaryDataBlob();
    }

    @Override
    public final void onReleased() {
        if(this._composite_record != null) {
            this._composite_record.release();
            this._composite_record = null;
        }

        if(this._trailing_data != null) {
            this._trailing_data.release();
            this._trailing_data = null;
        }

    }

    @Override
    public final Primitive getPrimitive() {
        return this._composite_record.getPrimitive();
    }

    @Override
    public final void apply(Primitive primitive) {
        this._composite_record.apply(primitive);
    }

    @Override
    public final boolean readContents(ByteArraySource source, IdCounter counter) {
        // The && short-circuits, so if the header read fails the body is never read and false is
        // returned.
        return this._composite_record.readRecordHeader(source) && this.readBody(source, counter)?true:false;
    }

    @Override
    public final boolean readBody(ByteArraySource source, IdCounter counter) {
        return this._composite_record.readBody(source, counter) && this._trailing_data.readContents(source, counter)?true:false;
    }

    @Override
    public final int getCount() {
        // The count adds both parts, so for example 12 from the record plus 4 from the blob gives
        // 16.
        int size = 0;
        size += this._composite_record.getCount();
        size += this._trailing_data.getCount();
        return size;
    }

    @Override
    public final boolean writeContents(ByteArrayWriter writer, IdCounter counter) {
        return this._composite_record.writeRecordHeader(writer) && this.writeBody(writer, counter)?true:false;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter writer, IdCounter counter) {
        return this._composite_record.writeBody(writer, counter) && this._trailing_data.writeContents(writer, counter)?true:false;
    }

    /**
     * Unlike getCount, this uses only the inner record's minimum size and leaves out the trailing
     * blob.
     */
    public final int getSize() {
        int size = 0;
        size += this._composite_record.getMinSize();
        return size;
    }
}
