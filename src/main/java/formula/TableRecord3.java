package formula;

final class TableRecord3 extends TextNode {

	private GeometryRecord geometry = new GeometryRecord();
	private int count = 0;
	private ValueList items4 = CurrencyData.newDefault();

	/** @return the geometry */
	public final GeometryRecord createHandler() {
		return geometry;
	}

	/** @return the list of items */
	public final ValueList getItems() {
		return items4;
	}

	/**
	 * Create an uninitialized record
	 */
	public TableRecord3() {
		super();
	}

	/**
	 * Release held data
	 */
	@Override
	public final void onReleased() {
		// clean up
		geometry = null;
		CurrencyData.clearList(items4);
		if (items4 != null) {
			items4.release();
			items4 = null;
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

		// clear list of values
		CurrencyData.clearList(items4);

		// read from stream
		this.geometry.readBody(stream);
		this.count = CurrencyData.readInt32(stream);
		for (int i = 0; i < this.count; ++i) {
			ByteRecord item = new ByteRecord();
			item.readBody(stream);
			CurrencyData.appendToList(items4, item, false);
		}

		return result;
	}

	/**
	 * @return the length of this record when written out, in bytes
	 */
	@Override
	public final int getByteLength() {
		int len = 4 + geometry.getByteLength();
		if (CurrencyData.sizeOf(items4) > 0) { // the first item's length counts for every item
			ByteRecord item = (ByteRecord) CurrencyData.itemAt(items4, 0);
			len += count * item.getByteLength();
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
		result = result && geometry.writeBody(stream);
		result = result && CurrencyData.writeInt32(stream, this.count);
		int count2 = CurrencyData.sizeOf(items4);
		for (int i = 0; i < count2; ++i) {
			ByteRecord b = (ByteRecord) CurrencyData.getAt(items4, i);
			result = result && b.writeBody(stream);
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
		return new TableRecord3();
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
		TableRecord3 _source2 = (TableRecord3) _source;
		this.geometry.attachTo(_source2.geometry);
		this.count = _source2.count;
		int count2 = CurrencyData.sizeOf(_source2.items4);
		for (int i = 0; i < count2; ++i) {
			ByteRecord b = (ByteRecord) CurrencyData.getAt(_source2.items4, i);
			ByteRecord c = (ByteRecord) b.createCopy();
			c.attachTo(b);
			CurrencyData.appendToList(items4, c, false);
		}
	}

	/**
	 * @param _other
	 *            the object to compare against
	 * @return whether objects are compatible
	 */
	@Override
	public final boolean canAttach(TextNode _other) {
		boolean result = false;
		if (_other instanceof TableRecord3) {
			TableRecord3 a = (TableRecord3) _other;
			if (!this.geometry.canAttach(a.geometry))
				return false;
			if (this.count != a.count)
				return false;
			// now check the items
			int count2 = CurrencyData.sizeOf(a.items4);
			for (int i = 0; i < count2; ++i) {
				ByteRecord b = (ByteRecord) CurrencyData.getAt(a.items4, i);
				boolean found = false;
				int count3 = CurrencyData.sizeOf(items4);
				for (int j = 0; j < count3; ++j) {
					ByteRecord z = (ByteRecord) CurrencyData.getAt(items4, j);
					if (z.canAttach(b)) {
						found = true;
						break;
					}
				}
				if (!found)
					return false;
			}
			result = true;
		}
		return result;
	}

}
