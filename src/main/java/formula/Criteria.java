/*
 * Tests a single operand, an Expression evaluated at a CellReference, against one stored
 * condition: an operator plus a number, an error code or a text. matches picks a helper by the
 * value type fixed at construction. Under the two text-match operators, text conditions are
 * compared with a wildcard pattern that compilePattern builds from the upper-cased criterion on
 * first use and keeps in pattern. Other operators on a text condition apply only to numeric
 * operands, by reading the criterion as a number. onReleased releases the criterion text and the
 * compiled pattern.
 */
package formula;

public final class Criteria extends DocumentLayoutHelper
{
  public Criteria(CellCriteriaType operator, CellType valueType, double number) {
    this.operator = CellCriteriaType._cct_invalid;
    this.criterion = null;
    this.valueType = CellType._ct_error_value;
    this.errorCode = WorksheetError._wse_no_error;
    this.number = 0;
    this.pattern = null;
    this.operator = operator;
    criterion = null;
    this.valueType = valueType;
    this.number = number;
    errorCode = WorksheetError._wse_no_error;
    pattern = null;
  }
  
  public Criteria(CellCriteriaType operator, CellType valueType, WorksheetError errorCode) {
    this.operator = CellCriteriaType._cct_invalid;
    this.criterion = null;
    this.valueType = CellType._ct_error_value;
    this.errorCode = WorksheetError._wse_no_error;
    this.number = 0;
    this.pattern = null;
    this.operator = operator;
    criterion = null;
    this.valueType = valueType;
    number = 0;
    this.errorCode = errorCode;
    pattern = null;
  }
  
  /**
   * Fixes the value type to text, so matches always routes to matchText, and number stays 0 until
   * that method converts the criterion.
   */
  public Criteria(CellCriteriaType operator, StringValue text) {
    this.operator = CellCriteriaType._cct_invalid;
    this.criterion = null;
    this.valueType = CellType._ct_error_value;
    this.errorCode = WorksheetError._wse_no_error;
    this.number = 0;
    this.pattern = null;
    this.operator = operator;
    criterion = CurrencyData.copyElcOrDefault(text, false, TriBool._invalid_bool);
    valueType = CellType._ct_text;
    number = 0;
    errorCode = WorksheetError._wse_no_error;
    pattern = null;
  }
  
  @Override
  public final void onReleased() {
    if (criterion != null) {
      criterion.release();
      criterion = null;
    }
    CurrencyData.clearList(pattern);
    if (pattern != null) {
      pattern.release();
      pattern = null;
    }
  }
  
  /**
   * Value types not listed in the switch give false, and _ct_empty follows the text rules.
   */
  public final boolean matches(CellReference ref, Expression expr, ValueList refs) {
    boolean result = false;
    switch (valueType) {
      case _ct_empty:
      case _ct_text:
        result = matchText(ref, expr, refs);
        break;
      case _ct_number:
        result = matchNumber(ref, expr, refs);
        break;
      case _ct_logical:
        result = matchLogical(ref, expr, refs);
        break;
      case _ct_error_value:
        result = matchError(ref, expr, refs);
        break;
    }
    return result;
  }
  
  /**
   * Under the text-match operators, an empty operand matches only when the criterion is empty too
   * and the operator is _cct_text_match. A non-empty operand goes through matchWildcard, with the
   * result inverted for _cct_no_text_match.
   */
  private boolean matchText(CellReference ref, Expression expr, ValueList refs) {
    boolean yes = true;
    boolean result = false;
    CellError error = new CellError();
    if (operator == CellCriteriaType._cct_text_match || operator == CellCriteriaType._cct_no_text_match) {
      StringValue text = FormulaFunctions.getOperandText(expr, ref, TriBool._invalid_bool, refs, error);
      if (operator == CellCriteriaType._cct_text_match || operator == CellCriteriaType._cct_no_text_match) {
        if (CurrencyData.isLengthZero(text)) {
          if (CurrencyData.isLengthZero(criterion)) {
            result = operator == CellCriteriaType._cct_text_match? yes: false;
          }
        } else {
          boolean wildcardMatch = matchWildcard(text);
          result = operator == CellCriteriaType._cct_no_text_match? (wildcardMatch? false: yes): wildcardMatch;
        }
      } else {
        int cmp = CurrencyData.compareIgnoreCase(criterion, text);
        switch (operator) {
          case _cct_less_than:
            result = cmp < 0? yes: false;
            break;
          case _cct_greater_than:
            result = cmp > 0? yes: false;
            break;
          case _cct_less_or_equal:
            result = cmp <= 0? yes: false;
            break;
          case _cct_greater_or_equal:
            result = cmp >= 0? yes: false;
            break;
          case _cct_equal:
            result = cmp == 0? yes: false;
            break;
          case _cct_not_equal:
            result = cmp != 0? yes: false;
            break;
        }
      }
      if (text != null) text.release();
    } else {
      CellType type = FormulaFunctions.getValueType(expr, ref, refs);
      // Only numeric operands are compared here: the criterion is read as a number into the number
      // field, overwriting it, and matchNumber does the comparison. Any other operand type gives
      // false.
      if (type == CellType._ct_number) {
        number = criterion.toDouble();
        result = matchNumber(ref, expr, refs);
      }
    }
    error.release();
    return result;
  }
  
