/*
 * Four encryption flags packed into an unsigned 32-bit value at bit values 4, 8, 16 and 32; read
 * drops every other bit and write sets every other bit to zero.
 */
package formula;

final class EncryptionFlags extends DocumentLayoutHelper {
    public boolean externalFlag = false;
    public boolean documentProperties = false;
    private boolean aesFlag = false;
    private boolean cryptoApiFlag = false;

    public EncryptionFlags() {
        this.externalFlag = false;
        this.documentProperties = false;
        this.aesFlag = false;
        this.cryptoApiFlag = false;
    }

    @Override
    public final void onReleased() {
    }

    public final boolean read(ByteArraySource byteArraySource) {
        int bits = CurrencyData.readUInt32(byteArraySource);
        this.externalFlag = (bits & 4) != 0;
        this.documentProperties = (bits & 8) != 0;
        this.aesFlag = (bits & 16) != 0;
        this.cryptoApiFlag = (bits & 32) != 0;
        return true;
    }

    public final boolean write(ByteArrayWriter byteArrayWriter) {
        // For example externalFlag and aesFlag set give 4 | 16 = 20.
        return CurrencyData.writeUInt32(byteArrayWriter, (this.externalFlag ? 4 : 0) | 0 | (this.documentProperties ? 8 : 0) | (this.aesFlag ? 16 : 0) | (this.cryptoApiFlag ? 32 : 0));
    }
}
