/*
 * MROUND spreadsheet function. onComputed rounds its first operand to the nearest multiple of the
 * second and stores either a NumericFormat or an ErrorValue in cachedResult. Range references are
 * rejected, error operands pass their own error through, and operands that are not numbers give
 * the invalid-value error.
 */
package formula;

public final class MroundFunction extends SpreadsheetFunction {
   public MroundFunction() {
      super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_mround, new StringValue("MROUND"), CellType._ct_number, NumberDataType._dt_general, 2, 2, new StringValue("The MROUND() function returns a number rounded to the desired multiple."));
      this.stale = true;
      this.setInlineArgs(true);
   }

   @Override
   public final SpreadsheetFunction createInstance() {
      return new MroundFunction();
   }

   @Override
   public final void onComputed(CellReference cellRef, ArgList args, ValueList values) {
      Expression numberOperand = CurrencyData.get(args, 0);
      Expression multipleOperand = CurrencyData.get(args, 1);
      CellError error = new CellError();
      // An AreaRef in either position gives the invalid-value error before either type is asked
      // for.
      if(numberOperand instanceof AreaRef || multipleOperand instanceof AreaRef) {
         this.cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
      } else {
         CellType numberType = numberOperand.getValueType(cellRef, values);
         CellType multipleType = multipleOperand.getValueType(cellRef, values);
         if(numberType == CellType._ct_number && multipleType == CellType._ct_number) {
            double number = FormulaFunctions.getOperandNumber(numberOperand, cellRef, values, error);
            double multiple = FormulaFunctions.getOperandNumber(multipleOperand, cellRef, values, error);
            // A zero multiple gives 0 for any number, so no division by zero takes place.
            if(multiple != 0.0D) {
               // Opposite signs give the invalid-number error. A zero number matches neither test,
               // so MROUND(0, -3) is 0.
               if(number < 0.0D && multiple > 0.0D || number > 0.0D && multiple < 0.0D) {
                  this.cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_number);
               } else {
                  // Adding 0.5 before the floor rounds the quotient to the nearest whole number,
                  // with ties going up. 7 and 3 give floor(2.83) = 2, so 6. 7.5 and 3 give
                  // floor(3.0) = 3, so 9. -7 and -3 give -6.
                  double rounded = multiple * MathUtil.floor(number / multiple + 0.5D);
                  this.cachedResult = new NumericFormat(null, rounded, false);
               }
            } else {
               this.cachedResult = new NumericFormat(null, 0.0D, false);
            }
         } else if(numberType == CellType._ct_error_value) {
            this.cachedResult = new ErrorValue(null, numberOperand.getError(cellRef, values));
         } else if(numberType != CellType._ct_number) {
            this.cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
         } else if(multipleType == CellType._ct_error_value) {
            this.cachedResult = new ErrorValue(null, multipleOperand.getError(cellRef, values));
         } else if(multipleType != CellType._ct_number) {
            this.cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
         }
      }

      error.release();
   }
}
