package formula;

public final class SlotHeader extends DocumentLayoutHelper {
	public char firstChar = 0;
	public char secondChar = 0;
	public char thirdChar = 0;
	public char fourthChar = 0;
	public BorderCode firstSlot = null;
	public BorderCode secondSlot = null;
	public BorderCode thirdSlot = null;
	public BorderCode fourthSlot = null;

	public SlotHeader() {
		firstChar = 0;
		secondChar = 0;
		thirdChar = 0;
		fourthChar = 0;
		firstSlot = new BorderCode();
		secondSlot = new BorderCode();
		thirdSlot = new BorderCode();
		fourthSlot = new BorderCode();
	}

	@Override
	public final void onReleased() {
		if (firstSlot != null) {
			firstSlot.release();
			firstSlot = null;
		}
		if (secondSlot != null) {
			secondSlot.release();
			secondSlot = null;
		}
		if (thirdSlot != null) {
			thirdSlot.release();
			thirdSlot = null;
		}
		if (fourthSlot != null) {
			fourthSlot.release();
			fourthSlot = null;
		}
	}

	public final boolean readFrom(ByteArraySource stream) {
		boolean ok = true;
		this.firstChar = CurrencyData.readCharFrom(stream);
		this.secondChar = CurrencyData.readCharFrom(stream);
		this.thirdChar = CurrencyData.readCharFrom(stream);
		this.fourthChar = CurrencyData.readCharFrom(stream);
		CurrencyData.readCharFrom(stream);
		CurrencyData.readCharFrom(stream);
		CurrencyData.readCharFrom(stream);
		CurrencyData.readCharFrom(stream);
		CurrencyData.readByteFrom(stream);
		CurrencyData.readByteFrom(stream);
		boolean s = this.firstSlot.readFromStream(stream);
		if (s)
			s = this.secondSlot.readFromStream(stream);
		if (s)
			s = this.thirdSlot.readFromStream(stream);
		if (s)
			s = this.fourthSlot.readFromStream(stream);
		CurrencyData.readCharFrom(stream);
		CurrencyData.readCharFrom(stream);
		if (!s)
			ok = false;
		return ok;
	}

	public final boolean writeTo(ByteArrayWriter out) {
		boolean ok = true;
		ok = ok && CurrencyData.writeCharField(out, this.firstChar);
		ok = ok && CurrencyData.writeCharField(out, this.secondChar);
		ok = ok && CurrencyData.writeCharField(out, this.thirdChar);
		ok = ok && CurrencyData.writeCharField(out, this.fourthChar);
		ok = ok && CurrencyData.writeCharField(out, '\u0000');
		ok = ok && CurrencyData.writeCharField(out, '\u0000');
		ok = ok && CurrencyData.writeCharField(out, '\u0000');
		ok = ok && CurrencyData.writeCharField(out, '\u0000');
		ok = ok && CurrencyData.writeByteField(out, (byte) 0);
		ok = ok && CurrencyData.writeByteField(out, (byte) 0);
		ok = ok && this.firstSlot.writeToStream(out);
		ok = ok && this.secondSlot.writeToStream(out);
		ok = ok && this.thirdSlot.writeToStream(out);
		ok = ok && this.fourthSlot.writeToStream(out);
		ok = ok && CurrencyData.writeCharField(out, '\u0000');
		ok = ok && CurrencyData.writeCharField(out, '\u0000');
		return ok;
	}
}
