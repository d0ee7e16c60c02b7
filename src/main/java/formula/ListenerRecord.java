package formula;

public final class ListenerRecord extends LayoutNode {
	@Override
	public final void onReleased() {
	}

	@Override
	public final LayoutNode newInstance() {
		return new ListenerRecord();
	}

	// The break takes one position in the text, as Document.splitAt and mergeAt step past it.
	@Override
	public final int computeExtent() {
		return 1;
	}

	@Override
	public final void bindViews(TextCursor cursor,
			DocumentLayoutHelper layoutHelper) {
		getHost().store.addCursor(cursor);
		if (layoutHelper != null) layoutHelper.release();
	}
}
