/*
 * Evaluates CLEAN by removing every character below space from the text of a single-value
 * argument. A multi-cell range gives an invalid-value error instead.
 */
package formula;

public final class CleanFunction extends SpreadsheetFunction {
   public CleanFunction() {
      super(FunctionCategory.STRING, FormulaFunction._fn_clean, new StringValue("CLEAN"), CellType._ct_text, NumberDataType._dt_general, 1, 1, new StringValue("The CLEAN() function removes non-printable characters."));
      this.stale = true;
      this.argMode = ArgKinds.ANY;
   }

   @Override
   public final SpreadsheetFunction createInstance() {
      return new CleanFunction();
   }

   @Override
   public final void onComputed(CellReference cellReference, ArgList argList, ValueList valueList) {
      // The result type starts as an error and becomes text only after the multi-cell check
      // passes.
      this.resultType = CellType._ct_error_value;
      WorksheetError error = WorksheetError._wse_invalid_value;
      Expression operand = CurrencyData.argAt(argList, 0);
      if (!FormulaFunctions.isMultiCellRange(operand, cellReference)) {
         operand = FormulaFunctions.dereferenceOperand(operand, cellReference);
         this.resultType = CellType._ct_text;
         CellError err = new CellError();
         StringValue srcText = FormulaFunctions.getOperandText(operand, cellReference, TriBool._invalid_bool, valueList, err);
         // The removals edit this buffer, and the source text stays as it is.
         TextBuffer buf = CurrencyData.newBuilderFromElc(srcText, true);

         // walk backwards so removals do not shift unvisited characters
         for(int i = CurrencyData.lengthOrZero((StringValue)buf) - 1; i >= 0; --i) {
            // Any char below 32 goes, so "a\tb\n" loses index 3, then index 1, and leaves "ab".
            if (CurrencyData.charAtIndex((StringValue)buf, i) < ' ') {
               CurrencyData.remove(buf, i, 1);
            }
         }

         // The buffer and the source text are both released after the TextValue is built from the
         // buffer.
         this.cachedResult = new TextValue((StringValue)null, buf, false);
         if (buf != null) {
            buf.release();
         }

         if (srcText != null) {
            srcText.release();
         }

         err.release();
      }

      // This only applies when no text result was produced, which is the multi-cell range case.
      if (this.cachedResult == null) {
         this.cachedResult = new ErrorValue((StringValue)null, error);
      }

   }
}
