/*
 * Byte-string record whose record type is RT_FontEmbedDataBlob; releasing it does nothing beyond
 * the base class.
 */
package formula;

final class FontEmbedDataBlob extends ByteStringRecord
{
    public FontEmbedDataBlob()
    {
        super((byte)0, (char)0, (char)RecordTypes.RT_FontEmbedDataBlob.code);
    }

    @Override
    public final void onReleased()
    {
    }
}
