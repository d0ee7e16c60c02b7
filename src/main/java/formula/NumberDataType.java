/*
 * Names number format categories. The constructor discards each code, so _dt_invalid has ordinal
 * zero despite its -1.
 */
package formula;

public enum NumberDataType {
	_dt_invalid(-1),
	_dt_general(0),
	_dt_number(1),
	_dt_currency(2),
	_dt_accounting(3),
	_dt_date(4),
	_dt_time(5),
	_dt_percentage(6),
	_dt_fraction(7),
	_dt_scientific(8),
	_dt_text(9),
	_dt_special(10),
	_dt_custom(11);
	NumberDataType(int value) {
	}
}
