/*
 * Holds an optional LineStyle2, null at construction, and releases it when this holder is
 * released.
 */
package formula;

public final class LineStyleHolder extends DocumentLayoutHelper {

	public LineStyle2 line = null;
	
	public LineStyleHolder() {
		line = null;
	}
	
	@Override
	public final void onReleased() {
        if(line != null)
        {
            line.release();
            line = null;
        }
	}
}
