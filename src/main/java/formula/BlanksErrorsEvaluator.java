/*
 * Evaluates blanks and errors rules for one cell, choosing the test from the parent rule's type.
 * For the blanks types, a missing or empty cell, or one whose text value has zero length, is
 * blank. For the errors types, only a cell of error-value type matches. The "not" variants invert
 * the match, and any other rule type gives false.
 */
package formula;

final class BlanksErrorsEvaluator extends RuleEvaluator
{
	public BlanksErrorsEvaluator(BlanksErrorsRule parentRule)
	{
		super(parentRule);
	}

	@Override
	public final void onReleased()
	{
	}

	@Override
	public final boolean evaluate(SheetModel sheet, int col, int row)
	{
		// Every branch below assigns result, so this starting value is never returned.
		boolean result = true;
		CellData2 cell = sheet.getCell(col, row);
		CellError error = new CellError();
		BlanksErrorsRule rule = (BlanksErrorsRule) this.getParent();
		boolean isMatch;
		if (rule.getType() != CondFormatType._cfrt_containsblanks && rule.getType() != CondFormatType._cfrt_notcontainsblanks)
		{
			if (rule.getType() == CondFormatType._cfrt_containserrors || rule.getType() == CondFormatType._cfrt_notcontainserrors)
			{
				if (cell != null && cell.getValueType() == CellType._ct_error_value)
				{
					isMatch = true;
				}
				else
				{
					isMatch = false;
				}

				if (rule.getType() == CondFormatType._cfrt_notcontainserrors)
				{
					if (isMatch)
					{
						result = false;
					}
					else
					{
						result = true;
					}
				}
				else
				{
					result = isMatch;
				}
			}
			else
			{
				result = false;
			}
		}
		else
		{
			// A present, non-empty cell counts as blank only when its text value has zero length.
			// For example, a cell whose value reads as "" matches, while one reading as "x" does
			// not.
			if (cell != null && cell.getValueType() != CellType._ct_empty)
			{
				StringValue text = cell.getTextValue(error);
				isMatch = CurrencyData.isLengthZero(text);
				if (text != null)
				{
					text.release();
				}
			}
			else
			{
				isMatch = true;
			}

			if (rule.getType() == CondFormatType._cfrt_notcontainsblanks)
			{
				if (isMatch)
				{
					result = false;
				}
				else
				{
					result = true;
				}
			}
			else
			{
				result = isMatch;
			}
		}

		// The error object is only passed into the text read; its state never changes the result.
		error.release();
		return result;
	}
}
