/*
 * Reads, sizes and writes a picture blip body in one fixed order: a UID record, a second UID when
 * hasSecondUid returns true, a one-byte tag when hasUid is set, a compressed-data block when
 * isCompressed is set, and then picture data filling the rest. Subclasses choose the layout
 * through the header, these flags and hasSecondUid. readBody, getBodySize and writeBody must all
 * follow the same order so that the body length written matches the bytes written.
 */
package formula;

public class EscherBlipRecord extends formula.EscherRecord {
	public formula.FixedBytesRecord uid = null;

	private formula.FixedBytesRecord secondUid = null;

	public byte tag = 0;

	public formula.EscherClientData compressedData = null;

	public formula.ByteBlock2 pictureData = null;

	public boolean hasUid = false;

	public boolean isCompressed = false;

	public formula.PictureBlip shape = null;

	/**
	 * The defaults give a tag of 255 (stored as -1) and an uncompressed layout with a tag byte;
	 * subclass constructors run after this and may clear hasUid or set isCompressed.
	 */
	public EscherBlipRecord() {
		super();
		this.uid = new formula.FixedBytesRecord();
		this.secondUid = null;
		this.tag = ((byte) (255));
		this.compressedData = null;
		this.pictureData = null;
		this.hasUid = true;
		this.isCompressed = false;
		this.shape = null;
	}

	@Override
	public final void onReleased() {
		if (this.uid != null) {
			this.uid.release();
			this.uid = null;
		}

		if (this.secondUid != null) {
			this.secondUid.release();
			this.secondUid = null;
		}

		if (this.compressedData != null) {
			this.compressedData.release();
			this.compressedData = null;
		}

		if (this.pictureData != null) {
			this.pictureData.release();
			this.pictureData = null;
		}

	}

	@Override
	public final boolean readBody(formula.ByteArraySource source) {
		boolean _watval = false;
		_watval = super.readBody(source);
		int bodyStart = source.position;
		_watval = _watval && this.uid.readRecord(source);
		// hasSecondUid is evaluated after readRecord has read the header, so the choice follows
		// the instance read from the stream rather than the constructor default.
		if (this.hasSecondUid()) {
			this.secondUid = new formula.FixedBytesRecord();
			_watval = _watval && this.secondUid.readRecord(source);
		}

		if (this.hasUid) {
			this.tag = formula.CurrencyData.readByte(source);
		}

		if (this.isCompressed) {
			this.compressedData = new formula.EscherClientData();
			_watval = _watval && this.compressedData.readFrom(source);
		}

		// Picture data takes whatever the body length leaves: with a body length of 100, a 16-byte
		// UID and a tag byte, 83 bytes are read.
		int bytesRead = source.position - bodyStart;
		this.pictureData = formula.CurrencyData.readPictureData(source, this.header.bodyLength - bytesRead, true);
		return _watval;
	}

	@Override
	public final int getBodySize() {
		int length = super.getBodySize() + 16;
		if (this.hasSecondUid()) {
			length += 16;
		}

		if (this.hasUid) {
			++length;
		}

		if (this.isCompressed && (this.compressedData != null)) {
			formula.EscherClientData child = this.compressedData;
			length += 34;
		}

		length += this.pictureData.length();
		return length;
	}

	@Override
	public final boolean writeBody(formula.ByteArrayWriter byteSink) {
		boolean _watval = super.writeBody(byteSink);
		_watval = _watval && this.uid.writeRecord(byteSink);
		if (this.hasSecondUid()) {
			_watval = _watval && this.secondUid.writeRecord(byteSink);
		}

		if (this.hasUid) {
			_watval = _watval && formula.CurrencyData.writeByte(byteSink, this.tag);
		}

		if (this.isCompressed && (this.compressedData != null)) {
			_watval = _watval && this.compressedData.writeTo(byteSink);
		}

		_watval = _watval && formula.CurrencyData.writePictureData(byteSink, this.pictureData);
		return _watval;
	}

	/** 
	 Report whether a second UID follows the first one
	 
	 #  @return Binary flag
	 */
	public boolean hasSecondUid() {
		return false;
	}

}
