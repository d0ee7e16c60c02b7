/*
 * Base node of a formula tree; its subclasses supply evaluation through the compute methods, along
 * with the array shape, cell lookup, reference collection and raw text. The final getters evaluate
 * lazily and cache. getValueType stores the type, and getText, getNumeric, getBoolean and getError
 * share one resultCached flag, so after any one of them runs, the others return their stored
 * fields without calling their compute method. evaluateValue, getNumber and getLogical convert the
 * cached type and results into text, number and logical form, each with its own cache. reset
 * clears every cache, and the parent chain leads up to the owning CellData2 and its sheet.
 */
package formula;

public class Expression extends DocumentLayoutHelper
{
  public Expression(DocumentLayoutHelper parent) {
    this.parent = null;
    parenthesized = false;
    valueType = CellType._ct_invalid;
    valueResult = null;
    numberCached = false;
    numberCache = 0;
    logicalCache = TriBool._invalid_bool;
    resultCached = false;
    textResult = null;
    numberResult = 0;
    logicalResult = false;
    errorResult = WorksheetError._wse_no_error;
    this.parent = parent;
    parenthesized = false;
    valueType = CellType._ct_invalid;
    valueResult = null;
    numberCached = false;
    numberCache = 0;
    logicalCache = TriBool._invalid_bool;
    resultCached = false;
    textResult = null;
    numberResult = 0;
    logicalResult = false;
    errorResult = WorksheetError._wse_no_error;
  }
  
  /**
   * Copies the evaluation state and caches of other and retains its two cached strings, so each
   * node releases its own reference in onReleased. A null other gives the same fresh state as the
   * first constructor.
   */
  public Expression(DocumentLayoutHelper parent, Expression other) {
    double zero = 0;
    boolean falseValue = false;
    this.parent = null;
    parenthesized = false;
    valueType = CellType._ct_invalid;
    this.valueResult = null;
    numberCached = false;
    numberCache = 0;
    logicalCache = TriBool._invalid_bool;
    resultCached = false;
    textResult = null;
    numberResult = 0;
    logicalResult = false;
    errorResult = WorksheetError._wse_no_error;
    this.parent = parent;
    parenthesized = other != null ? other.parenthesized : false;
    valueType = other != null ? other.valueType : CellType._ct_invalid;
    this.valueResult = other != null ? (StringValue)(other.valueResult == null ? null : other.valueResult.retain()) : null;
    numberCached = other != null ? other.numberCached : false;
    numberCache = other != null ? other.numberCache : 0.0;
    logicalCache = other != null ? other.logicalCache : TriBool._invalid_bool;
    resultCached = other != null ? other.resultCached : false;
    textResult = other != null ? (StringValue)(other.textResult == null ? null : other.textResult.retain()) : null;
    numberResult = other != null ? other.numberResult : zero;
    logicalResult = other != null ? other.logicalResult : falseValue;
    errorResult = other != null ? other.errorResult : WorksheetError._wse_no_error;
  }
  
  @Override
  public void onReleased() {
    if (valueResult != null) {
      valueResult.release();
      valueResult = null;
    }
    if (textResult != null) {
      textResult.release();
      textResult = null;
    }
  }
  
  public boolean isVolatile() {
    return false;
  }
  
  public Expression newInstance() {
    return null;
  }
  
  /**
   * Only parent is changed on the node that newInstance returns; its caches are whatever
   * newInstance set.
   */
  public final Expression withParent(DocumentLayoutHelper parent) {
    Expression copy = newInstance();
    copy.parent = parent;
    return copy;
  }
  
  public final Expression withSameParent() {
    return withParent(parent);
  }
  
  public final SheetModel getSheet() {
    CellData2 cell = findRangeNode();
    return cell != null ? cell.sheet : null;
  }
  
  /**
   * Walks up the parent chain to the first CellData2. Any other non-null parent is cast to
   * Expression, so parents must be one of these two kinds; a null parent ends the walk with null.
   */
  public final CellData2 findRangeNode() {
    CellData2 cell = null;
    if (parent instanceof CellData2) {
      cell = (CellData2)parent;
    } else if (parent != null) {
      cell = ((Expression)parent).findRangeNode();
    }
    return cell;
  }
  
  public FormatSpec evaluateArray(CellReference ref) {
    return null;
  }
  
