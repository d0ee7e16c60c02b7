/*
 * Record at a given index that owns one StreamState. write stores a name's Unicode bytes in the
 * state's 64-byte buffer and sets flag from the name length. equalsText and readText decode that
 * buffer back into text. isStream checks the stored type byte against the stream storage code.
 */
package formula;

final class StreamRecord extends DocumentLayoutHelper {
    public StreamRecord(int i) {
        this.stream = null;
        this.index = 0;
        this.index = i;
        this.stream = new StreamState();
    }

    @Override // formula.DocumentLayoutHelper
    public final void onReleased() {
        StreamState streamState = this.stream;
        if (streamState != null) {
            streamState.release();
            this.stream = null;
        }
    }

    public final boolean write(StringValue stringValue) {
        // flag is the character count plus one, times two. Example: a 4-character name gives (4 +
        // 1) << 1 = 10.
        this.stream.flag = (char) ((CurrencyData.lengthOrZero(stringValue) + 1) << 1);
        ByteRange2 byteRange2 = new ByteRange2(0, CurrencyData.lengthOrZero(stringValue));
        byte[] buffer = this.stream.buffer;
        TextEncoding encoding = TextEncoding.NSUnicodeStringEncoding;
        // The buffer is 64 bytes long and the flag formula counts two bytes per character, so a
        // name must fit within that space.
        stringValue.writeUnicodeBytes(buffer, 0, byteRange2);
        return true;
    }

    public final boolean equalsText(StringValue stringValue) {
        // The first 64 bytes are decoded, and the decoded copy is released after the comparison.
        StringValue decodeUnicodeName = CompoundFile.decodeUnicodeName(this.stream.buffer, 0, 64);
        boolean equalsText = CurrencyData.equalsText(decodeUnicodeName, stringValue);
        if (decodeUnicodeName != null) {
            decodeUnicodeName.release();
        }
        return equalsText;
    }

    public final StringValue readText() {
        return CompoundFile.decodeUnicodeName(this.stream.buffer, 0, 64);
    }

    public final boolean isStream() {
        // The entry type is read from lengthLow and compared with code 2.
        return this.stream.lengthLow == StorageType._stgty_stream.code;
    }
    public StreamState stream;
    public int index;
}
