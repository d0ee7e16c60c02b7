package formula;

final class ArrayRecord2 extends TextNode {

	private char entryCount = (char) 0x0000;
	private ValueList entries = CurrencyData.newDefault();

	/**
	 * Create a new uninitialized record
	 */
	public ArrayRecord2() {
	}

	/**
	 * Release held data
	 */
	@Override
	public final void onReleased() {
		// clean up
		CurrencyData.clearList(entries);
		if (entries != null) {
			entries.release();
			entries = null;
		}
	}

	/**
	 * Called to read from a binary stream
	 * 
	 * @param stream
	 *            the stream to read data from
	 * @return whether successful
	 */
	public final boolean readBody(DataReader stream) {
		boolean result = true;
		CurrencyData.readChar(stream);
		CurrencyData.readChar(stream);
		CurrencyData.readChar(stream);
		this.entryCount = CurrencyData.readChar(stream);
		CurrencyData.clearList(entries);
		for (int i = 0; i < this.entryCount; ++i) {
			ExtProperty b = new ExtProperty();
			b.read(stream);
			CurrencyData.appendToList(entries, b, false);
		}
		return result;
	}

	/**
	 * @return the length of this record when written out, in bytes
	 */
	@Override
	public final int getByteLength() {
		int len = 2 + 2 + 2 + 2;
		int count = CurrencyData.sizeOf(entries);
		for (int i = 0; i < count; ++i) {
			ExtProperty b = (ExtProperty) CurrencyData.getAt(entries, i);
			len += b.getByteLength();
		}
		return len;
	}

	/**
	 * Called to write to a binary stream
	 * 
	 * @param stream
	 *            the stream to write data to
	 * @return whether successful
	 */
	public final boolean writeBody(BinaryOutput stream) {
		boolean result = true;
		result = result && CurrencyData.writeChar(stream, (char) 0x0000);
		result = result && CurrencyData.writeChar(stream, (char) 0xFFFF);
		result = result && CurrencyData.writeChar(stream, (char) 0x0000);
		result = result && CurrencyData.writeChar(stream, this.entryCount);
		int count = CurrencyData.sizeOf(entries);
		for (int i = 0; i < count; ++i) {
			ExtProperty b = (ExtProperty) CurrencyData.getAt(entries, i);
			result = result && b.write(stream);
		}
		return result;
	}

	/**
	 * Override to create an uninitialized copy of this record
	 * 
	 * @return a new record of the same type, with uninitialized data.
	 */
	@Override
	public final TextNode createCopy() {
		return new ArrayRecord2();
	}

	/**
	 * Override to copy all of the data from the given source record into this record
	 * 
	 * @param _source
	 *            the object to copy data from
	 */
	@Override
	public final void attachTo(TextNode _source) {
		super.attachTo(_source);
		ArrayRecord2 a = (ArrayRecord2) _source;
		this.entryCount = a.entryCount;
		int count = CurrencyData.sizeOf(a.entries);
		for (int i = 0; i < count; ++i) {
			ExtProperty b = (ExtProperty) CurrencyData.getAt(a.entries, i);
			ExtProperty c = (ExtProperty) b.createCopy();
			c.attachTo(b);
			CurrencyData.appendToList(this.entries, c, false);
		}
	}

	/**
	 * @param _other
	 *            the object to compare against
	 * @return whether objects are compatible
	 */
	@Override
	public final boolean canAttach(TextNode _other) {
		ArrayRecord2 a = (ArrayRecord2) _other;
		if (this.entryCount != a.entryCount)
			return false;
		int count = CurrencyData.sizeOf(a.entries);
		for (int i = 0; i < count; ++i) {
			ExtProperty b = (ExtProperty) CurrencyData.getAt(a.entries, i);
			ExtProperty disa = (ExtProperty) CurrencyData.getAt(entries, i);
			if (!b.canAttach(disa))
				return false;
		}
		return true;
	}

}
