package formula;

final class GeometryRecord extends TextNode {

	private int style = 0;
	private double x = 0.0f;
	private double y = 0.0f;
	private double width = 0.0f;
	private double height = 0.0f;
	private double rotation = 0.0f;

	/** @return the style */
	public final int createHandler() {
		return style;
	}

	/** @return x */
	public final double getX() {
		return x;
	}

	/** @return y */
	public final double getY() {
		return y;
	}

	/** @return the width */
	public final double getWidth() {
		return width;
	}

	/** @return the height */
	public final double getHeight() {
		return height;
	}

	/** @return the rotation */
	public final double getRotation5() {
		return rotation;
	}

	/**
	 * Create an uninitialized record
	 */
	public GeometryRecord() {
		super();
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
		this.style = CurrencyData.readInt32(stream);
		this.x = CurrencyData.readDouble(stream);
		this.y = CurrencyData.readDouble(stream);
		this.width = CurrencyData.readDouble(stream);
		this.height = CurrencyData.readDouble(stream);
		this.rotation = CurrencyData.readDouble(stream);
		return true;
	}

	/**
	 * @return the length of this record when written out, in bytes
	 */
	@Override
	public final int getByteLength() {
		return 4 + 8 + 8 + 8 + 8 + 8;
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
		result = result && CurrencyData.writeInt32(stream, this.style);
		result = result && CurrencyData.writeDouble(stream, this.x);
		result = result && CurrencyData.writeDouble(stream, this.y);
		result = result && CurrencyData.writeDouble(stream, this.width);
		result = result && CurrencyData.writeDouble(stream, this.height);
		result = result && CurrencyData.writeDouble(stream, this.rotation);
		return result;
	}

	/**
	 * Override to create an uninitialized copy of this record
	 * 
	 * @return a new record of the same type, with uninitialized data.
	 */
	@Override
	public final TextNode createCopy() {
		return new GeometryRecord();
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
		GeometryRecord _source2 = (GeometryRecord) _source;
		this.style = _source2.style;
		this.x = _source2.x;
		this.y = _source2.y;
		this.width = _source2.width;
		this.height = _source2.height;
		this.rotation = _source2.rotation;
	}

	/**
	 * @param _other
	 *            the object to compare against
	 * @return whether objects are compatible
	 */
	@Override
	public final boolean canAttach(TextNode _other) {
		GeometryRecord _source2 = (GeometryRecord) _other;
		return style == _source2.style && x == _source2.x && y == _source2.y && width == _source2.width && height == _source2.height
				&& rotation == _source2.rotation;
	}

}
