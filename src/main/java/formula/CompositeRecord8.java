/*
 * A container record that reads up to three optional CString atoms, matched by instance 0, 1 and 2
 * in that order, and then a required RecordGroup2. Each atom that is read pulls in the next record
 * header, so the following check sees the next record. writeBody writes the atoms that are present
 * in the same order and always writes the group last.
 */
package formula;

final class CompositeRecord8 extends LineStyle {
	private HeaderAtom2 header;
	private CharArrayAtom2 chars;
	private TrailerAtom trailer;
	private RecordGroup2 group;

	public CompositeRecord8() {
		super((byte) 15, (char) 0, (char) RecordTypes.RT_Comment10.code);
		this.header = null;
		this.chars = null;
		this.trailer = null;
		this.group = new RecordGroup2();
	}

	@Override
	public final void onReleased() {
		if (this.header != null) {
			this.header.release();
			this.header = null;
		}
		if (this.chars != null) {
			this.chars.release();
			this.chars = null;
		}
		if (this.trailer != null) {
			this.trailer.release();
			this.trailer = null;
		}
		if (this.group != null) {
			this.group.release();
			this.group = null;
		}
	}

	@Override
	public final boolean readBody(ByteArraySource input, IdCounter counter) {
		boolean flag = true;
		// The counter must be a DrawingState; any other type fails the cast.
		DrawingState state = (DrawingState) counter;

		// A single header object is reused as a lookahead for every child record.
		BorderSpec recordHeader = new BorderSpec();
		recordHeader.read(input);

		// optional string atoms, chosen by record type or instance
		if ((recordHeader.recordType == (char) RecordTypes.RT_CString.code)
				&& (recordHeader.instance == 0)) {
			this.header = new HeaderAtom2();
			this.header.load(recordHeader);

			flag = this.header.readBody(input, state);
			if (flag) {
				recordHeader.read(input);
			}
		}

		// The checks only move forward, so an atom that appears after a higher instance has
		// already been read falls through to the group.
		if ((recordHeader.recordType == (char) RecordTypes.RT_CString.code)
				&& (recordHeader.instance == 1)) {
			this.chars = new CharArrayAtom2();
			this.chars.load(recordHeader);

			// After an earlier failure the atom is still created, but it is not read and the
			// header does not advance.
			if ((flag) && (this.chars.readBody(input, state))) {
				recordHeader.read(input);
				flag = true;
			} else {
				flag = false;
			}
		}

		if ((recordHeader.recordType == (char) RecordTypes.RT_CString.code)
				&& (recordHeader.instance == 2)) {
			this.trailer = new TrailerAtom();
			this.trailer.load(recordHeader);

			if ((flag) && (this.trailer.readBody(input, state))) {
				recordHeader.read(input);
				flag = true;
			} else {
				flag = false;
			}
		}

		// Whatever header is left after the optional atoms is taken as the group's header.
		this.group.load(recordHeader);

		// The group body is read only if every optional atom before it was read successfully.
		flag = (flag) && (this.group.readBody(input, state));

		recordHeader.release();

		return flag;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter output, IdCounter counter) {
		boolean flag = true;
		if (this.header != null) {
			flag = this.header.writeRecord(output, counter);
		}

		if (this.chars != null) {
			flag = (flag) && (this.chars.writeRecord(output, counter));
		}

		if (this.trailer != null) {
			flag = (flag) && (this.trailer.writeRecord(output, counter));
		}

		// The group is always written, while the optional atoms are written only if they were
		// read.
		return (flag) && (this.group.writeRecord(output, counter));
	}
}
