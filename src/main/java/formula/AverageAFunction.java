/*
 * Implements the statistical AVERAGEA function, which accepts from 1 up to Integer.MAX_VALUE
 * arguments. Its pipeline matches the other aggregate functions: numbers are gathered into a
 * DoubleBuffer and evaluated through evaluateAggregate, and getReturnType leaves the mean or an
 * error in cachedResult. Its type check is looser than AVERAGE: only a text request against a text
 * predicate must be readable as a number.
 */
package formula;

public final class AverageAFunction extends StatisticFunction
   {
   public AverageAFunction()
      {
      super( FunctionCategory.STATISTICAL, FormulaFunction._fn_averagea, new StringValue(
         "AVERAGEA" ), CellType._ct_number, NumberDataType._dt_general, 1, Integer
         .MAX_VALUE, new StringValue( "The AVERAGEA() function returns the average value of all arguments (including text)." ) );
      // Aggregate mode pools all arguments into one number buffer before getReturnType runs.
      argMode = ArgKinds.AGGREGATE;
      }

   @ Override
   public final SpreadsheetFunction createInstance()
      {
      return new AverageAFunction();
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
   public final boolean isMatchingType( Expression predicate, Expression request, CellReference ctx, ValueList arg_types, CellError view )
      {
      // When both request and predicate are text, the request counts only if it can be read as a
      // number. Every other pairing, including logical values, is accepted.
      return (request instanceof TextValue && predicate instanceof TextValue) ? FormulaFunctions.canReadAsNumber( request, ctx, true, arg_types, view ) : true;
      }

   @ Override
   public final WorksheetError getArgError()
      {
      // A bad argument or type is reported as divide-by-zero, the same error used when no values
      // are left.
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
      // Example: 2 and 4 give 3. As in AVERAGE, no values give a divide-by-zero error.
      if ( nums.position == 0 )
         {
         cachedResult = new ErrorValue( null, WorksheetError._wse_div_by_zero );
         return CellType._ct_error_value;
         }
      // Only the first position entries are averaged, because later slots of the array may be
      // unused capacity.
      double avg = CurrencyData.mean( nums.values, nums.position );
      cachedResult = new NumericFormat( null, avg, false );
      return CellType._ct_number;
      }
   }
