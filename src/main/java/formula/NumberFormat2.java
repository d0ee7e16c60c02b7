/*
 * Holds a number format code and the list of conditions built from the sections that
 * ColorUtil.splitFormatSections yields. The constructor only copies the code; conditions exist
 * only after buildConditions, which copy and setFormatCode call. formatNumber and formatIndex use
 * the first condition that accepts the value, while formatText uses the fourth section or the
 * first text-operator condition. The code string and every condition are owned here and released
 * in onReleased.
 */
package formula;

public final class NumberFormat2 extends DocumentLayoutHelper {
	/**
	 * Sections stay empty here, so buildConditions (or setFormatCode) must run before formatting;
	 * otherwise no condition is ever found.
	 */
	public NumberFormat2(StringValue format) {
		this.formatCode = null;
		this.sections = null;
		StringValue copy = null;
		if (format != null) {
			copy = format.duplicate();
		}
		this.formatCode = copy;
		this.sections = CurrencyData.newDefault();
		return;
	}
	
	@Override
	public final void onReleased() {
		if (this.formatCode != null) {
			this.formatCode.release();
			this.formatCode = null;
		}
		CurrencyData.clearList(this.sections);
		if (this.sections != null) {
			this.sections.release();
			this.sections = null;
		}
	}
	
	public final NumberFormat2 copy() {
		// This temporary copy is released once the constructor has duplicated it again.
		StringValue code = CurrencyData.copyStringOrDefault(this.formatCode, false, TriBool._true);
		NumberFormat2 clone = new NumberFormat2(code);
		if (code != null) {
			code.release();
		}
		clone.buildConditions();
		return clone;
	}
	
	/**
	 * Appends one condition per section without clearing sections first; setFormatCode clears them
	 * before calling this.
	 */
	public final void buildConditions() {
		ValueList components = CurrencyData.newDefault();
		ColorUtil.splitFormatSections(this.formatCode, components);
		int secCount = CurrencyData.countItems(components);
		int count = CurrencyData.sizeOf(components);
		for (int i = 0; i < count; i++) {
			StringValue fmtStr = CurrencyData.itemAt(components, i);
			NumberFormatOperator numberRule = NumberFormatOperator._nfo_none;
			// Operators follow section position. A single section gets none. Two sections give
			// greater-or-equal, then none. Three or more give greater-than, less-than and none,
			// with text for the fourth.
			if (i == 0 && secCount > 1) {
				numberRule = (secCount > 2) ? NumberFormatOperator._nfo_greater_than : NumberFormatOperator._nfo_greater_than_or_equal;
			} else if (i == 1 && secCount > 2) {
				numberRule = NumberFormatOperator._nfo_less_than;
			} else if (i == 3) {
				numberRule = NumberFormatOperator._nfo_text;
			}
			NumberFormatCondition condition = ColorUtil.createCondition(fmtStr, numberRule);
			CurrencyData.insertItem(this.sections, condition, false);
		}
		CurrencyData.clearList(components);
		if (components != null) {
			components.release();
		}
		return;
	}
	
	public final void setFormatCode(StringValue formatStr) {
		CurrencyData.clearList(this.sections);
		// Passing back the string from getFormatCode would otherwise release it before it is
		// duplicated.
		if (formatStr != this.formatCode) {
			if (this.formatCode != null) {
				this.formatCode.release();
				this.formatCode = null;
			}
			StringValue entry = null;
			if (formatStr != null) {
				StringValue fmtEntry = formatStr.duplicate();
				entry = fmtEntry;
			}
			this.formatCode = entry;
		}
		this.buildConditions();
	}
	
