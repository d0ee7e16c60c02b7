/*
 * Reads and writes a standard binary encryption info block: base version fields, flags, header
 * size, header, then verifier. The verifier is read and written with the header's algorithm id, so
 * the header must come first. The getters copy fixed-size prefixes out of the verifier, and the
 * spin count and hash algorithm are fixed at 50000 and SHA1.
 */
package formula;

public final class StandardEncryptionInfo extends EncryptionInfoBase {
    private EncryptionFlags flags = null;
    private int headerSize = 0;
    public EncryptionHeader header = null;
    private EncryptionVerifier verifier = null;

    public StandardEncryptionInfo() {
        this.flags = new EncryptionFlags();
        this.headerSize = 0;
        this.header = new EncryptionHeader();
        this.verifier = new EncryptionVerifier();
    }

    @Override
    public final void onReleased() {
        if (this.flags != null) {
            this.flags.release();
            this.flags = null;
        }
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
        if (this.verifier != null) {
            this.verifier.release();
            this.verifier = null;
        }
    }

    @Override
    public final boolean read(ByteArraySource byteArraySource) {
        // Flags are read only after a good base read, but the header size is read either way.
        boolean ok = super.read(byteArraySource);
        if (ok) {
            this.flags.read(byteArraySource);
        }
        // Kept as read and written back unchanged; it is not recomputed from the header.
        this.headerSize = CurrencyData.readInt32(byteArraySource);
        if (ok) {
            ok = this.header.read(byteArraySource);
        }
        if (ok) {
            return this.verifier.read(byteArraySource, this.header.algorithmId);
        }
        return false;
    }

    @Override
    public final boolean write(ByteArrayWriter byteArrayWriter) {
        boolean ok = super.write(byteArrayWriter);
        if (ok) {
            ok = this.flags.write(byteArrayWriter);
        }
        if (ok) {
            ok = CurrencyData.writeInt32(byteArrayWriter, this.headerSize);
        }
        if (ok) {
            ok = this.header.write(byteArrayWriter);
        }
        if (ok) {
            return this.verifier.write(byteArrayWriter, this.header.algorithmId);
        }
        return false;
    }

    @Override
    public final byte[] getKeySalt(IntHolder2 intHolder2) {
        // The first 16 salt bytes are copied, and the holder receives the stored saltSize even
        // when it differs from 16.
        byte[] bytes = new byte[16];
        ArrayUtils.copyBytes(bytes, this.verifier.salt, 16);
        intHolder2.value = this.verifier.saltSize;
        return bytes;
    }

    @Override
    public final byte[] getVerifierInput() {
        byte[] bytes = new byte[16];
        ArrayUtils.copyBytes(bytes, this.verifier.encryptedVerifier, 16);
        return bytes;
    }

    @Override
    public final byte[] getVerifierValue() {
        // Copies 32 hash bytes into a new array.
        byte[] bytes = new byte[32];
        ArrayUtils.copyBytes(bytes, this.verifier.encryptedVerifierHash, 32);
        return bytes;
    }

    @Override
    public final int getSpinCount() {
        // A fixed count, unlike the agile form, which reads it from XML.
        return 50000;
    }

    @Override
    public final StringValue getHashAlgorithm() {
        TriBool defaultFlag = TriBool._invalid_bool;
        return CurrencyData.copyStringOrDefault("SHA1", false);
    }
}
