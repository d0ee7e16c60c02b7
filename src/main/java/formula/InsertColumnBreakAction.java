package formula;

final class InsertColumnBreakAction extends BaseCommand {
	private TextCursor position = null;

	public InsertColumnBreakAction(Document doc, TextCursor pCursor) {
		super(doc, ArrayUtils.convert(new StringValue("Insert Column Break")));
		// A copy is kept, so the caller's cursor is not referenced later.
		position = pCursor.copyAtRoot();
	}

	@Override
	public final void onReleased() {
		if (position != null)
			position.release();
		position = null;
	}

	@Override
	public final boolean undo(TextDocumentRecord model) {
		// Re-position user cursor. Reset any caches.
		position.releaseCaches();

		// Compute end of the column break.
		TextCursor trackBoots = position.moveWithFormat(1, TriBool._invalid_bool);

		// Collect over the range.
		DocumentEditor editor = context2.store;
		// The range covers the one position that moveWithFormat(1, …) steps past.
		editor.removeRange(position, trackBoots, null);

		// Release cursor.
		if (trackBoots != null)
			trackBoots.release();

		// Update visual state.
		if (model != null)
			model.setHeader(new TextRange(position, position));

		// Return success.
		return true;
	}

	@Override
	public final boolean execute(TextDocumentRecord model) {
		// Re-position user cursor. Reset any caches.
		position.releaseCaches();

		// Insert column break.
		TextCursor temp = position.copy();
		// temp, not position, goes to mergeAt so the stored position stays fixed. The
		// selection then spans from position to temp.
		context2.store.mergeAt(temp);

		// Restore user position.
		if (model != null)
			model.setHeader(new TextRange(position, temp));
		temp.release();

		// Return success.
		return true;
	}
}
