/*
 * Lists vertical text alignment kinds, each declared with an integer code from 0 (unset) to 4.
 */
package formula;

public enum TextVerticalAlignment {
	_dvat_unset(0),
	_dvat_both(1),
	_dvat_bottom(2),
	_dvat_center(3),
	_dvat_top(4),
	;
	TextVerticalAlignment(int code) {
	}
}
