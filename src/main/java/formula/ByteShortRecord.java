/*
 * Holds a two-byte record, one tag byte then one value byte, read and written in that order;
 * attachTo copies both fields from another ByteShortRecord, and readFrom always reports success.
 */
package formula;

final class ByteShortRecord extends TextNode {
    private byte tag = 0;
    private short value = 0;

    public ByteShortRecord() {
    }

    // Required overrides.
    @Override
    public final TextNode createCopy() {
        return new ByteShortRecord();
    }

    @Override
    public final void attachTo(TextNode dst) {
        super.attachTo(dst);

        // Attach.
        ByteShortRecord src = (ByteShortRecord)dst;
        this.tag = src.tag;
        this.value = src.value;
    }

    public final boolean readFrom(DataReader dr) {
        tag = CurrencyData.readByte(dr);
        // The value takes one byte in the stream; it is widened to short here and cut back to a
        // byte by write, so only its low byte is ever written.
        value = (short)CurrencyData.readByte(dr); 
        return true;
    }

    @Override
    public final int getByteLength() {
        return 2;
    }

    public final boolean write(BinaryOutput bo) {
        boolean bRet = true;

        if (bRet) {
            bRet = CurrencyData.writeByte(bo, tag);
        }
        if (bRet) {
            bRet = CurrencyData.writeByte(bo, (byte)value);
        }
        return bRet;
    }
}
