/*
 * Keeps the comparison data for a cell-value rule. update parses the rule's first term string, and
 * for numeric rules the second, into a lower bound, an upper bound, a text pattern and the
 * isFormula flag. The evaluator from createChild reads these for each cell. setRule must come
 * before update, because update reads the rule's items.
 */
package formula;

final class CellValueRule extends FormatRule2
{
	private AlignmentProps rule = null;
	private double lowerBound = 0.0D;
	private double upperBound = 0.0D;
	private StringValue pattern = new StringValue("");
	private boolean isFormula = true;

	public final void setRule(AlignmentProps rule)
	{
		this.rule = rule;
	}

	public final AlignmentProps getRule()
	{
		return this.rule;
	}

	public final double getLowerBound()
	{
		return this.lowerBound;
	}

	public final double getUpperBound()
	{
		return this.upperBound;
	}

	/**
	 * Releases the old pattern and stores a copy from CurrencyData.copyElcOrDefault. The caller
	 * still owns and releases the string it passed in.
	 */
	private void setPattern(StringValue pattern)
	{
		if (this.pattern != null)
		{
			this.pattern.release();
			this.pattern = null;
		}

		this.pattern = CurrencyData.copyElcOrDefault(pattern, true, TriBool._invalid_bool);
	}

	public final StringValue getPattern()
	{
		return this.pattern;
	}

	public final boolean isFormula()
	{
		return this.isFormula;
	}

	public CellValueRule()
	{
	}

	@Override
	public final void onReleased()
	{
		this.rule = null;
		if (this.pattern != null)
		{
			this.pattern.release();
			this.pattern = null;
		}

	}

	@Override
	public final void update(SheetModel sheet, int row, int col, boolean flag)
	{
		ValueList termRules = this.rule.getItems();
		StringValue formula = CurrencyData.getAt(termRules, 0);
		// An empty or missing first term leaves the earlier bounds and pattern as they were.
		if(CurrencyData.lengthOrZero(formula) > 0) {
			if(this.getType() != CondFormatType._cfrt_beginswith && this.getType() != CondFormatType._cfrt_endswith) {
				if(this.getType() != CondFormatType._cfrt_containstext && this.getType() != CondFormatType._cfrt_notcontainstext) {
					// The lower bound is always parsed from the term, even when the term turns out
					// to be quoted text.
					this.lowerBound = formula.toDouble();
					// a quoted value is compared as text
					if(CurrencyData.charAtIndex(formula, 0) == '"' && CurrencyData.charAtIndex(formula, CurrencyData.lengthOfElc(formula) - 1) == '"') {
						// Example: the term "abc" in quotes has length 5, so the substring
						// starting at 1 with length 3 gives abc.
						StringValue unquoted = CurrencyData.substring(formula, 1, CurrencyData.lengthOfElc(formula) - 2);
						this.setPattern(unquoted);
						if(unquoted != null) {
							unquoted.release();
						}

						this.isFormula = false;
					}

					// A second term, when present, sets the upper bound that between and
					// not-between use.
					StringValue upperValue = CurrencyData.getAt(termRules, 1);
					if(upperValue != null) {
						this.upperBound = upperValue.toDouble();
					}
				} else {
					// the searched text is the quoted argument of SEARCH("...",
					int searchStart = CurrencyData.indexOfText(formula, "SEARCH(\"");
					int searchEnd = CurrencyData.indexOfText(formula, "\",");
					if(searchStart != -1 && searchEnd != -1) {
						// "SEARCH(\"" is 8 characters long. For SEARCH("ab",A1), searchStart is 0
						// and the quote-comma pair is at 10, so the substring starts at 8 with
						// length 2, giving ab.
						StringValue searchText = CurrencyData.substring(formula, searchStart + 8, searchEnd - searchStart - 8);
						this.setPattern(searchText);
						if(searchText != null) {
							searchText.release();
						}
					}
				}
			} else {
				StringValue text = CurrencyData.getAt(termRules, 0);
				if(CurrencyData.lengthOrZero(text) > 0) {
					int beginningIndex = CurrencyData.indexOfText(text, "=\"");
					if(beginningIndex != -1 && CurrencyData.charAtIndex(text, CurrencyData.lengthOfElc(text) - 1) == '"') {
						// Example: in LEFT(A1,2)="ab", the equals-quote pair is at 10 and the
						// length is 15, so the substring starts at 12 with length 15 - 10 - 3 = 2,
						// giving ab.
						StringValue tmp = CurrencyData.substring(text, beginningIndex + 2, CurrencyData.lengthOfElc(text) - beginningIndex - 3);
						this.setPattern(tmp);
						if(tmp != null) {
							tmp.release();
						}
					}
				}
			}
		}
	}

	@Override
	public final ShapeHolderContainer getRenderStyle()
	{
		// setRule must have been called before this.
		return this.rule.getTarget();
	}

	@Override
	public final ChildNode createChild()
	{
		this.child = new CellValueEvaluator(this);
		return this.child;
	}
}
