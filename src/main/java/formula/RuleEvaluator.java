/*
 * Base evaluator attached to a format rule. Its evaluate returns false for every cell until a
 * subclass overrides it.
 */
package formula;

class RuleEvaluator extends ChildNode {
	public RuleEvaluator(FormatRule2 rule) {
		super(rule);
	}

	@Override
	public void onReleased() {
	}

	public boolean evaluate(SheetModel sheet, int col, int row) {
		return false;
	}
}
