package formula;

public final class ListenerRecord extends LayoutNode {
	@Override
	public final void onReleased() {
	}

	@Override
	public final LayoutNode newInstance() {
		return new ListenerRecord();
	}

	@Override
	public final void bindViews(TextCursor paramCursor,
			DocumentLayoutHelper paramLayoutHelper) {
		getHost().store.addCursor(paramCursor);
		if (paramLayoutHelper != null) paramLayoutHelper.release();
	}
}
