/*
 * The RIGHT spreadsheet function, taking one or two arguments and giving a text result.
 * resultTypeFor checks the arguments before evaluation and caches an invalid-value error when the
 * first is an area reference or a present second argument is non-numeric or negative.
 * evaluateString is called once per operand, with that operand's position in operationResult.
 * Position 0 appends the text to the shared buffer, position 1 supplies the character count, and
 * the tail is taken as soon as both the text and the count are known.
 */
package formula;

public final class RightFunction extends SpreadsheetFunction {


   public RightFunction()
   {
      super(FunctionCategory.STRING, FormulaFunction._fn_right, new StringValue("RIGHT"), CellType._ct_text, NumberDataType._dt_general, 1, 2, new StringValue("The RIGHT() function returns the specified number of characters from the end of a text string."));
      this.stale = true;
   }


   @Override
   public final SpreadsheetFunction createInstance()
   {
      return new RightFunction();
   }


   @Override
   public final CellType resultTypeFor(CellReference thisCell, ArgList argTypes, ValueList numericValues, DataTypeHolder dataTypes, CellError errorValue)
   {
      CellType                           _spreadsheetDataTypeReturn;
      int                           _intArgumentIndex;
      Expression _function;

      _spreadsheetDataTypeReturn = this.resultType;

      // An area reference as the first argument is rejected before any other check.
      if ((Expression) CurrencyData.getArg(argTypes, 0) instanceof AreaRef)
      {
         _spreadsheetDataTypeReturn = CellType._ct_error_value;
      }
      else
      {
         // The count is checked only when both arguments are present.
         if (CurrencyData.countArgs(argTypes) == this.maxArgs)
         {
            _intArgumentIndex = 1;

            _function = (Expression)CurrencyData.getArg(argTypes, _intArgumentIndex);

            // The count must have number type and must not be negative; zero passes.
            if (_function.getValueType(thisCell, numericValues) != CellType._ct_number)
            {
               _spreadsheetDataTypeReturn = CellType._ct_error_value;
            }
            else if (FormulaFunctions.getOperandNumber(_function, thisCell, numericValues, errorValue) < 0)
            {
               _spreadsheetDataTypeReturn = CellType._ct_error_value;
            }
         }
      }

      // Every error outcome also stores an invalid-value ErrorValue in cachedResult.
      if (_spreadsheetDataTypeReturn == CellType._ct_error_value)
      {
         this.cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
      }

      return _spreadsheetDataTypeReturn;
   }

   @Override
   public final void evaluateString(CellReference thisCell, Expression operand, TextBuffer spreadsheetValue, int operationResult, int operandCount, ValueList numericValues, CellError errorValue)
   {
      boolean                          _boolIsArea;
      int                           _intOffset;
      int                           _intLength;
      double                           _floatArgument;
      StringValue                  _strResultString;

      // A CellRangeGroup operand is first resolved to a single cell relative to thisCell.
      if (operand instanceof CellRangeGroup)
      {
         operand = ((CellRangeGroup) operand).resolveCell(thisCell, errorValue);
      }

      _boolIsArea = true;

      switch (operationResult)
      {
         case 0:
         {
            FormulaFunctions.appendOperandValue(operand, thisCell, spreadsheetValue, numericValues, errorValue);

            // With one argument, the tail is taken right away using the default count of 1. With
            // two, it waits for the count operand.
            _boolIsArea = (operandCount == 1);

            _intOffset = 1;
            break;
         }
         case 1:
         {
            // A missing count operand reads as 0. The int cast truncates toward zero, and negative
            // results are clamped to 0.
            _floatArgument = (double) (operand != null ? operand.getNumber(thisCell, numericValues, errorValue) : 0.0D);
            _intOffset = MathUtil.maxInt((int) _floatArgument, 0);
            break;
         }
         default:
         {
            _intOffset = 1;
            _boolIsArea = false;
            // Any third operand flags invalid arguments and skips the slice.
            errorValue.errorType = WorksheetError._wse_invalid_args;

            break;
         }
      }

      if (_boolIsArea)
      {

         _intLength = CurrencyData.lengthOrZero((StringValue) spreadsheetValue);

         // Converts the count into a start index. Example: text length 5 and count 2 give start 3.
         // Count 9 gives a negative difference, so the start is 0 and the whole text is taken.
         if (_intLength - _intOffset >= 0)
         {
            _intOffset = _intLength - _intOffset;
         }
         else
         {
            _intOffset = 0;
         }

         _strResultString = CurrencyData.rightPart(spreadsheetValue, _intOffset);
         CurrencyData.appendString(spreadsheetValue, _strResultString);

         // The temporary slice is released once it has been appended.
         if (_strResultString != null)
         {
            _strResultString.release();
         }
      }

   }

}
