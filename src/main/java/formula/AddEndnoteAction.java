package formula;

final class AddEndnoteAction extends SimpleEditCommand {
	public AddEndnoteAction(Document pContext, TextCursor pRange, StringValue pLabel) {
		super(pContext, ArrayUtils.convert(new StringValue("Add Endnote")),
				pRange, pLabel);
	}

	@Override
	public final void onReleased() {
	}

	/**
	 * Collects the one position after the anchor and collapses the selection onto the anchor.
	 */
	@Override
	public final boolean execute(TextDocumentRecord changes) {
		// Compute end of the endnote range.
		TextCursor endpoint = anchorRange.moveWithFormat(1,
				TriBool._invalid_bool);

		// Collect over the endnote range.
		DocumentEditor core = context2.store;
		core.removeRange(anchorRange, endpoint, null);

		// Release cursor.
		if (endpoint != null)
			endpoint.release();

		// Update shadow cursor.
		if (changes != null)
			changes.setHeader(new TextRange(anchorRange, anchorRange));
		return true;
	}

	/**
	 * The endnote is re-inserted at a copy of the anchor; the selection then spans from the anchor
	 * to that copy.
	 */
	@Override
	public final boolean undo(TextDocumentRecord changes) {
		// Create endpoint.
		TextCursor endpoint = anchorRange.copy();

		// Re-insert the endnote.
		context2.addEndnote(endpoint, label);

		// Renumber order of endnotes.
		context2.store.renumberBlocks();

		// Update display state.
		if (changes != null)
			changes.setHeader(new TextRange(anchorRange, endpoint));
		endpoint.release();
		return true;
	}
}