  /**
   * Upper-cases the operand to match the upper-cased pattern. When the compiled pattern is empty,
   * for example for an empty criterion, it falls back to a case-insensitive equality test.
   */
  private boolean matchWildcard(StringValue text) {
    boolean yes = true;
    compilePattern();
    boolean result;
    if (!(CurrencyData.isEmptyList(pattern))) {
      StringValue upper = text.toUpperCase();
      ValueList refs = CurrencyData.newDefault();
      // Matching runs on a copy of the cached parts, because matchPatternAt drops parts from the
      // list it is given and pattern is reused by later calls.
      CurrencyData.addAllItems(refs, pattern, false);
      result = matchPatternAt(refs, upper, 0, yes);
      if (refs != null) refs.release();
    } else {
      int cmp = CurrencyData.compareIgnoreCase(criterion, text);
      result = cmp == 0? yes: false;
    }
    return result;
  }
  
  /**
   * Recursive matcher over the compiled parts, where a null part stands for '*', an empty part for
   * '?' and anything else is a literal. When flag is true, the next literal must start exactly at
   * index; a '*' clears the flag so the literal may be found anywhere later. Example: parts A,
   * star, B against AXB. A is found at 0, the star recurses unanchored from 1, and B is found at 2
   * and ends at length 3, giving true.
   */
  private boolean matchPatternAt(ValueList list, StringValue text, int index, boolean flag) {
    boolean result = false;
    StringValue part = CurrencyData.dropFirst(list, false);
    // A '*' as the last part matches the rest of the text, whatever its length.
    if (part == null) {
      if (!(CurrencyData.isEmptyList(list))) {
        return matchPatternAt(list, text, index, false);
      }
      return true;
    }
    int partLength = CurrencyData.lengthOrZero(part);
    int textLength = CurrencyData.lengthOrZero(text);
    int found;
    // A '?' consumes one character. As the last part it matches only when index is exactly
    // textLength minus one, and an index at or past the end gives false.
    if (partLength == 0) {
      if (index < textLength) {
        if (!(CurrencyData.isEmptyList(list))) {
          return matchPatternAt(list, text, index + 1, flag);
        }
        result = index + 1 == textLength? true: false;
      }
    } else {
      // When unanchored, the loop retries from the next occurrence until the rest matches or no
      // occurrence is left; when anchored, it runs once.
      do {
        if ((found = CurrencyData.indexOfAt(text, part, index)) != -1) {
          if (flag && found != index) {
            return result;
          }
          if (!(CurrencyData.isEmptyList(list))) {
            // Each retry works on a fresh copy of the remaining parts, because the recursive call
            // drops parts from its list.
            ValueList rest = CurrencyData.newDefault();
            CurrencyData.addAllItems(rest, list, false);
            result = matchPatternAt(rest, text, found + partLength, true);
            if (rest != null) rest.release();
          } else if (found + partLength == textLength) {
            result = true;
          }
          index = found + 1;
        }
      } while (!result && found != -1 && !flag);
      return result;
    }
    return result;
  }
  
