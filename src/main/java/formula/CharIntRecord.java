/*
 * Reads and writes a fixed-layout binary record: a CellRecord header, a char that is always
 * written as zero, a letter char, and a 32-bit int. readFrom and writeTo walk these parts in the
 * same order. getLength adds the header's length, 4 for the two chars and 4 for the int.
 */
package formula;

final class CharIntRecord extends TextNode {

    private CellRecord header = new CellRecord();
    private char letter;
    private int code;

    public final void setLetter(char letter) {
        this.letter = letter;
    }

    /**
     * Returns the stored letter; no object is created.
     */
    public final char createHandler() {
        return letter;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public CharIntRecord() {
        header.code = '\u087c';
        letter = 0;
        code = 0;
    }

    @Override
    public final void onReleased() {
        header = null;
    }

    @Override
    public final boolean readFrom(CharCode fmt, DataReader reader, int readerLen) {
        boolean success = true;
        // Only the header read feeds the result; the char and int reads that follow are not
        // checked.
        success = success && header.readFrom(reader);
        // leading char is skipped; it is written as zero
        CurrencyData.readChar(reader);
        letter = CurrencyData.readChar(reader);
        code = CurrencyData.readInt32(reader);
        return success;
    }

    @Override
    public final int getLength(CharCode fmt) {
        int length = 0;
        length += header.getByteLength();
        length += 4;
        length += 4;
        return length;
    }

    @Override
    public final boolean writeTo(CharCode fmt, BinaryOutput writer) {
        boolean success = true;
        success = success && header.writeTo(writer);
        // Writes the zero into the slot that readFrom skips, which keeps the letter and code at
        // the same offsets on both sides.
        CurrencyData.writeChar(writer, (char) 0);
        CurrencyData.writeChar(writer, letter);
        CurrencyData.writeInt32(writer, code);
        return success;
    }
}
