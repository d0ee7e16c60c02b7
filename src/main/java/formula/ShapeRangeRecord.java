/*
 * Property entry that carries a text range, set by ShapeRangeFactory.findEntry and released with
 * the entry.
 */
package formula;

public final class ShapeRangeRecord extends PropertyEntry {

	public TextRange range = null;
	
	public ShapeRangeRecord(ShapeRangeFactory factory, int index) {
		super(factory, index);
		this.range = null;
	}

	@Override
	public final void onReleased() {
		if (range != null) {
			range.release();
			range = null;
		}
	}

}
