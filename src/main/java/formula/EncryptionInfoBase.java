/*
 * Base for encryption info records: read and write handle only the versionInfo record, and the
 * key, verifier, spin count and hash getters return null or 0 until a subclass overrides them.
 * versionInfo is created in the constructor and released in onReleased.
 */
package formula;

public class EncryptionInfoBase extends DocumentLayoutHelper {
    public CharPairRecord versionInfo = null;
    public EncryptionInfoBase() {
        this.versionInfo = new CharPairRecord();
    }

    @Override
    public void onReleased() {
        if (this.versionInfo != null) {
            this.versionInfo.release();
            this.versionInfo = null;
        }
    }

    public boolean read(ByteArraySource byteArraySource) {
        this.versionInfo.readFields(byteArraySource);
        return true;
    }

    public boolean write(ByteArrayWriter byteArrayWriter) {
        // The result is whatever matchFields reports for the writer.
        return this.versionInfo.matchFields(byteArrayWriter);
    }

    public byte[] getKeySalt(IntHolder2 intHolder2) {
        return null;
    }

    public byte[] getVerifierInput() {
        return null;
    }

    public byte[] getVerifierValue() {
        return null;
    }

    public int getSpinCount() {
        return 0;
    }

    public StringValue getHashAlgorithm() {
        return null;
    }
}
