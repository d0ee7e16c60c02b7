package formula;

public final class ListAtom extends DocumentLayoutHelper {

	/**
	 * the record held by this entry
	 */
	public CompositeRecord7 target = null;

	public ListAtom(int _revision, CompositeRecord7 _record_added) {
		super();
		this.target = _record_added;
	}

	@Override
	public final void onReleased() {
	}
}
