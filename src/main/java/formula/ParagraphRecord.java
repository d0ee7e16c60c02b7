package formula;

final class ParagraphRecord extends TextNode {

	private CellRecord header = new CellRecord();
	private char startCode;
	private char endCode;
	private ValueList children;

	/** @return the start code */
	public final char createHandler() {
		return startCode;
	}

	/**
	 * @param startCode
	 *            the start code to set
	 */
	public final void setStartCode(char startCode) {
		this.startCode = startCode;
	}

	/** @return the childCount */
	public final char getEndCode() {
		return endCode;
	}

	/**
	 * @param endCode
	 *            the childCount to set
	 */
	public final void setEndCode(char endCode) {
		this.endCode = endCode;
	}

	/** @return the children */
	public final ValueList getChildren() {
		return children;
	}

	/**
	 * Create a new record, with no children
	 */
	public ParagraphRecord() {
		this.header.code = '\u087d';
		startCode = (char) 0;
		endCode = (char) 0;
		children = CurrencyData.newDefault();
	}

	/**
	 * Release held data
	 */
	@Override
	public final void onReleased() {
		// clean up
		header = null;
		CurrencyData.clearList(children);
		if (children != null) {
			children.release();
			children = null;
		}
	}

	/**
	 * Called to read from a binary stream
	 * 
	 * @param stream
	 *            the stream to read data from
	 * @return whether successful
	 */
	@Override
	public final boolean readFrom(CharCode charCode, DataReader stream, int version) {
		boolean result = header.readFrom(stream);
		CurrencyData.readChar(stream);
		startCode = CurrencyData.readChar(stream);
		CurrencyData.readChar(stream);
		endCode = CurrencyData.readChar(stream);
		for (int i = 0; i != endCode; ++i) {
			ExtProperty value = new ExtProperty();
			if (result) {
				value.read(stream);
				result = true;
			} else {
				result = false;
			}
			CurrencyData.appendToList(children, value, false);
		}
		return result;
	}

	/**
	 * @param charCode
	 * 
	 * @return the length of this record when written out, in bytes
	 */
	@Override
	public final int getLength(CharCode charCode) {
		int len = 4 + 2 + 2;
		len += header.getByteLength();
		int count = CurrencyData.sizeOf(children);
		for (int i = 0; i < count; ++i) {
			ExtProperty value = (ExtProperty) CurrencyData.getAt(children, i);
			len += value.getByteLength();
		}
		return len;
	}

	/**
	 * Called to write to a binary stream
	 * 
	 * @param charCode
	 * @param stream
	 *            the stream to write data to
	 * @return whether successful
	 */
	@Override
	public final boolean writeTo(CharCode charCode, BinaryOutput stream) {
		boolean result = header.writeTo(stream);
		CurrencyData.writeChar(stream, (char) 0);
		CurrencyData.writeChar(stream, this.startCode);
		CurrencyData.writeChar(stream, (char) 0);
		CurrencyData.writeChar(stream, endCode);
		int count = CurrencyData.sizeOf(children);
		for (int i = 0; i < count; ++i) {
			ExtProperty value = (ExtProperty) CurrencyData.getAt(children, i);
			result = result && value.write(stream);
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
		ParagraphRecord a = new ParagraphRecord();
		a.header.code = '\u087d';
		return a;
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
		ParagraphRecord source = (ParagraphRecord) _source;
		header.attachTo(source.header);
		this.startCode = source.startCode;
		this.endCode = source.endCode;
		int count = CurrencyData.sizeOf(source.children);
		for (int i = 0; i < count; ++i) {
			ExtProperty src = (ExtProperty) CurrencyData.getAt(source.children, i);
			ExtProperty value = (ExtProperty) src.copy();
			CurrencyData.appendToList(children, value, false);
		}
	}

	/**
	 * Checks whether two objects are equivalent
	 * 
	 * @param _other
	 *            the object to compare against
	 * @return whether objects are compatible
	 */
	@Override
	public final boolean canAttach(TextNode _other) {
		return matches(_other, false);
	}

	private boolean matches(TextNode _other, boolean _oConsiderImportData) {
		ParagraphRecord a = (ParagraphRecord) _other;
		if (!header.canAttach(a.header))
			return false;
		if (this.startCode != a.startCode)
			return false;
		if (this.endCode != a.endCode)
			return false;
		// iterate over children of one, find a match in the second
		int count = CurrencyData.sizeOf(children);
		for (int i = 0; i < count; ++i) {
			ExtProperty a_child = (ExtProperty) CurrencyData.getAt(children, i);
			boolean found = false;
			int count2 = CurrencyData.sizeOf(a.children);
			for (int j = 0; j < count2; ++j) {
				ExtProperty b_child = (ExtProperty) CurrencyData.getAt(a.children, j);
				if (a_child.canAttach(b_child)) {
					found = true;
					break;
				}
			}
			if (!found)
				return false;
		}
		return true;
	}

	public final ParagraphRecord copy3() {
		return (ParagraphRecord) this.copy();
	}

	public final ExtProperty findChild(ExtPropertyType _type) {
		int count = CurrencyData.sizeOf(children);
		for (int i = 0; i < count; ++i) {
			ExtProperty value = (ExtProperty) CurrencyData.getAt(children, i);
			if (value.getType() == _type) {
				return value;
			}
		}
		return null;
	}

	public static int tintColor(int _theme, short _tint) {
		char R, G, B;
		switch (_theme) {
			case 0:
			case 10:
				R = 255;
				G = 255;
				B = 255;
				break;
			case 1:
				R = 0;
				G = 0;
				B = 0;
				break;
			case 2:
				R = 238;
				G = 236;
				B = 225;
				break;
			case 3:
				R = 31;
				G = 73;
				B = 125;
				break;
			case 4:
				R = 79;
				G = 129;
				B = 189;
				break;
			case 5:
				R = 192;
				G = 80;
				B = 77;
				break;
			case 6:
				R = 155;
				G = 187;
				B = 89;
				break;
			case 7:
				R = 128;
				G = 100;
				B = 162;
				break;
			case 8:
				R = 75;
				G = 172;
				B = 198;
				break;
			case 9:
				R = 247;
				G = 150;
				B = 70;
				break;
			default:
				R = 0;
				G = 0;
				B = 0;
				break;
		}

		if (_tint > 0) {
			double f = (double) _tint / 32767.0d;
			R += (char) ((255 - R) * f);
			G += (char) ((255 - G) * f);
			B += (char) ((255 - B) * f);
		} else if (_tint < 0) {
			double f = (double) (-_tint) / 32767.0d;
			R -= (char) (R * f);
			G -= (char) (G * f);
			B -= (char) (B * f);
		}

		int R2 = R & 0xFF;
		int G2 = G & 0xFF;
		int B2 = B & 0xFF;
		return (R2 << 24) | (G2 << 16) | (B2 << 8) | 0xFF;
	}

}
