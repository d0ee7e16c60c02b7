package formula;

public final class ParagraphAtom extends DocumentLayoutHelper {

	/**
	 * the record held by this entry
	 */
	public ParagraphRecord target = null;

	public ParagraphAtom(int _revision, ParagraphRecord _record_added) {
		super();
		this.target = _record_added;
	}

	@Override
	public final void onReleased() {
	}
}
