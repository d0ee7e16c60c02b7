package formula;

final class ProgTagResolver extends ChainAtom {

	public ProgTagResolver() { super();
	}

	// picks the child record from the tag name stored in the header string
	@Override
	public final boolean selectChild(ByteArraySource src, DrawingState state) {
		CStringRecord record = new CStringRecord();
		record.setHeader(this.style);
		boolean ok = record.load(src, state);
		// length counts two-byte units, so 7 units give 14 bytes. Names are compared ignoring
		// case, and unknown names fall back to CompositeRecord6.
		StringValue name = CurrencyData.createFromBytesWithEncoding(record.nameTable.bytes, 0, record.nameTable.length << 1, TextEncoding.NSUnicodeStringEncoding);

		if (CurrencyData.equalsIgnoreCaseString(name, "___PPT9")) {
			this.child = new StyledRecord();
		} else if (CurrencyData.equalsIgnoreCaseString(name, "___PPT10")) {
			this.child = new SingleChildContainer();
		} else if (CurrencyData.equalsIgnoreCaseString(name, "___PPT11")) {
			this.child = new StyleTextPropContainer();
		} else {
			this.child = new CompositeRecord6();
		}

		record.release();

		if (name != null)
			name.release();

		// Returns the result of the body read. A child is chosen even when that read failed.
		return ok;
	}

}
