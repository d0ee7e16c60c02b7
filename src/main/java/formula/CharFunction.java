/*
 * The CHAR spreadsheet function. It takes exactly one scalar argument and turns its numeric value
 * into a one-character text, or produces an invalid-value error when that fails.
 */
package formula;

public final class CharFunction extends SpreadsheetFunction {


  public CharFunction() {
    super(FunctionCategory.STRING, FormulaFunction._fn_char,
          new StringValue("CHAR"), CellType._ct_text, NumberDataType._dt_general,
          1, 1,
          new StringValue(
        "The CHAR() function returns a text that is the character of the ASCII code argument."));

    this.stale = true;
    this.argMode = ArgKinds.SCALAR;
  } // CharFunction


  //---------------------------------------------------------------------------
  // createInstance
  //---------------------------------------------------------------------------

  @Override
  public final SpreadsheetFunction createInstance() {
    return new CharFunction();
  } // createInstance


  //-- Implementation SpreadsheetFunction --------------------------------------

  @Override
  public final void onComputed(CellReference source, ArgList args, ValueList defList) {
    // An error is the assumed outcome; only a successful conversion switches resultType to text.
    resultType = CellType._ct_error_value;
    WorksheetError error = WorksheetError._wse_invalid_value;

    Expression operand0 = CurrencyData.elementAt(args, 0);

    // A multi-cell range as the argument skips conversion and leads to the error.
    if (!FormulaFunctions.isMultiCellRange(operand0, source)) {
      Expression value = FormulaFunctions.dereferenceOperand(operand0, source);

      CellError err = new CellError();
      if (FormulaFunctions.canReadAsNumber(value, source, true, defList, err)) {
        // The number is truncated to int and then to a 16-bit char. 65.9 gives code 65, while
        // 65536 wraps to code 0, which falls through to the error result.
        char code = (char) (int) FormulaFunctions.getOperandNumber(value, source, defList, err);
        if (code != '\0') {
          StringValue str = StringValue.ofChars(new char[] {code}, 1);
          resultType = CellType._ct_text;
          cachedResult = new TextValue((DocumentLayoutHelper)null, str, false);
        }
      }
      err.release();
    }

    if (cachedResult == null)
      cachedResult = new ErrorValue((DocumentLayoutHelper)null, error);

  } // onComputed


} // class CharFunction
