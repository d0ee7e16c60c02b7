/*
 * Record of type RT_DefaultRulerAtom wrapping one ParagraphFlags object, which does the reading,
 * the writing and the sizing of the body.
 */
package formula;

final class StateRecordWrapper extends LineStyle {
	private ParagraphFlags state = null;

	public StateRecordWrapper() {
		super((byte) 0, (char) 0, (char) RecordTypes.RT_DefaultRulerAtom.code);
		state = new ParagraphFlags();
	}

	@Override
	public final void onReleased() {
		if (state != null)
			state.release();
		state = null;
	}

	@Override
	public final boolean readBody(ByteArraySource src, IdCounter ctx) {
		// The context must be a DrawingState; any other IdCounter fails the cast with a
		// ClassCastException.
		DrawingState cntxt = (DrawingState) ctx;
		return state.readFrom(src, cntxt);
	}

	@Override
	public final int getCount() {
		int total = super.getCount();
		total += state.getSize();
		return total;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter dst, IdCounter ctx) {
		DrawingState cntxt = (DrawingState) ctx;
		return state.write(dst, cntxt);
	}
}
