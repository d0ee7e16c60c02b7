/*
 * Names the formula operators: arithmetic, comparison, power, unary sign and concatenation, plus
 * an invalid marker. The numbers given to the constructor are not stored.
 */
package formula;

public enum OperatorType {
	_ot_invalid(-1),
	_ot_add(2),
	_ot_subtract(3),
	_ot_multiply(4),
	_ot_divide(5),
	_ot_equal(7),
	_ot_not_equal(8),
	_ot_less_than(9),
	_ot_greater_than(10),
	_ot_greater_than_or_equal(11),
	_ot_less_than_or_equal(12),
	_ot_power(14),
	_ot_negative(16),
	_ot_positive(17),
	_ot_concatenate(18);
	
	private OperatorType(int i) {
	}
}
