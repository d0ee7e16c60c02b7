/*
 * Binds ByteStringRecord to the RT_SoundDataBlob record type with zero for the other header
 * values.
 */
package formula;

final class SoundDataBlob extends ByteStringRecord {
	public SoundDataBlob() {
		super((byte)0, (char)0, (char)RecordTypes.RT_SoundDataBlob.code);
	}
}
