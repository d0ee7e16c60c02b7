package formula;

public final class RangeToken extends ExprNode {

	public RangeToken(int precedence) {
		super(precedence);
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char rowDelta, char colDelta) {
		StringValue result = null;
		ArgList results = evaluator.results;
		int sizeInt = CurrencyData.sizeOf(results);

		// With fewer than two results on the stack nothing is taken and null is returned.
		if (sizeInt >= 2) {
			// Both operands come off the stack, top first, so b is taken before a.
			EvalResult b = evaluator.peekResult();
			EvalResult a = evaluator.peekResult();

			boolean aValid = a.valid;
			boolean bValid = b.valid;

			if (aValid && bValid) {
				IntHolder2 startCol = new IntHolder2();
				IntHolder2 startRow = new IntHolder2();
				IntHolder2 firstEndCol = new IntHolder2();
				IntHolder2 firstEndRow = new IntHolder2();
				IntHolder2 secondStartCol = new IntHolder2();
				IntHolder2 secondStartRow = new IntHolder2();
				IntHolder2 endCol = new IntHolder2();
				IntHolder2 endRow = new IntHolder2();

				StringValue aValue = a.value;
				boolean aParsed = ColorUtil.parseAddress(aValue, startCol, startRow, firstEndCol, firstEndRow);

				StringValue bValue = b.value;
				boolean bParsed = aParsed && ColorUtil.parseAddress(bValue, secondStartCol, secondStartRow, endCol, endRow);

				if (aParsed && bParsed) {
					int maxCol = MathUtil.maxInt(startCol.value, secondStartCol.value);
					int minEndCol = MathUtil.minInt(firstEndCol.value, endCol.value);
					int maxRow = MathUtil.maxInt(startRow.value, secondStartRow.value);
					int minEndRow = MathUtil.minInt(firstEndRow.value, endRow.value);

					int left = maxCol;
					int right = minEndCol;
					int top = maxRow;
					int bottom = minEndRow;

					// Only a non-empty overlap of the two areas gives text, otherwise result stays
					// null. For example, columns 2..5 and 4..8 overlap on 4..5.
					if (left <= right && top <= bottom) {
						result = ColorUtil.formatRange(top, left, false, false);
					}
				}

				if (a != null) {
					a.release();
				}

				if (b != null) {
					b.release();
				}
			} else {
				// Invalid operands are put back as a then b, in their original order, before the
				// space literal goes to concatRepeat.
				evaluator.pushResult(a);
				evaluator.pushResult(b);

				StringValue literal = new StringValue(" ");
				result = concatRepeat(evaluator, literal);
			}
		}

		return result;
	}
}
