/*
 * One format section, made of a pattern string, a format index, and an operator with an operand
 * that decides which numbers the section accepts. The formula reference is stored as given, not
 * duplicated, and onReleased releases it, so the constructor takes over the caller's reference.
 */
package formula;

public final class NumberFormatCondition extends DocumentLayoutHelper {
	public NumberFormatCondition(StringValue formula, int formatIndex, NumberFormatOperator op, double constant) {
		this.formula = null;
		this.formatIndex = -256;
		this.operator = NumberFormatOperator._nfo_none;
		this.operand = 0.0;
		this.formula = formula;
		this.formatIndex = formatIndex;
		this.operator = op;
		this.operand = constant;
		return;
	}
	
	@Override
	public final void onReleased() {
		if (this.formula != null) {
			this.formula.release();
			this.formula = null;
		}
	}
	
	public final StringValue getFormula() {
		return this.formula;
	}
	
	public final int getFormatIndex() {
		return this.formatIndex;
	}
	
	public final NumberFormatOperator getOperator() {
		return this.operator;
	}
	
	/**
	 * A none operator accepts every value, while text and unknown operators accept none. For
	 * example, greater_than with operand 0 accepts 5 and rejects 0. A NaN value fails every
	 * comparison except not_equal.
	 */
	public final boolean matches(double value) {
		boolean matches = true;
		NumberFormatOperator op = this.operator;
		switch (op) {
			case _nfo_none:
				break;
			case _nfo_less_than:
				matches = ((value < this.operand ? 1 : 0) != 0);
				break;
			case _nfo_greater_than:
				matches = ((value > this.operand ? 1 : 0) != 0);
				break;
			case _nfo_less_than_or_equal:
				matches = ((value <= this.operand ? 1 : 0) != 0);
				break;
			case _nfo_greater_than_or_equal:
				matches = ((value >= this.operand ? 1 : 0) != 0);
				break;
			case _nfo_equal:
				matches = ((value == this.operand ? 1 : 0) != 0);
				break;
			case _nfo_not_equal:
				matches = ((value != this.operand ? 1 : 0) != 0);
				break;
			case _nfo_text:
				matches = false;
				break;
			default:
				matches = false;
				break;
		}
		return matches;
	}
	
	private StringValue formula = null;
	private int formatIndex = -256;
	private NumberFormatOperator operator = NumberFormatOperator._nfo_none;
	private double operand = 0.0;
}
