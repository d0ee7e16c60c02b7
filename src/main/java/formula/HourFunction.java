/*
 * Spreadsheet HOUR function. resultTypeFor checks the first argument before evaluation and caches
 * an invalid-value error when it is a range or is not a number. evaluateNumeric reads a single
 * numeric argument as a date and stores its hour in the accumulator's total. It sets an
 * invalid-arguments error when the expression is null, when count is not 1, or when the argument
 * is not a number.
 */
package formula;

public final class HourFunction extends SpreadsheetFunction {
   public HourFunction() {
      super(FunctionCategory.DATE_TIME, FormulaFunction._fn_hour, new StringValue("HOUR"), CellType._ct_number, NumberDataType._dt_general, 1, 1, new StringValue("The HOUR() function returns the hour of the date argument."));
      this.stale = true;
   }

   public final SpreadsheetFunction createInstance() {
      return new HourFunction();
   }

   public final CellType resultTypeFor(CellReference cell, ArgList args, ValueList values, DataTypeHolder dataType, CellError error) {
      CellType type = this.resultType;
      Expression first = CurrencyData.getItem(args, 0);
      // A range reference is rejected outright, even one that would resolve to a single number.
      if (!(first instanceof AreaRef)) {
         CellType argType = first.getValueType(cell, values);
         if (argType != CellType._ct_number) {
            type = CellType._ct_error_value;
         }
      } else {
         type = CellType._ct_error_value;
      }

      // The cached error result is set only on this path; a valid argument leaves any earlier
      // cached value untouched.
      if (type == CellType._ct_error_value) {
         this.cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
      }

      return type;
   }

   public final void evaluateNumeric(CellReference cell, Expression expression, Accumulator accumulator, int index, int count, ProxyCell proxy, ValueList values, CellError error) {
      if (expression != null && count == 1) {
         CellType type = expression.getValueType(cell, values);
         if (type == CellType._ct_number) {
            DateValue date = expression.getDirectValue(cell, values, error);
            // A null date from a number argument yields hour 0 rather than an error.
            if (date != null) {
               if (accumulator != null) {
                  accumulator.total = CurrencyData.getHour(date, true);
               }

               // The date is released once its hour has been taken.
               if (date != null) {
                  date.release();
               }
            } else if (accumulator != null) {
               accumulator.total = 0.0;
            }
         } else {
            error.errorType = WorksheetError._wse_invalid_args;
         }
      } else {
         error.errorType = WorksheetError._wse_invalid_args;
      }

   }
}
