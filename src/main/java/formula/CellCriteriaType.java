/*
 * Lists cell comparison criteria; the constructor ignores its int code, so only the ordinal tells
 * constants apart.
 */
package formula;

public enum CellCriteriaType
{
	_cct_invalid(-1),
	_cct_text_match(0),
	_cct_no_text_match(1),
	_cct_equal(2),
	_cct_not_equal(3),
	_cct_less_than(4),
	_cct_greater_than(5),
	_cct_less_or_equal(6),
	_cct_greater_or_equal(7);
	
	private CellCriteriaType(int val) {}
}
