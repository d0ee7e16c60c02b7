package formula;

public final class ParenthesesToken extends ExprNode {

	public ParenthesesToken(int precedence) {
		super(precedence);
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char rowDelta, char colDelta) {
		TriBool invalid = TriBool._invalid_bool;

		String openParenLiteral = "(";
		StringValue left = CurrencyData.copyStringOrDefault(openParenLiteral, false);

		String closeParenLiteral = ")";
		StringValue right = CurrencyData.copyStringOrDefault(closeParenLiteral, false);

		// Pending operators of kind 2 or 3 wrap the opening parenthesis, and kinds 4 or 5 the
		// closing one. Any other kind is only released.
		while (evaluator.hasOperators()) {
			OperatorToken op = evaluator.popOperator();

			int kind = op.kind;
			switch (kind) {
				case 2:
				case 3:
					left = op.apply(left);
					break;
				case 4:
				case 5:
					right = op.apply(right);
					break;
			}

			if (op != null) {
				op.release();
			}
		}

		StringValue result = concatWith(evaluator, left, right);

		if (left != null) {
			left.release();
		}

		if (right != null) {
			right.release();
		}

		return result;
	}
}
