/*
 * Holder that pairs an owning Document with an editable flag. Its release does nothing, so the
 * owner is not released here.
 */
package formula;

final class SlideContext extends DocumentLayoutHelper {
	public Document owner = null;
	public boolean editable = false;

	public SlideContext(Document owner, boolean editable) {
		super();
		this.owner = owner;
		this.editable = editable;
	}

	@Override
	public void onReleased() {

	}

}
