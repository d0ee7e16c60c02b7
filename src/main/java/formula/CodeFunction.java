/*
 * Evaluates CODE by returning the numeric value of the first character of a single-value
 * argument's text. A multi-cell range, a null operand or empty text gives an invalid-value error.
 */
package formula;

public final class CodeFunction extends SpreadsheetFunction {
   public CodeFunction() {
      super(FunctionCategory.STRING, FormulaFunction._fn_code, new StringValue("CODE"), CellType._ct_number, NumberDataType._dt_general, 1, 1, new StringValue("The CODE() function returns the ASCII code of the first character of the text argument."));
      this.stale = true;
   }

   @Override
   public final SpreadsheetFunction createInstance() {
      return new CodeFunction();
   }

   @Override
   public final void onComputed(CellReference cellReference, ArgList argList, ValueList valueList) {
      // The error type is the default, and it changes to number only once a character is actually
      // read.
      this.resultType = CellType._ct_error_value;
      WorksheetError error = WorksheetError._wse_invalid_value;
      Expression operand = CurrencyData.argAt(argList, 0);
      if (!FormulaFunctions.isMultiCellRange(operand, cellReference)) {
         operand = FormulaFunctions.dereferenceOperand(operand, cellReference);
         if (operand != null) {
            CellError err = new CellError();
            StringValue text = FormulaFunctions.getOperandText(operand, cellReference, TriBool._invalid_bool, valueList, err);
            // Empty text leaves cachedResult unset, so the fallback below reports the error.
            if (!CurrencyData.isLengthZero(text)) {
               this.resultType = CellType._ct_number;
               // The char's 16-bit value becomes the number, so "Apple" gives 65.
               char ch = CurrencyData.charAtIndex(text, 0);
               this.cachedResult = new NumericFormat((StringValue)null, (double)ch, false);
            }

            if (text != null) {
               text.release();
            }

            err.release();
         }
      }

      // This fallback covers every path that did not produce a number.
      if (this.cachedResult == null) {
         this.cachedResult = new ErrorValue((StringValue)null, error);
      }

   }
}
