/*
 * Fixed-size record of type RT_Diff10 holding a border-spec header, a flag byte and a diff
 * document type. Reading and writing use the same layout: the header, the flag byte, three padding
 * bytes, then the type as a 32-bit value.
 */
package formula;

final class DiffRecord extends LineStyle {
	public BorderSpec header = null;

	private byte flags = 0;

	public DiffType docType = DiffType.Diff_DocDiff;

	public DiffRecord() {
		super((byte) 0xf, (char) 0, (char) RecordTypes.RT_Diff10.code);
		header = new BorderSpec();
		flags = 0;
		docType = DiffType.Diff_DocDiff;
	}

	@Override
	public final void onReleased() {
		// Release object.
		if (header != null)
			header.release();
		header = null;
	}

	@Override
	public final void copyFrom(LineStyle pCopy) {
		// Copy parent.
		super.copyFrom(pCopy);

		// Cast argument.
		DiffRecord args = (DiffRecord) pCopy;

		// Copy assignments.
		header.copyFrom(args.header);
		flags = args.flags;
		docType = args.docType;
	}

	@Override
	public final int getCount() {
		int total = super.getCount();
		// The body is 16 bytes: 8 reserved for the header, 1 for flags, 3 padding bytes and 4 for
		// the type.
		total += 8;
		total += 1;
		total += 1;
		total += 1;
		total += 1;
		total += 4;
		return total;
	}

	@Override
	public final boolean readBody(ByteArraySource src, IdCounter ctx) {
		header.readFrom(src);
		flags = CurrencyData.readByte(src);
		// Skips the three padding bytes that writeBody emits as zeros.
		src.skip(3);
		docType = DiffType.fromValue(CurrencyData.readValue(src));
		return true;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter dst, IdCounter ctx) {
		boolean result = true;
		result = (result ? header.canWrite(dst) : false);
		// Each write runs only if every earlier one succeeded, so the first failure stops the rest
		// and false is returned.
		result = (result ? CurrencyData.writeByte(dst, flags) : false);
		result = (result ? CurrencyData.writeByte(dst, (byte) 0) : false);
		result = (result ? CurrencyData.writeByte(dst, (byte) 0) : false);
		result = (result ? CurrencyData.writeByte(dst, (byte) 0) : false);
		result = (result ? CurrencyData.writeInt32(dst, docType.value) : false);
		return result;
	}
}
