/*
 * Holds a binary payload read from a source whose header gives a total size and the offset where
 * the payload bytes begin.
 */
package formula;

public final class BinaryBlob2 extends DocumentLayoutHelper {
	private int length;
	private byte[] data;

	public BinaryBlob2 () {
		this.length = 0;
		this.data = null;
	}

	@Override
	public final void onReleased () {
		this.data = null;
	}

	public final boolean readData (ByteArraySource src) {
		final char dataOffset;

		this.length = CurrencyData.readSize (src);
		dataOffset = CurrencyData.readChar (src);
		src.seek (dataOffset);
		// An offset past the total size leaves no payload; e.g. size 40 with offset 8 gives a
		// 32-byte array read from offset 8.
		if(this.length < dataOffset) {
			return false;
		}
		this.data = new byte[this.length - dataOffset];
		return CurrencyData.readFully (src, this.data, 0, this.length - dataOffset, true);
	}

}

/* END OF FILE */
