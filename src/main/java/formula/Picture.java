package formula;

public final class Picture extends LayoutNode {

	public Picture() {

	}

	@Override
	public final void onReleased() {
	
	}

	@Override
	public final LayoutNode newInstance() {
		return new Picture();
	}

	// The break takes one position in the text, as Document.splitAt and mergeAt step past it.
	@Override
	public final int computeExtent() {
		return 1;
	}

	@Override
	public final int getSize() {
		return 1;
	}

	// The break is one block of the text to the filters that walk the tree, as a run of text is.
	@Override
	public final void visit(int depth, int index, int length, BaseElementFilter filter) {
		filter.onBlock(this, depth);
	}

	/**
	 * Updates the host layout, then releases initialValue if one was passed.
	 */
	@Override
	public final void bindViews(final TextCursor cursor, final DocumentLayoutHelper initialValue) {
		invalidateLayout();
		if (initialValue != null)
			initialValue.release();
	}
}
