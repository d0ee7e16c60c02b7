/*
 * A container record with an optional CString header followed by an optional index-pair atom, each
 * read only if the next record header matches its type. After reading, the position is moved back
 * over the last header read, which belongs to whatever record comes next. writeBody writes only
 * the parts that are present.
 */
package formula;

final class IndexContainer extends LineStyle {
	private TypeTabZero header;
	private IndexPairAtom pairs;

	public IndexContainer() {
		super((byte) 15, (char) 0, (char) RecordTypes.RT_CommentIndex10.code);
		this.header = null;
		this.pairs = null;
	}

	@Override
	public final void onReleased() {
		if (this.header != null) {
			this.header.release();
			this.header = null;
		}
		if (this.pairs != null) {
			this.pairs.release();
			this.pairs = null;
		}
	}

	@Override
	public final boolean readBody(ByteArraySource input, IdCounter counter) {
		boolean flag = true;
		// The counter must be a DrawingState; any other type fails the cast.
		DrawingState drawingState = (DrawingState) counter;

		BorderSpec recordHeader = new BorderSpec();
		recordHeader.read(input);

		// Unlike CompositeRecord8, any CString instance is accepted here.
		if (recordHeader.recordType == (char) RecordTypes.RT_CString.code) {
			this.header = new TypeTabZero();
			this.header.load(recordHeader);

			flag = this.header.readBody(input, drawingState);
			if (flag) {
				recordHeader.read(input);
			}
		}

		if (recordHeader.recordType == (char) RecordTypes.RT_CommentIndex10Atom.code) {
			this.pairs = new IndexPairAtom();
			this.pairs.load(recordHeader);
			// The pair atom is read only if the header atom, when present, was read successfully.
			flag = (flag) && (this.pairs.readBody(input, drawingState));
			if (flag) {
				recordHeader.read(input);
			}
		}

		// Steps back over the lookahead header, which is not part of this container, so the caller
		// reads it again. This happens even when nothing matched.
		input.position -= 8;

		recordHeader.release();

		return flag;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter output, IdCounter counter) {
		boolean flag = true;
		if (this.header != null) {
			flag = this.header.writeRecord(output, counter);
		}
		if (this.pairs != null) {
			flag = (flag) && (this.pairs.writeRecord(output, counter));
		}
		return flag;
	}
}
