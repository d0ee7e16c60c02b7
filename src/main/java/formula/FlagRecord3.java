package formula;

// flag byte followed by a text container record
public final class FlagRecord3 extends DocumentLayoutHelper {

	// data flag
	public byte flag = 0;

	// object
	public TextDocumentContainer buffer = null;

	// constructor
	public FlagRecord3() {

		// reset flags
		flag = 0;

		// create item
		buffer = new TextDocumentContainer();
	}

	// destructor
	@Override
	public final void onReleased() {

		// dispose buffer
		if (buffer != null) {
			// The buffer is created in the constructor and owned here. read attaches its data as
			// the child even when the read failed.
			buffer.release();
			buffer = null;
		}
	}

	// read
	public final boolean read(ByteArraySource source, final TextPropertyApplier data) {
		// purpose: read record content from a byte array

		// read flag
		flag = CurrencyData.readFlag(source);

		// read body and check stream contents
		boolean success = buffer.readRecord(source);

		// import child
		buffer.setChild(data);

		// return status flags
		return success;
	}

	// write
	public final boolean write(ByteArrayWriter writer) {
		// purpose: write record content to a byte array

		// write flag and check, then write the buffer
		return CurrencyData.writeFlag(writer, flag) && buffer.writeRecord(writer);
	}
}

// eof
