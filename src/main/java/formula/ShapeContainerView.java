/*
 * A ProxyCell built from a host and a series; its two expression references start null, and
 * releasing it frees nothing extra.
 */
package formula;

public final class ShapeContainerView extends ProxyCell {
	private Expression masterRef = null;
	private Expression notesRef = null;

	public ShapeContainerView(final SpreadsheetFunction host, final ArgList series) {
		super(host, series);
		masterRef = null;
		notesRef = null;
	}

	@Override
	public final void onReleased() {}
}
