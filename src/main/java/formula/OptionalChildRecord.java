/*
 * Record of type RT_NotesTextViewInfo9 whose body is one optional ExtendedDataRecord, read only
 * when the header length in style is positive and written only when present.
 */
package formula;

final class OptionalChildRecord extends LineStyle {
	public OptionalChildRecord() {
		super((byte)0xF, (char)0x1, (char)(RecordTypes.RT_NotesTextViewInfo9.code));
		this.nestedRecord = null;
		return;
	}
	
	@Override
	public final void onReleased() {
		if (this.nestedRecord != null) {
			this.nestedRecord.release();
			this.nestedRecord = null;
		}
	}
	
	@Override
	public final boolean readBody(ByteArraySource reader, IdCounter version) {
		boolean ok = true;
		int start = reader.position;
		// start was just taken from reader.position, so the difference is 0 and the test reduces
		// to style.length > 0.
		if ((reader.position - start) < this.style.length) {
			this.nestedRecord = new ExtendedDataRecord();
			if (!this.nestedRecord.readContents(reader, version)) {
				ok = false;
			}
		}
		return ok;
	}
	
	@Override
	public final boolean writeBody(ByteArrayWriter writer, IdCounter version) {
		// With no nested record nothing is written and the result is true.
		return (this.nestedRecord == null || this.nestedRecord.writeContents(writer, version));
	}
	
	public ExtendedDataRecord nestedRecord = null;
}
