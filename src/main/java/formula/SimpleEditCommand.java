package formula;

/**
 * Base of the undo records that act at one anchor with one text (AddEndnoteAction,
 * AddFootnoteCommand): it keeps a root copy of the anchor cursor and the text.
 */
class SimpleEditCommand extends BaseCommand {
	public TextCursor anchorRange = null;
	public StringValue label = null;

	public SimpleEditCommand(Document document, StringValue name, TextCursor anchor, StringValue text) {
		super(document, name);
		anchorRange = anchor.copyAtRoot();
		label = text == null ? null : (StringValue) text.retain();
	}

	@Override
	public void onReleased() {
		if (anchorRange != null)
			anchorRange.release();
		anchorRange = null;
		if (label != null)
			label.release();
		label = null;
	}
}
