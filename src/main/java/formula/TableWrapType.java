/*
 * Lists table wrap kinds, each declared with an integer code from 0 (none) to 4.
 */
package formula;

public enum TableWrapType {
	_dwtt_none(0),
	_dwtt_both_sides(1),
	_dwtt_largest(2),
	_dwtt_left(3),
	_dwtt_right(4),
	;
	TableWrapType(int code) {
	}
}
