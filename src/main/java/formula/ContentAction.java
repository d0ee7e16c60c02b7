/*
 * Base for commands that act on a retained AnimationEditCommand: it records the command's offset
 * at construction and forwards child-change notices to it as style updates.
 */
package formula;

class ContentAction extends BaseCommand {
	public AnimationEditCommand table = null;

	public int count = 0;

	public ContentAction(Document doc, AnimationEditCommand pTable) {
		super(doc, null);
		table = pTable == null ? null : (AnimationEditCommand) pTable.retain();
		count = pTable.getOffset();
	}

	@Override
	public void onReleased() {
		// Release object.
		if (table != null)
			table.release();
		table = null;
	}

	@Override
	public final void onChildChanged(int nEffects, int pType, DocumentLayoutHelper pAction,
			boolean bFirst) {
		table.applyStyle(nEffects, pAction);
	}
}
