package formula;

/**
 * a section of a binary stream
 */
final class BinaryDataBlob extends ByteStringRecord
{
    /**
     * Make me a new binary data blob.
     */
    public BinaryDataBlob()
    {
        // Zero first two fields and the binary data blob record type code.
        super((byte)0, (char)0, (char)RecordTypes.RT_BinaryTagDataBlob.code);
    }
}
