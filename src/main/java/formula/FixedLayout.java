package formula;

final class FixedLayout extends DocumentLayoutHelper {
	public FixedLayout() {
	}

	@Override
	public final void onReleased() {
	}

	// Fields are read and discarded; they are always written back as zero.
	public static boolean readFrom(ByteArraySource stream) {
		CurrencyData.readIntFrom(stream);
		CurrencyData.readIntFrom(stream);
		CurrencyData.readCharFrom(stream);
		CurrencyData.readIntFrom(stream);
		return true;
	}

	public static boolean writeTo(ByteArrayWriter out) {
		boolean ok = true;
		ok = ok && CurrencyData.writeIntField(out, 0);
		ok = ok && CurrencyData.writeIntField(out, 0);
		ok = ok && CurrencyData.writeCharField(out, '\u0000');
		ok = ok && CurrencyData.writeIntField(out, 0);
		return ok;
	}
}