  /**
   * A plain node is a 1 by 1 value; subclasses override the counts that cellCount and getCellAt
   * use.
   */
  public int getRowCount(CellReference ref) {
    int count = 1;
    return count;
  }
  
  public int getColumnCount(CellReference ref) {
    int count = 1;
    return count;
  }
  
  public int getSpan() {
    return -1;
  }
  
  public final int cellCount(CellReference ref) {
    return getColumnCount(ref) * getRowCount(ref);
  }
  
  /**
   * Only coordinate (0, 0) exists on a scalar node, and it returns the node itself. Any other
   * coordinate sets _wse_invalid_ref on a non-null error and returns null.
   */
  public Expression getCell(int column, int row, CellReference ref, CellError error) {
    Expression result = this;
    if (column != 0 || row != 0) {
      if (error != null) {
        error.errorType = WorksheetError._wse_invalid_ref;
      }
      result = null;
    }
    return result;
  }
  
  /**
   * Splits a flat index by the row count: with 3 rows, index 7 is passed to getCell as column 1
   * and row 2.
   */
  public final Expression getCellAt(int index, CellReference ref, CellError error) {
    int count = getRowCount(ref);
    return getCell(index % count, index / count, ref, error);
  }
  
  /**
   * The cell from getCell is cast to ValueRef and returned retained, so the caller owns one
   * reference and must release it.
   */
  public ValueRef getArrayCell(int column, int row, CellReference ref, ValueList refs, CellError error) {
    ValueRef cell = (ValueRef)getCell(column, row, ref, error);
    return (ValueRef)(cell == null? null: cell.retain());
  }
  
  public void accept(ShapeBounds2 bounds) {}
  
  /**
   * _ct_invalid marks the type as not yet computed, so a subclass whose computeValueType returns
   * it is asked again on every call.
   */
  public final CellType getValueType(CellReference ref, ValueList refs) {
    if (valueType == CellType._ct_invalid) {
      valueType = computeValueType(ref, refs);
    }
    return valueType;
  }
  
  public CellType computeValueType(CellReference ref, ValueList refs) {
    return CellType._ct_invalid;
  }
  
  /**
   * Builds the text form once per reset, chosen by type. Empty gives the shared empty string,
   * numbers are formatted with the flag passed on the first call, and logical and error values go
   * through their text converters. appendDoubleWithFlag gets true for _invalid_bool and _true and
   * false for any other flag. The result is returned retained for the caller to release.
   */
  public final StringValue evaluateValue(CellReference ref, TriBool flag, ValueList refs, CellError error) {
    boolean yes = true;
    if (valueResult == null) {
      CellType type = getValueType(ref, refs);
      switch (type) {
        case _ct_empty:
          valueResult = CurrencyData.getEmptyString();
          break;
        case _ct_text:
          valueResult = getText(ref, refs, error);
          break;
        case _ct_number:
          {
            double number = getNumeric(ref, refs, error);
            TextBuffer buffer = CurrencyData.newBuilder();
            CurrencyData.appendDoubleWithFlag(buffer, number, flag != TriBool._invalid_bool && flag != TriBool._true? false: yes);
            valueResult = buffer;
            break;
          }
        case _ct_logical:
          valueResult = FormulaFunctions.booleanToText(getBoolean(ref, refs, error));
          break;
        case _ct_error_value:
          valueResult = FormulaFunctions.errorCodeToText(getError(ref, refs));
          break;
      }
    }
    return (StringValue)(valueResult == null? null: valueResult.retain());
  }
  
  /**
   * Numeric form, cached in numberCache. Text is parsed, and unparsable text gives 0; TRUE gives 1
   * and FALSE gives 0; empty and error values give 0.
   */
  public final double getNumber(CellReference ref, ValueList refs, CellError error) {
    double result = 0;
    if (!numberCached) {
      numberCache = 0;
      CellType type = getValueType(ref, refs);
      switch (type) {
        case _ct_text:
          {
            StringValue text = getText(ref, refs, error);
            Accumulator acc = new Accumulator(0);
            if (FormulaFunctions.parseNumberText(text, acc)) {
              numberCache = acc.total;
            }
            if (text != null) text.release();
            break;
          }
        case _ct_number:
          result = getNumeric(ref, refs, error);
          numberCache = result;
          break;
        case _ct_logical:
          if (getBoolean(ref, refs, error)) {
            result = 1.0;
          }
          numberCache = result;
          break;
      }
      numberCached = true;
    }
    return numberCache;
  }
  
