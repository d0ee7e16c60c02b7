package formula;

public final class BitPair extends DocumentLayoutHelper
{
    public char low;
    public char high;
    
    public BitPair() {
        this.low = '\0';
        this.high = '\0';
        this.low = '\0';
        this.high = '\0';
    }
    
    @Override
    public final void onReleased() {
    }
    
    // Bits 0-2 hold the low value, bits 3-5 the high value.
    public final int readFrom(final byte[] data, final int pos) {
        final byte b = data[pos];
        this.low = (char)(b & 0x7);
        this.high = (char)((b & 0x38) >>> 3);
        return pos + 1;
    }
    
    public final int writeTo(final byte[] data, final int pos) {
        data[pos] = (byte)((this.low & '\u0007' | (this.high & '\u0007') << 3) & 0xFF);
        return pos + 1;
    }
}
