/*
 * Vertical alignment choices; the constructor discards each constant's int code.
 */
package formula;

public enum VerticalAlignment
{
	_cf_va_invalid(-1),
	_cf_va_top(0),
	_cf_va_center(1),
	_cf_va_bottom(2);
	
	private VerticalAlignment(int val) {}
}
