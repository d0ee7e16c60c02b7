/*
 * Reads and writes an encryption verifier: salt size, salt, a 16-byte encrypted verifier, a hash
 * size and the encrypted hash. The hash length comes from the algorithm id passed in, 20 for 26625
 * and 32 otherwise, not from verifierHashSize.
 */
package formula;

public final class EncryptionVerifier extends DocumentLayoutHelper {
    public int saltSize = 0;
    public byte[] salt = null;
    public byte[] encryptedVerifier = null;
    public int verifierHashSize = 0;
    public byte[] encryptedVerifierHash = null;

    public EncryptionVerifier() {
        this.saltSize = 0;
        this.salt = null;
        this.encryptedVerifier = null;
        this.verifierHashSize = 0;
        this.encryptedVerifierHash = null;
    }

    @Override
    public final void onReleased() {
        this.salt = null;
        this.encryptedVerifier = null;
        this.encryptedVerifierHash = null;
    }

    public final boolean read(ByteArraySource byteArraySource, int algorithmId) {
        this.saltSize = CurrencyData.readInt32(byteArraySource);
        // A negative size or one larger than the bytes left is rejected before allocating; 12
        // bytes left and a size of 16 return false.
        if (this.saltSize < 0 || this.saltSize > byteArraySource.length - byteArraySource.position) {
            return false;
        }
        this.salt = new byte[this.saltSize];
        boolean ok = CurrencyData.readBytes(byteArraySource, this.salt, 0, this.saltSize, true);
        this.encryptedVerifier = new byte[16];
        if (ok) {
            ok = CurrencyData.readBytes(byteArraySource, this.encryptedVerifier, 0, 16, true);
        }
        // Stored and written back as read, but not used to size the hash array.
        this.verifierHashSize = CurrencyData.readInt32(byteArraySource);
        // algorithm 26625 stores a 20-byte verifier hash, all others 32 bytes
        this.encryptedVerifierHash = new byte[(algorithmId == 26625 ? 20 : 32)];
        if (ok) {
            return CurrencyData.readBytes(byteArraySource, this.encryptedVerifierHash, 0, this.encryptedVerifierHash.length, true);
        }
        return false;
    }

    public final boolean write(ByteArrayWriter byteArrayWriter, int algorithmId) {
        boolean ok = CurrencyData.writeInt32(byteArrayWriter, this.saltSize);
        if (ok) {
            ok = CurrencyData.writeBytes(byteArrayWriter, this.salt, 0, this.saltSize);
        }
        if (ok) {
            ok = CurrencyData.writeBytes(byteArrayWriter, this.encryptedVerifier, 0, 16);
        }
        if (ok) {
            ok = CurrencyData.writeInt32(byteArrayWriter, this.verifierHashSize);
        }
        // Writes 20 or 32 hash bytes by algorithm, so encryptedVerifierHash must hold at least
        // that many.
        return ok ? CurrencyData.writeBytes(byteArrayWriter, this.encryptedVerifierHash, 0, algorithmId == 26625 ? 20 : 32) : false;
    }
}