  /**
   * Logical form, cached in logicalCache. Text counts only if it parses as a boolean literal,
   * numbers are TRUE when non-zero, and empty or error values give FALSE.
   */
  public final boolean getLogical(CellReference ref, ValueList refs, CellError error) {
    if (logicalCache == TriBool._invalid_bool) {
      logicalCache = TriBool._false;
      CellType type = getValueType(ref, refs);
      switch (type) {
        case _ct_text:
          {
            StringValue text = getText(ref, refs, error);
            FlagHolder flag = new FlagHolder(false);
            if (FormulaFunctions.parseBooleanLiteral(text, flag)) {
              logicalCache = flag.enabled? TriBool._true: TriBool._false;
            }
            if (text != null) text.release();
            break;
          }
        case _ct_number:
          logicalCache = getNumeric(ref, refs, error) == 0.0? TriBool._false: TriBool._true;
          break;
        case _ct_logical:
          logicalCache = getBoolean(ref, refs, error)? TriBool._true: TriBool._false;
          break;
      }
    }
    return logicalCache == TriBool._true? true: false;
  }
  
  /**
   * The sheet's hasRangeChanges result picks the date system used to convert the serial number;
   * with no sheet, false is passed.
   */
  public final DateValue getDirectValue(CellReference ref, ValueList refs, CellError error) {
    SheetModel sheet = getSheet();
    boolean dateSystem = sheet != null ? sheet.hasRangeChanges() : false;
    return CurrencyData.fromSerialDate(getNumeric(ref, refs, error), dateSystem);
  }
  
  /**
   * Returns a retained reference that the caller must release, as the getters in this class do.
   */
  public final StringValue getText(CellReference ref, ValueList refs, CellError error) {
    if (!resultCached) {
      textResult = computeText(ref, refs, error);
      resultCached = true;
    }
    return (StringValue)(textResult == null? null: textResult.retain());
  }
  
  public StringValue computeText(CellReference ref, ValueList refs, CellError error) {
    return null;
  }
  
  public final double getNumeric(CellReference ref, ValueList refs, CellError error) {
    if (!resultCached) {
      numberResult = computeNumber(ref, refs, error);
      resultCached = true;
    }
    return numberResult;
  }
  
  public double computeNumber(CellReference ref, ValueList refs, CellError error) {
    return 0.0;
  }
  
  public final boolean getBoolean(CellReference ref, ValueList refs, CellError error) {
    if (!resultCached) {
      logicalResult = computeBoolean(ref, refs, error);
      resultCached = true;
    }
    return logicalResult;
  }
  
  public boolean computeBoolean(CellReference ref, ValueList refs, CellError error) {
    return false;
  }
  
  public final WorksheetError getError(CellReference ref, ValueList refs) {
    if (!resultCached) {
      errorResult = computeError(ref, refs);
      resultCached = true;
    }
    return errorResult;
  }
  
  public WorksheetError computeError(CellReference ref, ValueList refs) {
    return WorksheetError._wse_no_error;
  }
  
  /**
   * The default copy is the node itself with one more reference.
   */
  public Expression copyNode(CellReference ref, ValueList refs) {
    return (Expression)(this == null? null: retain());
  }
  
  public final ValueRef getArrayValue(CellReference ref, ValueList refs, TruthScope scope) {
    return computeArrayValue(ref, refs, scope);
  }
  
  public ValueRef computeArrayValue(CellReference ref, ValueList refs, TruthScope scope) {
    return null;
  }
  
  /**
   * Returns null when reference collection succeeds, after resolving each collected cell from last
   * to first. On failure it returns an ErrorValue carrying the error type. The list and the error
   * holder are released on both paths.
   */
  public final ValueRef compile(CellReference ref, ValueList refs) {
    CellError error = new CellError();
    ArgList argList = collectReferences(ref, refs, error);
    ErrorValue errorValue;
    if (!(error.isError())) {
      for (int i = CurrencyData.sizeOfList(argList) - 1; i >= 0; i--) {
        ((CellData2)CurrencyData.itemAt(argList, i)).resolve(refs, false);
      }
      errorValue = null;
    } else {
      errorValue = new ErrorValue(this, error.errorType);
    }
    if (argList != null) argList.release();
    error.release();
    return errorValue;
  }
  
