/*
 * Sets bold on or off, as given by the constructor flag, in the character style of every text
 * shape visited.
 */
package formula;

final class ShowFlagAction extends BaseElementFilter {

	private boolean flag;

	public ShowFlagAction(boolean flag) {
		this.flag = flag;
	}

	@Override
	public final void onBlock(LayoutNode elem, int docIndex) {
		if (elem instanceof TextShape) {
			((TextShape)elem).ensureChildren().setBold(this.flag);
		}
	}

}
