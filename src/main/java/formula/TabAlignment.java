/*
 * Lists tab alignment kinds, each declared with an integer code from 0 (unset) to 3.
 */
package formula;

public enum TabAlignment {
	_dtat_unset(0),
	_dtat_left(1),
	_dtat_center(2),
	_dtat_right(3),
	;
	TabAlignment(int code) {
	}
}
