/*
 * Serializes a 16-bit code and a FlagsRecord2 word, 4 bytes in total. readFrom always reports
 * success. writeTo stops at the first write that fails. setCode changes the code that the next
 * write emits.
 */
package formula;

final class ValueRecord extends TextNode {
    private char code = 0;
    private FlagsRecord2 flagsRecord = new FlagsRecord2();

    public final void setCode(char value) {
        this.code = value;
    }

    public ValueRecord() {
    }

    @Override
    public final void onReleased() {
        this.flagsRecord = null;
    }

    public final boolean readFrom(DataReader reader) {
        this.code = CurrencyData.readChar(reader);
        this.flagsRecord.readFrom(reader);
        return true;
    }

    @Override
    public final int getByteLength() {
        return this.flagsRecord.getByteLength() + 2;
    }

    public final boolean writeTo(BinaryOutput writer) {
        // Short-circuits, so the flag word is not written if writing the code fails.
        return CurrencyData.writeChar(writer, this.code) && this.flagsRecord.writeTo(writer);
    }
}
