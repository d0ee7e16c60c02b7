package formula;

/**
 * Encryption info: a version record, flags, the header size, an
 * encryption header and an encryption verifier.
 */
public final class EncryptionParams extends DocumentLayoutHelper {

    private CharPairRecord table = null;
    public EncryptionFlags keyA = null;
    private int keyLength = 0;
    public EncryptionHeader hashParams = null;
    public EncryptionVerifier ivParams = null;

    public EncryptionParams() {
        table = new CharPairRecord();
        table.firstChar = '\u0004';
        table.secondChar = '\u0002';

        keyA = new EncryptionFlags();

        hashParams = new EncryptionHeader();
        hashParams.flags.externalFlag = true;
        hashParams.flags.documentProperties = true;
        hashParams.algorithmId = 26625;
        hashParams.hashAlgorithmId = 32772;
        hashParams.keyLength = 128;
        hashParams.providerType = 1;
        TriBool mode = TriBool._invalid_bool;
        hashParams.providerName = CurrencyData.copyStringOrDefault(
            "Microsoft Enhanced Cryptographic Provider v1.0", false);

        keyLength = hashParams.getHeaderSize();
        keyA.externalFlag = hashParams.flags.externalFlag;
        keyA.documentProperties = hashParams.flags.documentProperties;

        ivParams = new EncryptionVerifier();
        ivParams.saltSize = 16;
        ivParams.verifierHashSize = 20;
    }

    @Override
    public final void onReleased() {
        if (table != null) {
            table.release();
            table = null;
        }
        if (keyA != null) {
            keyA.release();
            keyA = null;
        }
        if (hashParams != null) {
            hashParams.release();
            hashParams = null;
        }
        if (ivParams != null) {
            ivParams.release();
            ivParams = null;
        }
    }

    public final boolean readFrom(ByteArraySource is) {
        table.readFields(is);
        keyA.read(is);
        keyLength = CurrencyData.readInt(is);
        return hashParams.read(is)
            && ivParams.read(is, hashParams.algorithmId);
    }

    public final boolean writeTo(ByteArrayWriter os) {
        return table.matchFields(os)
            && keyA.write(os)
            && CurrencyData.writeInt32(os, keyLength)
            && hashParams.write(os)
            && ivParams.write(os, hashParams.algorithmId);
    }
}