  /**
   * Runs once, and pattern stays cached until onReleased. Literal runs are gathered into one
   * buffer, which is flushed as a part before each wildcard. '~' makes the next character literal,
   * so the criterion A~*B* becomes the parts A*B and a star.
   */
  private void compilePattern() {
    if (pattern == null) {
      pattern = CurrencyData.newDefault();
      int count = CurrencyData.lengthOrZero(criterion);
      StringValue upperCriterion = criterion.toUpperCase();
      if (count > 0) {
        boolean flag = false;
        TextBuffer body = null;
        for (int i = 0; i < count; ++i) {
          char ch = CurrencyData.charAtIndex(upperCriterion, i);
          boolean append;
          if (flag) {
            append = true;
            flag = false;
          } else if (ch == '~') {
            append = false;
            flag = true;
          } else if (ch == '*') {
            if (body != null) {
              CurrencyData.appendPart(pattern, body, false);
              body = null;
            }
            CurrencyData.appendPart(pattern, (DocumentLayoutHelper)null, false);
            append = false;
          } else if (ch == '?') {
            if (body != null) {
              CurrencyData.appendPart(pattern, body, false);
              body = null;
            }
            CurrencyData.appendPart(pattern, new StringValue(), false);
            append = false;
          } else {
            append = true;
          }
          if (append) {
            if (body == null) {
              body = CurrencyData.newBuilder();
            }
            CurrencyData.appendChar(body, ch);
          }
        }
        if (body != null) {
          CurrencyData.appendPart(pattern, body, false);
        }
      }
    }
  }
  
  /**
   * An empty operand matches only _cct_not_equal. Text is compared only under _cct_equal, and only
   * when canReadAsNumber accepts it. An operand error gives false. The text-match operators act
   * as equal and not equal.
   */
  private boolean matchNumber(CellReference ref, Expression expr, ValueList refs) {
    boolean result = false;
    boolean yes = true;
    CellError error = new CellError();
    CellType type = FormulaFunctions.getValueType(expr, ref, refs);
    if (type == CellType._ct_empty) {
      if (operator == CellCriteriaType._cct_not_equal) {
        result = yes;
      }
    } else if (type == CellType._ct_number || (type == CellType._ct_text && operator == CellCriteriaType._cct_equal && FormulaFunctions.canReadAsNumber(expr, ref, true, refs, error))) {
      double value = FormulaFunctions.getOperandNumber(expr, ref, refs, error);
      if (!(error.isError())) {
        int cmp = CurrencyData.compareDoubles(value, number);
        switch (operator) {
          case _cct_less_than:
            result = cmp < 0? yes: false;
            break;
          case _cct_greater_than:
            result = cmp > 0? yes: false;
            break;
          case _cct_less_or_equal:
            result = cmp <= 0? yes: false;
            break;
          case _cct_greater_or_equal:
            result = cmp >= 0? yes: false;
            break;
          case _cct_equal:
          case _cct_text_match:
            result = cmp == 0? yes: false;
            break;
          case _cct_not_equal:
          case _cct_no_text_match:
            result = cmp != 0? yes: false;
            break;
        }
      }
    }
    error.release();
    return result;
  }
  
  /**
   * Empty operands match only _cct_not_equal. Logical operands are compared with the criterion
   * number read as a boolean, where any non-zero value means TRUE. Every other operand type or
   * operator gives false.
   */
  private boolean matchLogical(CellReference ref, Expression expr, ValueList refs) {
    CellError error = new CellError();
    CellType type = FormulaFunctions.getValueType(expr, ref, refs);
    boolean result = type == CellType._ct_empty && operator == CellCriteriaType._cct_not_equal;
    if (type == CellType._ct_logical) {
      boolean logical = FormulaFunctions.getOperandBoolean(expr, ref, refs, error);
      boolean matched = (number != 0.0? true: false) == logical;
      switch (operator) {
        case _cct_equal:
          result = matched;
          break;
        case _cct_not_equal:
          result = matched? false: true;
          break;
      }
    }
    error.release();
    return result;
  }
  
  /**
   * An empty operand is compared like an error value, using whatever error code the expression
   * reports, and a null expression counts as no error. Only _cct_equal and _cct_not_equal can give
   * true.
   */
  private boolean matchError(CellReference ref, Expression expr, ValueList refs) {
    boolean result = false;
    CellError error = new CellError();
    CellType type = FormulaFunctions.getValueType(expr, ref, refs);
    if (type == CellType._ct_error_value || type == CellType._ct_empty) {
      WorksheetError cellError = expr != null ? expr.getError(ref, refs) : WorksheetError._wse_no_error;
      boolean matched = errorCode == cellError? true: false;
      switch (operator) {
        case _cct_equal:
          result = matched;
          break;
        case _cct_not_equal:
          result = matched? false: true;
          break;
      }
    }
    error.release();
    return result;
  }
  
  private CellCriteriaType operator;
  private StringValue criterion;
  private CellType valueType;
  private WorksheetError errorCode;
  /**
   * Also receives the converted criterion when matchText compares a text condition against a
   * number.
   */
  private double number;
  /**
   * Null until compilePattern runs; after that it holds the cached parts.
   */
  private ValueList pattern;
}
