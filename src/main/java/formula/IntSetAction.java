/*
 * Sets a fixed text colour value on the character style of each text shape visited, unless the
 * style's flags protect it and the filter is not active.
 */
package formula;

final class IntSetAction extends BaseElementFilter {

	private int value;

	public IntSetAction(int value) {
		this.value = value;
	}

	@Override
	public final void onBlock(LayoutNode elem, int docIndex) {
		if (elem instanceof TextShape) {
			CharStyle style = ((TextShape)elem).ensureChildren();
			// The flags are read from the style created or fetched by ensureChildren, the same
			// style the value is written to.
			char bits = style.getFlags();
			// bit 8 protects the value unless the filter is forced
			if (!this.active && (bits & 8) != 0)
				return;
			style.setTextColorValue(this.value);
			return;
		}
	}

}
