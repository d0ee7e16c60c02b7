package formula;

class ShapeHolderAction extends BaseCommand {
	public TableRow3 target = null;

	public ShapeHolderAction(Document macroPlayer, TableRow3 target, StringValue description) {
		super(macroPlayer, description);
		this.target = target != null ? (TableRow3) target.retain() : null;
	}

	@Override
	public void onReleased() {
		if (target != null) {
			target.release();
			target = null;
		}
	}

	@Override public final void onChildChanged(int serial, int id2, DocumentLayoutHelper doc, boolean modified) {
		if (target == null) {
			return;
		}
		// Replace the target directly when it is the changed object
		if (serial == target.serial) {
			target.release();
			target = doc != null ? (TableRow3) doc.retain() : null;
		} else {
			// Otherwise pass the change on to the target
			target.replaceView(serial, id2, doc, modified);
		}
	}
}
