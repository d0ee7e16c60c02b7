/*
 * Implements the statistical AVERAGE function, which accepts from 1 up to Integer.MAX_VALUE
 * arguments. Arguments go into a DoubleBuffer through createEvaluator and are evaluated through
 * evaluateAggregate. getReturnType stores the mean, or a divide-by-zero error when no numbers are
 * present, in cachedResult. isMatchingType decides which arguments count.
 */
package formula;

public final class AverageFunction extends StatisticFunction
   {
   public AverageFunction()
      {
      super( FunctionCategory.STATISTICAL, FormulaFunction._fn_average, new StringValue(
         "AVERAGE" ), CellType._ct_number, NumberDataType._dt_general, 1, Integer
         .MAX_VALUE, new StringValue( "The AVERAGE() function returns the average of all number arguments." ) );
      argMode = ArgKinds.AGGREGATE;
      }

   @ Override
   public final SpreadsheetFunction createInstance()
      {
      return new AverageFunction();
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
   public final boolean isMatchingType( Expression a, Expression b, CellReference ctx, ValueList arg_types, CellError view )
      {
      // An argument counts only if it can be read as a number and is not a LogicalLiteral. Logical
      // literals are therefore left out here, while AVERAGEA's check lets them through.
      return FormulaFunctions.canReadAsNumber( b, ctx, true, arg_types, view ) && !(b instanceof LogicalLiteral);
      }

   @ Override
   public final WorksheetError getArgError()
      {
      // Argument and type errors both surface as divide-by-zero.
      return WorksheetError._wse_div_by_zero;
      }

   @ Override
   public final WorksheetError getRefError()
      {
      return WorksheetError._wse_invalid_value;
      }

   @ Override
   public final WorksheetError getTypeError()
      {
      return WorksheetError._wse_div_by_zero;
      }

   @ Override
   public final CellType getReturnType( DoubleBuffer nums )
      {
      CellType ct = CellType._ct_number;
      // Example: 2, 3 and 7 give position 3 and a mean of 12 / 3 = 4.
      if ( nums.position > 0 )
         {
         double avg = CurrencyData.mean( nums.values, nums.position );
         cachedResult = new NumericFormat( null, avg, false );
         }
      else
         {
         // An empty buffer yields an error cell type, never a number.
         ct = CellType._ct_error_value;
         cachedResult = new ErrorValue( null, WorksheetError._wse_div_by_zero );
         }
      return ct;
      }
   }
