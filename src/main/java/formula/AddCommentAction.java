/*
 * Undoable command: execute removes the current target element from the store and drops the
 * subscription to it, and undo rebuilds an element from the held range and author and subscribes
 * to that. onReleased gives back both held references.
 */
package formula;

final class AddCommentAction extends CommentCommandBase {
	private TextRange comment = null;

	private StringValue author = null;

	private int savedLevel = 0;

	public AddCommentAction(Document pContext, TextRange pComment, StringValue pAuthor) {
		super(pContext, ArrayUtils.convert(new StringValue("Add Comment")));
		comment = pComment.duplicate();
		author = pAuthor == null ? null : (StringValue) pAuthor.retain();

		// Save old selected comment index.
		savedLevel = getSelectionIndex();
	}

	@Override
	public final void onReleased() {
		if (comment != null)
			comment.release();
		comment = null;

		if (author != null)
			author.release();
		author = null;
	}

	@Override
	public final boolean execute(TextDocumentRecord model) {
		// Delete comment.
		DocumentEditor editor = context2.store;
		editor.removeElement(target);

		// Unsubscribe from target.
		setTarget(null);

		// Return success.
		return true;
	}

	@Override
	public final boolean undo(TextDocumentRecord model) {
		// Re-create comment and subscribe to it.
		int oldLevel = getSelectionIndex();
		// Rebuilding under the index saved at construction, then restoring oldLevel, leaves the
		// user's current selection unchanged by undo.
		setSelectionIndex(savedLevel);
		setTarget(context2.store.createElement(comment, author));
		setSelectionIndex(oldLevel);

		// Return success.
		return true;
	}
}
