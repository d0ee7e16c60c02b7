package formula;

public final class RecordHeader extends DocumentLayoutHelper {
	public int version = 0;
	public CharRecord primaryBlock = null;
	private FixedLayout fixedPart = null;
	public SlotHeader secondaryBlock = null;

	public RecordHeader() {
		version = 0;
		primaryBlock = new CharRecord();
		fixedPart = new FixedLayout();
		secondaryBlock = new SlotHeader();
	}

	@Override
	public final void onReleased() {
		if (primaryBlock != null) {
			primaryBlock.release();
			primaryBlock = null;
		}
		if (fixedPart != null) {
			fixedPart.release();
			fixedPart = null;
		}
		if (secondaryBlock != null) {
			secondaryBlock.release();
			secondaryBlock = null;
		}
	}

	public final boolean readFrom(ByteArraySource stream) {
		boolean ok = false;
		this.version = CurrencyData.readIntFrom(stream);
		char nameFile = CurrencyData.readCharFrom(stream);
		if (nameFile == 'D') {
			CharRecord style = this.primaryBlock;
			style.readFrom(stream);
			FixedLayout.readFrom(stream);
			if (this.secondaryBlock.readFrom(stream))
				ok = true;
			CurrencyData.readCharFrom(stream);
		}
		return ok;
	}

	public static int tagValue() {
		return 68;
	}

	public final boolean writeTo(ByteArrayWriter out) {
		boolean ok = true;
		ok = ok && CurrencyData.writeIntField(out, this.version);
		ok = ok && CurrencyData.writeCharField(out, 'D');
		ok = ok && this.primaryBlock.write(out);
		ok = ok && FixedLayout.writeTo(out);
		ok = ok && this.secondaryBlock.writeTo(out);
		ok = ok && CurrencyData.writeCharField(out, '\u0000');
		return ok;
	}
}