	public final StringValue formatNumber(double value, IndexedEntry lookup, boolean showZero) {
		StringValue result = null;
		boolean isPositive = true;
		int count = CurrencyData.sizeOf(this.sections);
		for (int i = 0; i < count; i++) {
			NumberFormatCondition condition = CurrencyData.itemAt(this.sections, i);
			// The first condition that accepts value wins, and a none condition accepts every
			// value.
			if (condition.matches(value)) {
				boolean isGeneral = CurrencyData.equalsIgnoreCaseString(condition.getFormula(), "General");
				if (isGeneral != false) {
					result = FormulaFunctions.formatGeneral(value);
				} else {
					// The second section is formatted with the positive flag false, every other
					// section with true.
					result = FormulaFunctions.formatValueWithPattern(value, condition.getFormula(), showZero, null, lookup, (i == 1) ? false : isPositive);
				}
				break;
			}
			NumberFormatOperator op = condition.getOperator();
			// A text condition never accepts a number, so reaching one ends the search by
			// rendering the value as plain text through the text pattern.
			if (op == NumberFormatOperator._nfo_text) {
				boolean isGeneral2 = CurrencyData.equalsIgnoreCaseString(condition.getFormula(), "General");
				if (isGeneral2 != false) {
					result = FormulaFunctions.formatGeneral(value);
				} else {
					ValueHolder buffer = new ValueHolder(CurrencyData.newBuilder());
					boolean useExponential = false;
					// Scientific form is used for a nonzero value with magnitude at least 1e11 or
					// below 1e-9; for example 2e11 and 5e-10 go scientific, while 123.5 and 0 are
					// written plainly.
					if (value != 0.0) {
						boolean check1 = value <= -1.0E11;
						boolean check2 = value >= 1.0E11;
						boolean check3 = value > -1.0E-9;
						boolean check4 = value < 1.0E-9;
						useExponential = (((check1 | check2) != false) || ((check3 & check4) != false)) != false;
					}
					if (useExponential != false) {
						CurrencyData.appendDoubleScientific((TextBuffer)buffer.value, value, -5);
					} else {
						CurrencyData.appendDouble((TextBuffer)buffer.value, value);
					}
					StringValue text = (StringValue)buffer.take();
					result = FormulaFunctions.formatTextWithPattern(text, condition.getFormula(), lookup);
					if (text != null) {
						text.release();
					}
				}
				break;
			}
		}
		// Null when no condition matched and no text condition was reached, which includes an
		// empty sections list.
		return result;
	}
	
	public final StringValue formatText(IndexedEntry lookup, StringValue text) {
		NumberFormatCondition textRule = null;
		// With exactly four sections the fourth is the text rule whatever its operator; otherwise
		// the first text-operator condition is used.
		if (CurrencyData.countItems(this.sections) == 4) {
			textRule = CurrencyData.itemAt(this.sections, 3);
		}
		if (textRule == null) {
			int count = CurrencyData.sizeOf(this.sections);
			for (int i = 0; i < count; i++) {
				NumberFormatCondition candidate = CurrencyData.itemAt(this.sections, i);
				NumberFormatOperator op = candidate.getOperator();
				if (op == NumberFormatOperator._nfo_text) {
					textRule = candidate;
					break;
				}
			}
		}
		StringValue result = null;
		if (textRule != null) {
			boolean isGeneral = CurrencyData.equalsIgnoreCaseString(textRule.getFormula(), "General");
			if (isGeneral != false) {
				// A General rule and a missing rule both return a duplicate of text, or null for
				// null text.
				StringValue formatted = (text == null) ? null : text.duplicate();
				result = formatted;
			} else {
				result = FormulaFunctions.formatTextWithPattern(text, textRule.getFormula(), lookup);
			}
		} else {
			StringValue defaultVal = (text == null) ? null : text.duplicate();
			result = defaultVal;
		}
		return result;
	}
	
	public final int formatIndex(CellData2 cell) {
		// -256 means no format index. It is returned for types other than number and text, for a
		// number no condition accepts, and for text unless there are exactly four sections.
		int idx = -256;
		CellType valueType = cell.getValueType();
		if (valueType != CellType._ct_text) {
			if (valueType == CellType._ct_number) {
				CellError err = new CellError();
				// Errors from getNumber go into err, which is then released without being checked.
				double value = cell.getNumber(err);
				int count = CurrencyData.sizeOf(this.sections);
				for (int i = 0; i < count; i++) {
					NumberFormatCondition condition = CurrencyData.itemAt(this.sections, i);
					boolean matched = condition.matches(value);
					if (matched) {
						idx = condition.getFormatIndex();
						break;
					}
				}
				if (err != null) {
					err.release();
				}
			}
		} else if (CurrencyData.countItems(this.sections) == 4) {
			NumberFormatCondition third = CurrencyData.itemAt(this.sections, 3);
			int catIdx = third.getFormatIndex();
			idx = catIdx;
		}
		return idx;
	}
	
	public final int getConditionCount() {
		return CurrencyData.countItems(this.sections);
	}
	
	public final NumberFormatCondition getCondition(int index) {
		return CurrencyData.itemAt(this.sections, index);
	}
	
	/**
	 * Returns the field itself, not a copy; releasing it would leave this object holding a
	 * released string.
	 */
	public final StringValue getFormatCode() {
		return this.formatCode;
	}
	
	/**
	 * other must be non-null because its field is read directly.
	 */
	public final boolean isSameFormat(NumberFormat2 other) {
		return CurrencyData.equalsIgnoreCase3(this.formatCode, other.formatCode);
	}
	
	private StringValue formatCode = null;
	private ValueList sections = null;
}
