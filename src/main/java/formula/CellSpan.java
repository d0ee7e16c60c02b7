/*
 * Mutable selection record; isEmpty needs both spans zero and neither flag set, and the two
 * indexes are ignored.
 */
package formula;

public final class CellSpan {
	public int startIndex;
	public int endIndex;
	public int startSpan;
	public int endSpan;
	public boolean merged;
	public boolean hidden;

	public final boolean isEmpty() {
		return startSpan == 0 && endSpan == 0 && !merged && !hidden;
	}
}
