/*
 * Names cell value kinds; the constructor discards each numeric code.
 */
package formula;

public enum CellType {
	_ct_invalid(-1),
	_ct_empty(0),
	_ct_text(1),
	_ct_number(2),
	_ct_logical(6),
	_ct_error_value(7);
	CellType(int value) {
	}
}
