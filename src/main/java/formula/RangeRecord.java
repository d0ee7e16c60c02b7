/*
 * Serializes a record made of a 16-bit code, a FlagsRecord2 word and BentConnector range data,
 * reading and writing them in that order. The byte length is the sum of the three parts. A
 * CellRangeMover reaches the range data only when the visible flag is set; otherwise the visit
 * reports success without touching it.
 */
package formula;

final class RangeRecord extends TextNode {
    private char code = 0;
    private FlagsRecord2 flagsRecord = new FlagsRecord2();
    private BentConnector rangeData = new BentConnector();

    /**
     * Returns the record's own range data instance rather than a new one, so changes made through
     * it affect this record.
     */
    public final BentConnector createHandler() {
        return this.rangeData;
    }

    public RangeRecord() {
    }

    @Override
    public final void onReleased() {
        this.flagsRecord = null;
        this.rangeData = null;
    }

    public final boolean readFrom(DataReader reader) {
        this.code = CurrencyData.readChar(reader);
        this.flagsRecord.readFrom(reader);
        // The method's result is the range data's read result. The code and flag reads do not
        // report failure here.
        return this.rangeData.read(reader);
    }

    @Override
    public final int getByteLength() {
        return this.flagsRecord.getByteLength() + 2 + this.rangeData.getByteLength();
    }

    public final boolean writeTo(BinaryOutput writer) {
        return CurrencyData.writeChar(writer, this.code) && this.flagsRecord.writeTo(writer) && this.rangeData.write(writer);
    }

    @Override
    public final boolean applyVisitor(CellRangeMover visitor) {
        // When visible is false, the visit returns true and the range data is left unchanged.
        if (this.flagsRecord.visible) {
            return this.rangeData.applyVisitor(visitor);
        }
        return true;
    }
}
