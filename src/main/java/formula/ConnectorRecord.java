/*
 * Holds two points and two handles that are read and written in one fixed order, released
 * together, and shifted as a range by a CellRangeMover.
 */
package formula;

final class ConnectorRecord extends TextNode {

	public ReferenceCharRecord startPoint = null;
	public ReferenceCharRecord endPoint = null;
	public EmptyRecord7 startHandle = null;
	public EmptyRecord7 endHandle = null;
	
	public ConnectorRecord() {
		startPoint = new ReferenceCharRecord();
		endPoint = new ReferenceCharRecord();
		startHandle = new EmptyRecord7();
		endHandle = new EmptyRecord7();
	}
	
	/**
	 * Each part is released once and then nulled, so a repeat call skips it; read, write and
	 * applyVisitor need the parts and must come before release.
	 */
	@Override
	public final void onReleased() {
		if(startPoint != null) {
			startPoint.release();
			startPoint = null;
		}
		if(endPoint != null) {
			endPoint.release();
			endPoint = null;
		}
		if(startHandle != null) {
			startHandle.release();
			startHandle = null;
		}
		if(endHandle != null) {
			endHandle.release();
			endHandle = null;
		}
	}
	
	/**
	 * The order start point, end point, start handle, end handle must match write; the first
	 * failing read stops the chain.
	 */
	public final boolean read(DataReader input) {
		return startPoint.readFrom(input)
			&& endPoint.readFrom(input)
			&& startHandle.read(input)
			&& endHandle.read(input);
	}
	
	@Override
	public final int getByteLength() {
		return 8;
	}
	
	public final boolean write(BinaryOutput stream) {
		return startPoint.writeTo(stream)
			&& endPoint.writeTo(stream)
			&& startHandle.write(stream)
			&& endHandle.write(stream);
	}
	
	@Override
	public final boolean applyVisitor(CellRangeMover visitor) {
		boolean fOk = true;
		
		// Copies go into CharValue holders so tryMoveRange can change them; the fields are written
		// back only on success.
		CharValue a = new CharValue(startPoint.value);
		CharValue b = new CharValue(endPoint.value);
		CharValue c = new CharValue(startHandle.value);
		CharValue d = new CharValue(endHandle.value);
		
		// Handles go first and third, points second and fourth; an intersecting range returns
		// false, while a refused move returns true and changes nothing.
		if(visitor.intersectsRange(c.value, a.value, d.value, b.value)) {
			fOk = false;
		} else if (visitor.tryMoveRange(c, a, d, b)) {
			startPoint.value = a.value;
			startHandle.value = c.value;
			endPoint.value = b.value;
			endHandle.value = d.value;
		}
		
		return fOk;
	}

}
