/*
 * Plain record of line attributes: kind, style, a flag and a count, all zero or false at
 * construction. Releasing it frees nothing.
 */
package formula;

public final class LineStyle2 extends DocumentLayoutHelper {
	
	public char kind = 0;
	public char style = 0;
	public boolean flag = false;
	public int count = 0;
	
	public LineStyle2() {
		style = 0;
		flag = false;
		count = 0;
		kind = 0;
	}
	
	@Override
	public final void onReleased() {
	}
}
