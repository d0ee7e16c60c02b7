/*
 * Counts the FieldRun nodes passed to onBlock into the public count, which starts at zero.
 */
package formula;

public final class FieldCounter extends BaseElementFilter {

	public int count = 0;

	public FieldCounter() {
		super();
		count = 0;
	}

	/**
	 * @see formula.BaseElementFilter#onBlock(ChainNode, int)
	 */
	@Override
	public final void onBlock(LayoutNode fd, int refChar) {

		if (fd instanceof FieldRun) {
			++count;
		}
	}
}
