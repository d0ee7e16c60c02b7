/*
 * Reads and writes a record made of a header, an optional length-prefixed byte string, and a
 * container body. On write, the total size is recomputed into the header's version field before
 * the header goes out, so the stored size always matches the written bytes. Helpers pull the first
 * PictureBlip child and the body header's options from the parsed body.
 */
package formula;

public final class RecordEntry extends DocumentLayoutHelper {
	public RecordHeader header = null;
	private StringValue extraText = null;
	private byte[] extraTextBytes = null;
	public EscherContainer body = null;

	public RecordEntry() {
		header = new RecordHeader();
		extraText = null;
		body = new ListContainerHolder();
	}

	@Override
	public final void onReleased() {
		if (header != null) {
			header.release();
			header = null;
		}
		if (extraText != null) {
			extraText.release();
			extraText = null;
		}
		if (body != null) {
			body.release();
			body = null;
		}
	}

	/**
	 * Only primaryBlock flag values 100 and 102 are accepted. Any other value, or a failed header
	 * read, returns false without reading the body.
	 */
	public final boolean readFrom(ByteArraySource v) {
		boolean ok = true;
		RecordHeader hp = this.header;
		boolean headerOk = hp.readFrom(v);
		if (headerOk && (header.primaryBlock.flags == 100 || header.primaryBlock.flags == 102)) {
			// type 'f' records carry a length-prefixed byte string
			if (header.primaryBlock.flags == 102) {
				// The length is one unsigned byte, so the string is 0 to 255 bytes long.
				int sLocal = CurrencyData.readByteFrom(v) & 0xFF;
				byte[] buffer = new byte[sLocal];
				CurrencyData.readBytesFrom(v, buffer, sLocal);
				this.extraText = CurrencyData.createFromAsciiBytes(buffer, 0, sLocal);
				this.extraTextBytes = buffer;
			}
			EscherContainer heap = this.body;
			boolean bodyOk = heap.readFrom(v);
			if (!bodyOk)
				ok = false;
		} else {
			ok = false;
		}
		return ok;
	}

	/**
	 * The size is 68 header bytes, plus 1+n for a flag-102 string, plus the body size. For
	 * example, a 5-byte string and a 40-byte body give 68+6+40 = 114.
	 */
	private int encodedSize() {
		int sum = 0;
		int currentSizeOfHeaderRecAtom = RecordHeader.tagValue();
		sum += currentSizeOfHeaderRecAtom;
		if (this.header.primaryBlock.flags == 102)
			sum += 1 + (this.extraTextBytes == null ? 0 : this.extraTextBytes.length);
		sum += this.body.getSize();
		return sum;
	}

	public final boolean writeTo(ByteArrayWriter dst) {
		boolean ok = true;
		this.header.version = encodedSize();
		ok = ok && this.header.writeTo(dst);
		if (this.header.primaryBlock.flags == 102) {
			int n = this.extraTextBytes == null ? 0 : this.extraTextBytes.length;
			// The length is cast to a byte, which holds the 0 to 255 range that readFrom produces.
			ok = ok && CurrencyData.writeByteField(dst, (byte) n);
			for (int i = 0; i < n; i++)
				ok = ok && CurrencyData.writeByteField(dst, this.extraTextBytes[i]);
		}
		ok = ok && this.body.writeTo(dst);
		return ok;
	}

	/**
	 * Returns the first body child that is a PictureBlip, or null if there is none.
	 */
	public final PictureBlip firstPictureBlip() {
		PictureBlip r = null;
		int countEsc = CurrencyData.countOf(this.body.children);
		for (int i = 0; i < countEsc; i++) {
			EscherRecord testRec = (EscherRecord) CurrencyData.itemAt(this.body.children, i);
			if (testRec instanceof PictureBlip) {
				r = (PictureBlip) testRec;
				break;
			}
		}
		return r;
	}

	/**
	 * Null is returned when the body or its header is missing.
	 */
	public final MarkerAtom blockType() {
		MarkerAtom blockType = null;
		if (this.body != null) {
			ShapeContainer3 hdr = this.body.header;
			if (hdr != null) {
				blockType = hdr.options;
			}
		}
		return blockType;
	}
}
