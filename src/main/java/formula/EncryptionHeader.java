/*
 * Reads and writes an encryption header in a fixed order: flags, 4 skipped bytes, algorithm id,
 * hash algorithm id, key length, provider type, 8 skipped bytes, then the provider name one char
 * at a time up to a zero char. write mirrors read, writing padding where read skips. The flags
 * object is created in the constructor and released with the name in onReleased.
 */
package formula;

public final class EncryptionHeader extends DocumentLayoutHelper {
    public EncryptionFlags flags = null;
    public int algorithmId = 0;
    public int hashAlgorithmId = 0;
    public int keyLength = 0;
    public int providerType = 0;
    public StringValue providerName = null;
    public EncryptionHeader() {
        this.flags = new EncryptionFlags();
        this.algorithmId = 0;
        this.hashAlgorithmId = 0;
        this.keyLength = 0;
        this.providerType = 0;
        this.providerName = null;
    }

    @Override
    public final void onReleased() {
        if (this.flags != null) {
            this.flags.release();
            this.flags = null;
        }
        if (this.providerName != null) {
            this.providerName.release();
            this.providerName = null;
        }
    }

    public final int getHeaderSize() {
        // The name plus its terminator is doubled and added to 32; a 10-char name gives (10 + 1) *
        // 2 + 32 = 54.
        return ((CurrencyData.lengthOf(this.providerName) + 1) << 1) + 32;
    }

    public final boolean read(ByteArraySource byteArraySource) {
        this.flags.read(byteArraySource);
        // These skipped bytes match the writePadding calls in write.
        byteArraySource.skip(4);
        this.algorithmId = CurrencyData.readInt(byteArraySource);
        this.hashAlgorithmId = CurrencyData.readInt(byteArraySource);
        this.keyLength = CurrencyData.readInt32(byteArraySource);
        this.providerType = CurrencyData.readUInt32(byteArraySource);
        byteArraySource.skip(4);
        byteArraySource.skip(4);
        // Any earlier name is released before a new buffer replaces it.
        if (this.providerName != null) {
            this.providerName.release();
            this.providerName = null;
        }
        this.providerName = CurrencyData.createMutableString();
        // the provider name is null-terminated
        for (char ch = CurrencyData.readChar(byteArraySource); ch != 0; ch = CurrencyData.readChar(byteArraySource)) {
            CurrencyData.appendChar((TextBuffer) this.providerName, ch);
        }
        // Returns true whatever the individual reads did.
        return true;
    }

    public final boolean write(ByteArrayWriter byteArrayWriter) {
        boolean ok = this.flags.write(byteArrayWriter);
        // Padding is written even after a failure; the following fields are skipped once ok is
        // false.
        byteArrayWriter.writePadding(4);
        if (ok) {
            ok = CurrencyData.writeInt(byteArrayWriter, this.algorithmId);
        }
        if (ok) {
            ok = CurrencyData.writeInt(byteArrayWriter, this.hashAlgorithmId);
        }
        if (ok) {
            ok = CurrencyData.writeInt32(byteArrayWriter, this.keyLength);
        }
        if (ok) {
            ok = CurrencyData.writeUInt32(byteArrayWriter, this.providerType);
        }
        byteArrayWriter.writePadding(4);
        byteArrayWriter.writePadding(4);
        // Because of the && test, no char is written after the first failure, and the zero
        // terminator is written only when all chars were written.
        boolean nameOk = ok;
        for (int i = 0; i < CurrencyData.lengthOf(this.providerName); i++) {
            if (nameOk && CurrencyData.writeChar(byteArrayWriter, CurrencyData.charAtIndex(this.providerName, i))) {
                nameOk = true;
            } else {
                nameOk = false;
            }
        }
        if (nameOk) {
            return CurrencyData.writeChar(byteArrayWriter, (char) 0);
        }
        return false;
    }
}
