/*
 * Serializes a 16-bit code, a FlagsRecord2 word and ConnectorRecord text data, in that order. The
 * byte length is the sum of the three parts. A CellRangeMover reaches the text data only when the
 * visible flag is set.
 */
package formula;

final class StringRecord extends TextNode {
    private char code = 0;
    private FlagsRecord2 flagsRecord = new FlagsRecord2();
    private ConnectorRecord textData = new ConnectorRecord();

    public StringRecord() {
    }

    @Override
    public final void onReleased() {
        this.flagsRecord = null;
        this.textData = null;
    }

    public final boolean readFrom(DataReader reader) {
        this.code = CurrencyData.readChar(reader);
        this.flagsRecord.readFrom(reader);
        // The result reflects only the text data read. The code and flag reads cannot make it
        // false here.
        return this.textData.read(reader);
    }

    @Override
    public final int getByteLength() {
        return this.flagsRecord.getByteLength() + 2 + this.textData.getByteLength();
    }

    public final boolean writeTo(BinaryOutput writer) {
        return CurrencyData.writeChar(writer, this.code) && this.flagsRecord.writeTo(writer) && this.textData.write(writer);
    }

    @Override
    public final boolean applyVisitor(CellRangeMover visitor) {
        // Records whose visible flag is clear report success without visiting their text.
        if (this.flagsRecord.visible) {
            return this.textData.applyVisitor(visitor);
        }
        return true;
    }
}
