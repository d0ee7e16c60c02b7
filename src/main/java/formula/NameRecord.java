/*
 * Holds a short name in a fixed ten-char buffer: at most nine characters followed by a zero
 * terminator, plus a separate length char. Both constructors allocate the buffer. readFrom and
 * writeTo always move exactly nine chars after the length, whatever the length is, so the record
 * always has the same size in the stream.
 */
package formula;

// --------------------------------------------------------------------------------------------------------------------
// Name Record
//
public final class NameRecord extends DocumentLayoutHelper {
    public char           length;       // the number of chars in the Name (Unicode);
    public char[]         chars;        // the chars of the Name

    public NameRecord() {
        this.length = 0;
        this.chars = new char[10];
    }

    //-------------------------------------------------------------------------------------------------------------
    public NameRecord(StringValue name) {
        // Longer names are cut to nine chars. Example: a 12-char name keeps its first 9, and
        // chars[9] gets the terminator.
        this.length = (char) Math.min(CurrencyData.stringLength(name), 9);
        this.chars = new char[10];
        for(int i = 0; i < this.length; i++) {
            this.chars[i] = CurrencyData.charAt(name, i);
        }
        this.chars[this.length] = (char) 0x00;
    }

    @Override
    public final void onReleased() {
        this.chars = null;
    }

    // Read the name record
    //-------------------------------------------------------------------------------------------------------------
    public final boolean readFrom(ByteArraySource reader) {
        this.length = CurrencyData.readChar(reader);
        CurrencyData.readChars(reader, this.chars, 9);
        // A stored length above nine is clamped to nine and the read reports false. The nine chars
        // already read stay in the buffer.
        if (this.length > 9) {
            this.length = 9;
            this.chars[this.length] = 0x00;
            return false;
        }
        this.chars[this.length] = 0x00;
        return true;
    }

    // Write the name record
    //-------------------------------------------------------------------------------------------------------------
    public final boolean writeTo(ByteArrayWriter pw) {
        // Index 9, the terminator, is never written; readFrom puts it back after reading.
        return CurrencyData.writeChar(pw, this.length) && CurrencyData.writeChars(pw, this.chars, 0, 9);
    }
}
