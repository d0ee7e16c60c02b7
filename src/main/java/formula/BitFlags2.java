/*
 * Unpacks one char read from a byte source into a four-bit value and three flags, and packs them
 * back the same way on write.
 */
package formula;

final class BitFlags2
extends DocumentLayoutHelper {
    private char lowBits = (char)0;
    private boolean bit4 = false;
    private boolean bit5 = false;
    private boolean bit6 = false;

    public BitFlags2() {
        this.lowBits = (char)0;
        this.bit4 = false;
        this.bit5 = false;
        this.bit6 = false;
    }

    @Override
    public final void onReleased() {
    }

    public final boolean read(ByteArraySource byteArraySource) {
        char c = CurrencyData.readCharFrom(byteArraySource);
        // For example 90 (64+16+8+2) gives lowBits 10, bit4 true, bit5 false and bit6 true; bits
        // at 128 and above are not kept, so write sends them as zero.
        this.lowBits = (char)(c & 15);
        this.bit4 = (c & 16) != 0;
        this.bit5 = (c & 32) != 0;
        this.bit6 = (c & 64) != 0;
        return true;
    }

    public final boolean write(ByteArrayWriter byteArrayWriter) {
        char c = (char)((this.lowBits & 0xF) | (this.bit4 ? 16 : 0) | (this.bit5 ? 32 : 0) | (this.bit6 ? 64 : 0));
        return CurrencyData.writeCharTo(byteArrayWriter, c);
    }
}
