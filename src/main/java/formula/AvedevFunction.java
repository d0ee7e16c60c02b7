/*
 * Implements the statistical AVEDEV function, which accepts from 1 up to Integer.MAX_VALUE
 * arguments. createEvaluator collects numeric arguments into a DoubleBuffer, and onComputed passes
 * the work on to evaluateAggregate. getReturnType then turns the buffered numbers into the mean
 * absolute deviation, stores it in cachedResult and reports the resulting cell type.
 */
package formula;

public final class AvedevFunction extends StatisticFunction
   {
   public AvedevFunction()
      {
      super( FunctionCategory.STATISTICAL, FormulaFunction._fn_avedev, new StringValue(
         "AVEDEV" ), CellType._ct_number, NumberDataType._dt_general, 1, Integer
         .MAX_VALUE, new StringValue( "The AVEDEV() function returns the average of the absolute deviation of data points from their mean." ) );
      // Aggregate mode makes the arguments arrive as one pooled set of numbers.
      argMode = ArgKinds.AGGREGATE;
      }

   @ Override
   public final SpreadsheetFunction createInstance()
      {
      return new AvedevFunction();
      }

   @ Override
   public final ProxyCell createEvaluator( CellReference ctx, ArgList args, int flags )
      {
      return new DoubleBuffer( this, args, flags );
      }

   @ Override
   public final void onComputed( CellReference ctx, ArgList args, ValueList log )
      {
      evaluateAggregate( ctx, args, log );
      }

   @ Override
   public final WorksheetError getArgError()
      {
      return WorksheetError._wse_invalid_number;
      }

   @ Override
   public final WorksheetError getRefError()
      {
      return WorksheetError._wse_invalid_value;
      }

   @ Override
   public final WorksheetError getTypeError()
      {
      return WorksheetError._wse_invalid_number;
      }

   @ Override
   public final CellType getReturnType( DoubleBuffer nums )
      {
      CellType ct = CellType._ct_number;
      // Only the first position entries of the values array are live.
      int cnt = nums.position;
      if ( cnt > 0 )
         {
         // Example: for 1, 2, 3 and 6 the mean is 3, the absolute deviations are 2, 1, 0 and 3,
         // their sum is 6, and dividing by 4 gives 1.5.
         double ave = CurrencyData.mean( nums.values, nums.position );
         double dev = 0.0;
         for( int q = 0 ;q < nums.position ;++q )
            dev += MathUtil.absDouble( nums.values[ q ] - ave );
         dev /= cnt;
         cachedResult = new NumericFormat( null, dev, false );
         }
      else
         {
         // With no numbers there is nothing to divide by, so the result is a divide-by-zero error
         // value rather than 0.
         ct = CellType._ct_error_value;
         cachedResult = new ErrorValue( null, WorksheetError._wse_div_by_zero );
         }
      return ct;
      }
   }
