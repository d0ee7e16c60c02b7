package formula;

/**
 * One entry of the drawing state's record list: a record and the persist index it was given. The
 * entry keeps its own reference to the record.
 */
final class IndexedRunRef extends DocumentLayoutHelper {
	public LineStyle target = null;
	public int index = 0;

	public IndexedRunRef(LineStyle target, int index) {
		this.target = target != null ? (LineStyle) target.retain() : null;
		this.index = index;
	}

	@Override
	public final void onReleased() {
		if (target != null) {
			target.release();
			target = null;
		}
	}
}
