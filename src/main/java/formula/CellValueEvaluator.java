/*
 * Tests one cell against a cell-value rule, using the bounds and text pattern that the rule's
 * update parsed. The operator selects one of three tests. Equal and not-equal compare text against
 * the pattern when the rule holds a quoted value, and otherwise compare numbers against the lower
 * bound. Begins-with, ends-with, contains and not-contains search the cell's text for the pattern.
 * Every other operator compares numbers against the bounds.
 */
package formula;

final class CellValueEvaluator extends RuleEvaluator
{
	public CellValueEvaluator(CellValueRule parentRule)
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
		boolean result = false;
		CellData2 cell = sheet.getCell(col, row);
		CellReference reference = new CellReference(sheet, col, row);
		CellError error = new CellError();
		// Missing and empty cells never match under any operator.
		if(cell != null && cell.getValueType() != CellType._ct_empty) {
			CellValueRule rule = (CellValueRule) this.getParent();
			// The pattern check applies to numeric operators as well; the pattern starts as an
			// empty string and becomes null only after release.
			if(rule != null && rule.getRule() != null && rule.getPattern() != null) {
				if(rule.getRule().getAlignment() == CondFormatOperator._cfrot_equal || rule.getRule().getAlignment() == CondFormatOperator._cfrot_notequal) {
					// isFormula is false only when update found a quoted value. The cell's text is
					// then compared with the pattern through CurrencyData.equalsIgnoreCase3.
					if(!rule.isFormula()) {
						StringValue text = cell.getTextValue(error);
						if(text != null) {
							switch(rule.getRule().getAlignment()) {
							case _cfrot_equal:
								if(CurrencyData.equalsIgnoreCase3(text, rule.getPattern())) {
									result = true;
								} else {
									result = false;
								}
								break;
							case _cfrot_notequal:
								if(!CurrencyData.equalsIgnoreCase3(text, rule.getPattern())) {
									result = true;
								} else {
									result = false;
								}
								break;
							default:
								result = false;
							}

							if(text != null) {
								text.release();
							}
						} else {
							// A cell with no text value matches neither equal nor not-equal.
							result = false;
						}
					} else {
						error.errorType = WorksheetError._wse_no_error;
						CellType type = cell.getValueType();
						ValueList values = CurrencyData.newDefault();
						// Non-number cells fail both numeric operators. A number equal to the
						// lower bound matches equal; for example, 5 against 5.
						if(type == CellType._ct_number) {
							double value = cell.getNumericValue(error);
							if(!error.isError()) {
								switch(rule.getRule().getAlignment()) {
								case _cfrot_equal:
									if(value == rule.getLowerBound()) {
										result = true;
									}
									break;
								case _cfrot_notequal:
									if(value != rule.getLowerBound()) {
										result = true;
									}
								}
							}
						}

						CurrencyData.releaseList(values);
						if(values != null) {
							values.release();
						}
					}
				} else if(rule.getRule().getAlignment() != CondFormatOperator._cfrot_beginswith && rule.getRule().getAlignment() != CondFormatOperator._cfrot_endswith && rule.getRule().getAlignment() != CondFormatOperator._cfrot_containstext && rule.getRule().getAlignment() != CondFormatOperator._cfrot_notcontains) {
					// Numeric operators only. Any cell that is not a number, or whose value fails
					// to read, stays false.
					error.errorType = WorksheetError._wse_no_error;
					CellType type = cell.getValueType();
					ValueList values = CurrencyData.newDefault();
					if(type == CellType._ct_number) {
						double value = cell.getNumericValue(error);
						if(!error.isError()) {
							switch(rule.getRule().getAlignment()) {
							case _cfrot_between:
								// Between includes both ends: with bounds 10 and 20, the values 10
								// and 20 match and 21 does not.
								if(value >= rule.getLowerBound() && value <= rule.getUpperBound()) {
									result = true;
								}
								break;
							case _cfrot_greaterthan:
								if(value > rule.getLowerBound()) {
									result = true;
								}
								break;
							case _cfrot_greaterthanorequal:
								if(value >= rule.getLowerBound()) {
									result = true;
								}
								break;
							case _cfrot_lessthan:
								if(value < rule.getLowerBound()) {
									result = true;
								}
								break;
							case _cfrot_lessthanorequal:
								if(value <= rule.getLowerBound()) {
									result = true;
								}
								break;
							case _cfrot_notbetween:
								// Not-between excludes both ends: with bounds 10 and 20, 9 and 21
								// match and 10 does not.
								if(value < rule.getLowerBound() || value > rule.getUpperBound()) {
									result = true;
								}
							}
						}
					}

					CurrencyData.releaseList(values);
					if(values != null) {
						values.release();
					}
				} else {
					StringValue text = cell.getTextValue(error);
					if(text != null) {
						// The pattern's first position in the text drives the text operators below;
						// ends-with looks for it from the last place where it can start.
						int position = CurrencyData.indexOfText(text, rule.getPattern());
						switch(rule.getRule().getAlignment()) {
						case _cfrot_beginswith:
							if(position == 0) {
								result = true;
							}
							break;
						case _cfrot_endswith:
							// Example: for the text "report.txt" and the pattern ".txt", last is
							// 10 - 4 = 6, and the match holds only when searching from 6 finds the
							// pattern at 6. A pattern longer than the text makes last negative, so
							// it cannot match.
							int last = CurrencyData.lengthOfElc(text) - CurrencyData.lengthOfElc(rule.getPattern());
							if(last >= 0 && CurrencyData.indexOfFrom(text, rule.getPattern(), last) == last) {
								result = true;
							}
							break;
						case _cfrot_containstext:
							// A position of -1 means the pattern was not found anywhere in the
							// text.
							if(position != -1) {
								result = true;
							}
							break;
						case _cfrot_notcontains:
							if(position == -1) {
								result = true;
							}
						}

						if(text != null) {
							text.release();
						}
					}
				}
			}
		}

		reference.release();
		error.release();
		return result;
	}
}