  /**
   * Returns a new list that the caller releases. The default addReferences adds nothing, so a
   * plain node collects no references.
   */
  private ArgList collectReferences(CellReference ref, ValueList refs, CellError error) {
    ValueList list = CurrencyData.newDefault();
    addReferences(list, ref, refs, error);
    return list;
  }
  
  public void addReferences(ValueList list, CellReference ref, ValueList refs, CellError error) {}
  
  /**
   * When parenthesized, wraps the raw text in parentheses, so A1+1 shows as (A1+1), and releases
   * the raw text after copying it into the buffer. Otherwise the raw text is returned as is.
   */
  public final StringValue getDisplayText(boolean flag) {
    StringValue raw = getRawText(flag);
    StringValue text;
    if (parenthesized) {
      TextBuffer buffer = CurrencyData.newBuilderFromElc(raw,  false);
      text = buffer;
      if (text == null) {
        buffer = new TextBuffer();
        text = buffer;
      }
      CurrencyData.prependChar(buffer, '(');
      if (text == null) {
        buffer = new TextBuffer();
        text = buffer;
      }
      CurrencyData.appendChar(buffer, ')');
      if (raw != null) raw.release();
    } else {
      text = raw;
    }
    return text;
  }
  
  public StringValue getRawText(boolean flag) {
    return null;
  }
  
  /**
   * Drops every cached type and result so the next getter recomputes from the subclass; without
   * this call the getters keep returning the values cached before the inputs changed.
   */
  public void reset() {
    valueType = CellType._ct_invalid;
    if (valueResult != null) {
      valueResult.release();
      valueResult = null;
    }
    numberCached = false;
    numberCache = 0;
    logicalCache = TriBool._invalid_bool;
    resultCached = false;
    if (textResult != null) {
      textResult.release();
      textResult = null;
    }
    numberResult = 0;
    logicalResult = false;
    errorResult = WorksheetError._wse_no_error;
  }
  
  public void setSheet(SheetModel sheet) {}
  
  /**
   * Empty, number and logical values count as present, and text counts when it is empty or parses
   * as a number. Without strict, a volatile node's text and logical values do not count, and error
   * values never count.
   */
  public final boolean isPresent(CellReference ref, boolean strict, ValueList refs, CellError error) {
    boolean yes = true;
    switch (getValueType(ref, refs)) {
      case _ct_empty:
      case _ct_number:
        return yes;
      case _ct_text:
        if (!strict && isVolatile()) {
          return false;
        } else {
          StringValue text = getText(ref, refs, error);
          Accumulator acc = new Accumulator(0);
          boolean present;
          if (CurrencyData.isLengthZero(text) || FormulaFunctions.parseNumberText(text, acc)) {
            present = yes;
          } else {
            present = false;
          }
          if (text != null) text.release();
          return present;
        }
      case _ct_logical:
        if (!strict && isVolatile()) {
          return false;
        }
        return yes;
    }
    return false;
  }
  
  /**
   * Empty, number and logical values qualify, text only when it parses as a boolean literal, and
   * errors do not.
   */
  public final boolean isEmptyish(CellReference ref, ValueList refs, CellError error) {
    boolean yes = true;
    boolean result;
    switch (getValueType(ref, refs)) {
      case _ct_empty:
      case _ct_number:
      case _ct_logical:
        result = yes;
        break;
      case _ct_text:
        {
          StringValue text = getText(ref, refs, error);
          result = FormulaFunctions.parseBooleanLiteral(text, new FlagHolder(false));
          if (text != null) text.release();
          break;
        }
      default:
        result = false;
        break;
    }
    return result;
  }
  
  public Expression simplify(CellReference ref, ValueList refs, CellError error) {
    return this;
  }
  
  /**
   * Must be a CellData2 or another Expression for findRangeNode to work.
   */
  public DocumentLayoutHelper parent;
  public boolean parenthesized;
  private CellType valueType;
  private StringValue valueResult;
  private boolean numberCached;
  private double numberCache;
  private TriBool logicalCache;
  /**
   * One flag covers all four compute results, and only reset clears it.
   */
  private boolean resultCached;
  private StringValue textResult;
  private double numberResult;
  private boolean logicalResult;
  private WorksheetError errorResult;
}
