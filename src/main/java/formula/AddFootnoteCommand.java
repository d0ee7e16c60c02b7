package formula;

/**
 * Undo record of Document.resolveCell (a footnote at the cursor), the footnote counterpart of
 * AddEndnoteAction: execute takes the one-position note mark out again, undo adds the footnote
 * back at the anchor; the notes are numbered again either way.
 */
final class AddFootnoteCommand extends SimpleEditCommand {
	public AddFootnoteCommand(Document pContext, TextCursor pRange, StringValue pLabel) {
		super(pContext, ArrayUtils.convert(new StringValue("Add Footnote")), pRange, pLabel);
	}

	@Override
	public final boolean execute(TextDocumentRecord changes) {
		TextCursor endpoint = anchorRange.moveWithFormat(1, TriBool._invalid_bool);
		context2.store.deleteContent(anchorRange, endpoint);
		if (endpoint != null)
			endpoint.release();
		context2.store.renumberBlocks();
		if (changes != null)
			changes.setHeader(new TextRange(anchorRange, anchorRange));
		return true;
	}

	@Override
	public final boolean undo(TextDocumentRecord changes) {
		TextCursor endpoint = anchorRange.copy();
		context2.resolveCell(endpoint, label);
		context2.store.renumberBlocks();
		if (changes != null)
			changes.setHeader(new TextRange(anchorRange, endpoint));
		endpoint.release();
		return true;
	}
}
