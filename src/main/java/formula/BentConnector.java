/*
 * Holds a connector's two anchor points and two handle values, and moves them as one unit. The
 * fields are filled from a byte array or a DataReader, written back in point-point-handle-handle
 * order, and shifted by a CellRangeMover through applyVisitor. The constructor creates the four
 * parts and onReleased releases and nulls them, so no read, write or move may follow a release.
 */
package formula;

final class BentConnector extends TextNode {

	public CharRecord3 startPoint = null;
	public CharRecord3 endPoint = null;
	public CharValueRecord3 startHandle = null;
	public CharValueRecord3 endHandle = null;
	
	public BentConnector() {
		startPoint = new CharRecord3();
		endPoint = new CharRecord3();
		startHandle = new CharValueRecord3();
		endHandle = new CharValueRecord3();
	}
	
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
	 * Despite its name, this fills all four fields from pData starting at pOffset, each part
	 * advancing the offset, and it always reports true.
	 */
	public final boolean writeBytes(byte[] pData, IntHolder2 pOffset) {
		startPoint.readFromBytes(pData, pOffset);
		endPoint.readFromBytes(pData, pOffset);
		startHandle.readFrom(pData, pOffset);
		endHandle.readFrom(pData, pOffset);
		
		return true;
	}

	public final boolean read(DataReader input) {
		startPoint.readFrom(input);
		endPoint.readFrom(input);
		startHandle.read(input);
		endHandle.read(input);
		
		return true;
	}
	
	/**
	 * The reported size is fixed and does not depend on the field values.
	 */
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
	
	/**
	 * Each non-null holder receives one value, in the same handle-point order that applyVisitor
	 * uses; null holders are skipped.
	 */
	public final boolean getPoints(CharValue a, CharValue b, CharValue c, CharValue d) {
		if(a != null) a.value = startHandle.value;
		if(b != null) b.value = startPoint.value;
		if(c != null) c.value = endHandle.value;
		if(d != null) d.value = endPoint.value;
		return true;
	}
	
	@Override
	public final boolean applyVisitor(CellRangeMover visitor) {
		boolean fOk = true;
		
		CharValue a = new CharValue(startPoint.value);
		CharValue b = new CharValue(endPoint.value);
		CharValue c = new CharValue(startHandle.value);
		CharValue d = new CharValue(endHandle.value);
		
		// The visitor sees the values as (startHandle, startPoint, endHandle, endPoint). A
		// connector that intersects the range fails and stays unchanged; otherwise the values are
		// copied back only when tryMoveRange reports a move.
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
