/*
 * Names the conditions used in number format sections; the constructor codes are not kept.
 */
package formula;

public enum NumberFormatOperator {
	_nfo_none(0),
	_nfo_text(1),
	_nfo_greater_than(2),
	_nfo_less_than(3),
	_nfo_greater_than_or_equal(4),
	_nfo_less_than_or_equal(5),
	_nfo_equal(6),
	_nfo_not_equal(7);
	NumberFormatOperator(int value) {
	}
}
