/*
 * Implements the four variance functions; the function type passed to the constructor sets the
 * shown name and description. The evaluator gathers the arguments into a DoubleBuffer.
 * getReturnType then finds the mean, sums the squared deviations and divides by N−1 for VAR and
 * VARA or by N for VARP and VARPA. It caches either the number or a division-by-zero error value.
 * isMatchingType decides, for each function, which arguments are accepted.
 */
package formula;

public final class VarianceFunction extends StatisticFunction {
    public VarianceFunction(FormulaFunction functionType) {
        super(
            FunctionCategory.STATISTICAL,
            functionType,
            null,
            CellType._ct_number,
            NumberDataType._dt_general,
            1,
            Integer.MAX_VALUE,
            null);
        
        // There is no default case, so any other function type leaves the labels unset.
        switch (functionType) {
            case _fn_var:
                setLabel(new StringValue("VAR"));
                setAltLabel(new StringValue("The VAR() function estimates variance based on a sample (ignores logical values and text in the sample)."));
                break;
            
            case _fn_varp:
                setLabel(new StringValue("VARP"));
                setAltLabel(new StringValue("The VARP() function calculates variance based on the entire population (ignores logical values and text in the population)."));
                break;
            
            case _fn_vara:
                setLabel(new StringValue("VARA"));
                setAltLabel(new StringValue("The VARA() function estimates variance based on a sample including logical values and text. Text and the logical value FALSE have a value of zero. The logical value TRUE has a value of 1."));
                break;
            
            case _fn_varpa:
                setLabel(new StringValue("VARPA"));
                setAltLabel(new StringValue("The VARPA() function calculates variance based on the entire population including logical values and text. Text and the logical value FALSE have a value of zero. The logical value TRUE has a value of 1."));
                break;
        }
        
        argMode = ArgKinds.NUMERIC;
    }
    
    @Override
    public final SpreadsheetFunction createInstance() {
        // Builds a new object for the same function type, which sets the labels again.
        return new VarianceFunction(functionName);
    }
    
    @Override
    public final ProxyCell createEvaluator(CellReference ref, ArgList args, int mode) {
        return new DoubleBuffer(this, args, mode);
    }
    
    @Override
    public final void onComputed(CellReference ref, ArgList args, ValueList values) {
        evaluateAggregate(ref, args, values);
    }
    
    @Override
    public final boolean isMatchingType(Expression left, Expression right, CellReference ref, ValueList values, CellError error) {
        boolean result = true;
        FormulaFunction funcName = functionName;
        
        // VAR and VARP reject any argument that cannot be read as a number, and also any logical
        // literal even when it could be read as one.
        if ((funcName == FormulaFunction._fn_var) ||
            (funcName == FormulaFunction._fn_varp)) {
            if (!FormulaFunctions.canReadAsNumber(right, ref, true, values, error) ||
                (right instanceof LogicalLiteral)) {
                result = false;
            }
        } else if (funcName == FormulaFunction._fn_varpa) {
            // VARPA checks only when both operands are text values and then accepts the pair only
            // if the right one reads as a number; every other pair passes.
            if (right instanceof TextValue &&
                left instanceof TextValue) {
                result = FormulaFunctions.canReadAsNumber(right, ref, true, values, error);
            }
        } else { // _fn_vara
            // VARA, and any type not named above, uses the base class rule.
            result = super.isMatchingType(left, right, ref, values, error);
        }
        
        return result;
    }
    
    /**
     * Argument and type errors both report division by zero, while the reference error reports an
     * invalid value.
     */
    @Override
    public final WorksheetError getArgError() {
        return WorksheetError._wse_div_by_zero;
    }
    
    @Override
    public final WorksheetError getRefError() {
        return WorksheetError._wse_invalid_value;
    }
    
    @Override
    public final WorksheetError getTypeError() {
        return WorksheetError._wse_div_by_zero;
    }
    
    @Override
    public final CellType getReturnType(DoubleBuffer buffer) {
        // The gathered values fill indexes 0 to position − 1.
        int rangeSize = buffer.position;
        CellType returnType = CellType._ct_number;
        double mean = 0.0;
        
        int i = 0;
        // An empty buffer keeps the mean at 0 and skips the loop, then fails the divisor check
        // below.
        if (rangeSize > 0) {
            mean = CurrencyData.mean(buffer.values, buffer.position);
        }
        
        // Calculate the sum squared differences.
        double sumOfSquaredDeviations = 0.0;
        for (i = 0; i < rangeSize; i++) {
            double difference = buffer.values[i] - mean;
            sumOfSquaredDeviations += difference * difference;
        }
        
        // Divide squared deviations by N-1 for VAR() and VARA(), by N for VARP() and VARPA().
        int counterVar = 0;
        if ((functionName == FormulaFunction._fn_var) ||
            (functionName == FormulaFunction._fn_vara)) {
            counterVar = 1;
        }
        
        // For 2, 4 and 6 the mean is 4 and the squared deviations sum to 8. VAR gives 8/2 = 4 and
        // VARP gives 8/3 ≈ 2.667. A single value gives VAR and VARA a divisor of 0 and an error,
        // while VARP gives 0.
        int divisor = rangeSize - (counterVar == 0 ? 0 : 1);
        if (divisor > 0) {
            double resultValue = sumOfSquaredDeviations / divisor;
            cachedResult = new NumericFormat(null, resultValue, false);
        } else { // Too few values: division by zero error.
            returnType = CellType._ct_error_value;
            cachedResult = new ErrorValue(null, WorksheetError._wse_div_by_zero);
        }
        
        return returnType;
    }
}
