package formula;

public final class StyleAtomHolder extends GenericRecord {

	public int indent = 0;

	public StyleAtomHolder() {
		super();
		indent = 0;
	}

	@Override
	public final void onReleased() {

	}

	/*
	 * Read the record body
	 * &returns
	 * 	If the read succeeded
	 */
	@Override
	public final boolean readBody(ByteArraySource bytes) {
		boolean success = super.readBody(bytes);
		indent = CurrencyData.readIntFrom(bytes);
		return success;
	}

	/*
	 * Return total size of the body in bytes
	 */
	@Override
	public final int getBodySize() {
		return super.getBodySize() + 4;
	}

	/*
	 * Write the entire node to the buffer
	 * &returns
	 * 	If writing succeeded
	 */
	@Override
	public final boolean writeRecord(ByteArrayWriter bytes) {
		return (super.writeRecord(bytes) && CurrencyData.writeIntTo(bytes, indent));
	}
}
