/*
 * Spreadsheet TEXT function: formats its first argument as text using the number pattern given by
 * its last argument, and keeps the outcome in cachedResult. Numbers, empty values and text that
 * reads as a number go through formatValueWithPattern. Other values become their plain text, and
 * an area reference as the first argument gives an invalid-value error. createInstance returns a
 * fresh object each time.
 */
package formula;

public final class TextFunction2 extends SpreadsheetFunction
   {
   
   
   public TextFunction2()
      {
      super(FunctionCategory.STRING, FormulaFunction._fn_text, new StringValue("TEXT"), 
            CellType._ct_text, NumberDataType._dt_general, 2, 2, new StringValue(
            "The TEXT() function converts a value to text in a specific number format."));
      }

   
   @Override
   public final SpreadsheetFunction createInstance()
      { return (new TextFunction2()); }
   
   
   @Override
   public final void onComputed(CellReference location, ArgList args, ValueList vl)
      {
      // With fewer than two arguments nothing is computed and cachedResult is left unchanged.
      int argc = CurrencyData.argCount(args);
      if (argc > 1)
         {
         Expression arg0 = (Expression)CurrencyData.argAt(args, 0);
         if (arg0 instanceof AreaRef)
            {
            // A range is rejected outright rather than reduced to one value.
            this.cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_value);
            }
         else
            {
            CellError error = new CellError();
            CellType valType;
            
            // A missing first argument counts as empty.
            if (arg0 == null)
               { valType = CellType._ct_empty; }
            else
               { valType = arg0.getValueType(location, vl); }
            
            // Numbers, empty values and text that passes canReadAsNumber are formatted. Any
            // other value is returned as its plain text in the else branch.
            if (((valType == CellType._ct_text) && FormulaFunctions.canReadAsNumber(arg0, location, true, vl, error)) ||
                   (valType == CellType._ct_number) || (valType == CellType._ct_empty))
               {
               double value;
               // An empty value is formatted as the number 0.
               if (valType == CellType._ct_empty)
                  { value = 0.0; }
               else
                  { value = FormulaFunctions.getOperandNumber(arg0, location, vl, error); }
               if (!error.isError())
                  {
                  StringValue formatString;
                  StringValue str;
                  SheetModel com;
                  
                  // The pattern comes from the last argument, argc - 1; with exactly two arguments
                  // that is the second one.
                  Expression operand = (Expression)CurrencyData.argAt(args, argc - 1);
                  formatString = FormulaFunctions.getOperandText(operand, location, TriBool._invalid_bool, vl, error);
                  com = location.sheet;
                  // With no sheet on the reference, isCulture falls back to false.
                  boolean isCulture = ((com != null) ? com.hasRangeChanges() : false);
                  str = FormulaFunctions.formatValueWithPattern(value, formatString, isCulture, error, null, true);
                  // An error from reading the pattern or from formatting becomes an ErrorValue
                  // carrying that error type.
                  if (!error.isError())
                     { this.cachedResult = new TextValue(null, str, false); }
                  else
                     { this.cachedResult = new ErrorValue(null, error.errorType); }
                  // The pattern and the formatted string are released once the result value has
                  // been built.
                  if (formatString != null)
                     { formatString.release(); }
                  if (str != null)
                     { str.release(); }
                  }
               }
            else
               {
               StringValue text;
               // Other value types pass through as their text form, unformatted.
               text = FormulaFunctions.getOperandText(arg0, location, TriBool._invalid_bool, vl, error);
               if (!error.isError())
                  { this.cachedResult = new TextValue(null, text, false); }
               else
                  { this.cachedResult = new ErrorValue(null, error.errorType); }
               if (text != null)
                  { text.release(); }
               }
            // Reached on every path past the area-reference check, so error is released once per
            // evaluation.
            error.release();
            }
         }
      }
   
   }
