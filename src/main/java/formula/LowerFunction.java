/*
 * LOWER spreadsheet function. onComputed evaluates its operand as text for the calling cell and
 * stores a lower-case copy as a TextValue in cachedResult. A range of several cells, or a null
 * evaluation, leaves resultType as the error type, and the invalid-value error then serves as the
 * fallback.
 */
package formula;

public final class LowerFunction extends SpreadsheetFunction {
   public LowerFunction() {
      super(FunctionCategory.STRING, FormulaFunction._fn_lower, new StringValue("LOWER"), CellType._ct_text, NumberDataType._dt_general, 1, 1, new StringValue("The LOWER() function converts all the letters in a text string to lower case."));
      stale = true;
   }

   @Override
   public final SpreadsheetFunction createInstance() {
      return new LowerFunction();
   }

   @Override
   public final void onComputed(CellReference cellRef, ArgList args, ValueList values) {
      this.resultType = CellType._ct_error_value;
      WorksheetError errorCode = WorksheetError._wse_invalid_value;
      Expression operand = CurrencyData.get(args, 0);
      // A range covering several cells skips evaluation, so resultType keeps the error type set
      // above.
      if(!FormulaFunctions.isMultiCellRange(operand, cellRef)) {
         StringValue text;
         this.resultType = CellType._ct_text;
         operand = FormulaFunctions.dereferenceOperand(operand, cellRef);
         CellError error = new CellError();
         if(operand != null) {
            text = operand.evaluateValue(cellRef, TriBool._invalid_bool, values, error);
         } else {
            // When dereferencing yields null, the operand is treated as empty text rather than as
            // an error.
            text = CurrencyData.getEmptyString();
         }

         if(text != null) {
            StringValue lowered = text.toLowerCase();
            this.cachedResult = new TextValue(null, lowered, false);
            // Only the evaluated text is released here; the lowered copy is passed to the new
            // TextValue.
            text.release();
         } else {
            this.resultType = CellType._ct_error_value;
         }

         error.release();
      }

      // This fallback creates the invalid-value error only when nothing was stored in
      // cachedResult.
      if(this.cachedResult == null) {
         this.cachedResult = new ErrorValue(null, errorCode);
      }

   }
}
