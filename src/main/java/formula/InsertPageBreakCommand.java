package formula;

/**
 * Undo record of Document.splitAt (a page break at the cursor), the counterpart of
 * InsertColumnBreakAction: undo takes the one-position break out again, execute puts a page break
 * back at the recorded position.
 */
final class InsertPageBreakCommand extends BaseCommand {
	private TextCursor position = null;

	public InsertPageBreakCommand(Document doc, TextCursor pCursor) {
		super(doc, ArrayUtils.convert(new StringValue("Insert Page Break")));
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
		position.releaseCaches();
		TextCursor end = position.moveWithFormat(1, TriBool._invalid_bool);
		context2.store.deleteContent(position, end);
		if (end != null)
			end.release();
		if (model != null)
			model.setHeader(new TextRange(position, position));
		return true;
	}

	@Override
	public final boolean execute(TextDocumentRecord model) {
		position.releaseCaches();
		TextCursor temp = position.copy();
		context2.store.splitAt(temp);
		if (model != null)
			model.setHeader(new TextRange(position, temp));
		temp.release();
		return true;
	}
}
