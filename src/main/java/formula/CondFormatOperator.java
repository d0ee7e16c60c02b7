/*
 * Names conditional-format comparison operators; the constructor ignores its code, so ordinal is
 * each constant's only number.
 */
package formula;

public enum CondFormatOperator {
	_cfrot_none(0),
	_cfrot_beginswith(1),
	_cfrot_between(2),
	_cfrot_containstext(3),
	_cfrot_endswith(4),
	_cfrot_equal(5),
	_cfrot_greaterthan(6),
	_cfrot_greaterthanorequal(7),
	_cfrot_lessthan(8),
	_cfrot_lessthanorequal(9),
	_cfrot_notbetween(10),
	_cfrot_notcontains(11),
	_cfrot_notequal(12);
	CondFormatOperator(int value) {
	}
}
