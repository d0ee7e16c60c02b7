/*
 * Layout node that starts pinned; newInstance returns a new pinned placeholder.
 */
package formula;

final class FieldPlaceholder extends LayoutNode {

	public FieldPlaceholder() {
		super();

		pinned = true;
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final LayoutNode newInstance() {
		return new FieldPlaceholder();
	}
}
