/*
 * A node made of a RangeRecord head followed by a FlagBlock body. Reading, writing and length all
 * handle the two in that order. The body also sets how many child items are accepted and supplies
 * the range endpoints.
 */
package formula;

final class CompoundRecord extends TextNode {
	private RangeRecord headAtom;
	private FlagBlock bodyAtom;

	public CompoundRecord() {
		this.headAtom = new RangeRecord();
		this.bodyAtom = new FlagBlock();
	}

	@Override
	public final void onReleased() {
		this.headAtom = null;
		this.bodyAtom = null;
	}

	@Override
	public final boolean readFrom(CharCode charCode, DataReader reader, int size) {
		// The && stops at the head, so the body is not read if the head fails.
		return (this.headAtom.readFrom(reader))
				&& (this.bodyAtom.readFrom(reader));
	}

	@Override
	public final int getLength(CharCode charCode) {
		int i = 0;
		i += this.headAtom.getByteLength();

		i += this.bodyAtom.getByteLength();
		return i;
	}

	@Override
	public final boolean writeTo(CharCode charCode, BinaryOutput writer) {
		return (this.headAtom.writeTo(writer))
				&& (this.bodyAtom.writeTo(writer));
	}

	@Override
	public final boolean acceptsChar(char c) {
		// Only the character U+087A is accepted, and only while the item count is below the value
		// the body's createHandler returns.
		return (c == '\u087A')
				&& (itemCount() < this.bodyAtom.createHandler());
	}

	@Override
	public final boolean readRangeFull(CharValue startHandle,
			CharValue startPoint, CharValue endHandle,
			CharValue endPoint) {
		// The range endpoints come from the body's header connector, not from the head atom.
		BentConnector connector = this.bodyAtom.getHeader();
		return connector.getPoints(startHandle, startPoint,
				endHandle, endPoint);
	}

	@Override
	public final boolean applyVisitor(CellRangeMover visitor) {
		pruneWith(visitor);
		// If the visitor's flag is false after pruning, the call returns true without visiting the
		// head or the body.
		return (!visitor.getFlag())
				|| ((this.headAtom.applyVisitor(visitor)) && (this.bodyAtom
						.applyVisitor(visitor)));
	}
}
