/*
 * Names what a cell selection covers; the constructor codes are not stored.
 */
package formula;

public enum SelectionType {
	_cst_none(0),
	_cst_single_cell(1),
	_cst_row(2),
	_cst_column(3),
	_cst_range(4),
	_cst_all(5);
	SelectionType(int value) {
	}
}
