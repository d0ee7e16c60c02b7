/*
 * Splits one char read from a byte source into a 7-bit field from bits 0–6, a 6-bit field from
 * bits 8–13, and flags for bits 14 and 15, and packs them back the same way. Bit 7 is neither kept
 * nor written. For 33029 (0x8105), readFrom gives lowBits 5, highBits 1, bit14 false and bit15
 * true.
 */
package formula;

final class PackedCharFlags extends DocumentLayoutHelper {
    public char lowBits;
    public char highBits;
    public boolean bit14;
    public boolean bit15;

    public PackedCharFlags() {
        this.lowBits = (char) 0;
        this.highBits = (char) 0;
        this.bit14 = false;
        this.bit15 = false;
        this.lowBits = (char) 0;
        this.highBits = (char) 0;
        this.bit14 = false;
        this.bit15 = false;
    }

    @Override
    public final void onReleased() {
    }

    public final boolean readFrom(ByteArraySource byteArraySource) {
        char value = CurrencyData.readChar2(byteArraySource);
        this.lowBits = (char) (value & 127);
        this.highBits = (char) ((value & 16128) >>> 8);
        this.bit14 = (value & 16384) != 0;
        this.bit15 = (value & 32768) != 0;
        return true;
    }

    public final boolean writeTo(ByteArrayWriter byteArrayWriter) {
        // The masks keep out-of-range values from spilling into other fields: highBits 65 is
        // written as 1.
        return CurrencyData.writeChar(byteArrayWriter, (char) ((char) ((char) ((char) ((char) ((char) 0) | ((char) (this.lowBits & 127))) | ((char) ((this.highBits & 63) << 8))) | ((char) (this.bit14 ? 16384 : 0))) | (this.bit15 ? (char) 32768 : (char) 0)));
    }
}
