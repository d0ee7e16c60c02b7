package formula;

/**
 * Holds a single 8-bit value
 */
final class ByteRecord extends TextNode {

	private byte value = 0;

	/**
	 * Create an uninitialized record
	 */
	public ByteRecord() {
		this.value = 0;
	}

	/**
	 * Takes the value from the first byte of a property's data
	 */
	public final void readBytes(byte[] data) {
		this.value = data.length > 0 ? data[0] : 0;
	}

	/**
	 * Release held data
	 */
	@Override
	public final void onReleased() {
	}

	/**
	 * Called to read from a binary stream
	 * 
	 * @param stream
	 *            the stream to read data from
	 * @return whether successful
	 */
	public final boolean readBody(DataReader stream) {
		value = CurrencyData.readByteValue(stream);
		return true;
	}

	/**
	 * @return the length of this record when written out, in bytes
	 */
	@Override
	public final int getByteLength() {
		return 1;
	}

	/**
	 * Called to write to a binary stream
	 * 
	 * @param stream
	 *            the stream to write data to
	 * @return whether successful
	 */
	public final boolean writeBody(BinaryOutput stream) {
		return CurrencyData.writeByteValue(stream, value);
	}

	/**
	 * Override to create an uninitialized copy of this record
	 * 
	 * @return a new record of the same type, with uninitialized data.
	 */
	@Override
	public final TextNode createCopy() {
		return new ByteRecord();
	}

	/**
	 * Override to copy all of the data from the given source record into this record
	 * 
	 * @param rhs
	 *            the object to copy data from
	 */
	@Override
	public final void attachTo(TextNode rhs) {
		super.attachTo(rhs);
		this.value = ((ByteRecord) rhs).value;
	}

	/**
	 * @param _other
	 *            the object to compare against
	 * @return whether objects are compatible
	 */
	@Override
	public final boolean canAttach(TextNode _other) {
		boolean result = super.canAttach(_other);
		ByteRecord src = (ByteRecord) _other;
		result = result && this.value == src.value;
		return result;
	}
}
