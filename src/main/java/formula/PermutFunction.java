/*
 * Implements the spreadsheet PERMUT function, n!/(n−k)!, for two numeric arguments. resultTypeFor
 * predicts the result type before evaluation. evaluateNumeric is called once per argument, with
 * flag 0 and then flag 1, and carries the first argument between the calls in the CombinState from
 * createEvaluator. evaluateError maps bad arguments to worksheet errors. In each of these three
 * methods, an area reference is reduced to its top-left cell and a range group to the cell
 * resolved for the calling address.
 */
package formula;

public final class PermutFunction extends SpreadsheetFunction {

    public PermutFunction() {
        super(FunctionCategory.STATISTICAL,
            FormulaFunction._fn_permut,
            new StringValue("PERMUT"),
            CellType._ct_number,
            NumberDataType._dt_general,
            2,
            2,
            new StringValue("The PERMUT() function returns the number of permutation of choosing the second argument from a population the size of the first argument.")
        );
    
        this.stale = true;
        this.argMode = ArgKinds.numeric;
    }
    
    @Override
    public final SpreadsheetFunction createInstance() {
        // Each call returns a fresh instance with the same settings.
        return new PermutFunction();
    }

    @Override
    public final ProxyCell createEvaluator(CellReference address, ArgList list, int context) {
        // The CombinState holds the first argument's integer value until the second argument
        // arrives.
        return new CombinState(this, list);
    }
    
    @Override
    public final CellType resultTypeFor(CellReference address, ArgList lst, ValueList vlist, DataTypeHolder holder, CellError error) {
        //  calculate result type
        CellType type = this.resultType;
        // Every branch below overwrites this; success returns the declared resultType.
        CellType resultType = CellType._ct_number;
    
        CellData2 value1 = null, value2 = null;
    
        // Expects the two arguments at indexes 0 and 1.
        Expression objectLeft = (Expression)CurrencyData.itemAt(lst, 0);
        Expression objectRight = (Expression)CurrencyData.itemAt(lst, 1);
    
        //  check for area refs
        if(objectLeft instanceof AreaRef) {
            // Only the top-left cell of an area is used; a missing cell leaves this side null,
            // which reads as empty below.
            value1 = ((AreaRef)objectLeft).cellAt(0, 0, address, error);
            if(value1 == null)
            objectLeft = null;
            else objectLeft = value1.toExpression(vlist);
    
        } else if(objectLeft instanceof CellRangeGroup) {
            objectLeft = ((CellRangeGroup)objectLeft).resolveCell(address, error);
        }
    
        if(objectRight instanceof AreaRef) {
            value2 = ((AreaRef)objectRight).cellAt(0, 0, address, error);
            if(value2 == null)
                objectRight = null;
            else objectRight = value2.toExpression(vlist);
    
        } else if(objectRight instanceof CellRangeGroup) {
            objectRight = ((CellRangeGroup)objectRight).resolveCell(address, error);
        }
    
        //  get parameter type
        CellType leftType = CellType._ct_empty;
        if(objectLeft != null)
            leftType = objectLeft.getValueType(address, vlist);
    
        CellType rightType = CellType._ct_empty;
        if(objectRight != null)
            rightType = objectRight.getValueType(address, vlist);
    
        // An error in either argument takes precedence over all other checks.
        if((leftType == CellType._ct_error_value) || (rightType == CellType._ct_error_value))
            resultType = CellType._ct_error_value;
    
        else if(
            !FormulaFunctions.canReadAsNumber(objectLeft, address, true, vlist, error) ||
            !FormulaFunctions.canReadAsNumber(objectRight, address, true, vlist, error)){
                resultType = CellType._ct_error_value;

        } else {
            //  determine result type
    
            double value = FormulaFunctions.getOperandNumber(objectLeft, address, vlist, error);
            double selected = FormulaFunctions.getOperandNumber(objectRight, address, vlist, error);
            // Both values are truncated toward zero before the range check, so PERMUT(5.9, 2.7)
            // checks 5 and 2.
            int iValue = (int)value, iSelected = (int)selected;
            // Negative values, or k greater than n as in PERMUT(3, 5), give the error type.
            if((iValue < 0) || (iSelected < 0) || (iValue < iSelected))
                resultType = CellType._ct_error_value;
            else resultType = type;
        }
    
        return resultType;
    }
    
    @Override
    public final void evaluateNumeric(CellReference address, Expression object, Accumulator accu, int flag, int m, ProxyCell interpreterObject, ValueList vlist, CellError error) {
        // The state object is shared between the flag 0 and flag 1 calls, so the first argument
        // must be evaluated first.
        CombinState interpreter = (CombinState)interpreterObject;
        Expression argument = null;
    
        CellData2 value = null;
    
        //  check for area refs
        if(object instanceof AreaRef) {
            value = ((AreaRef)object).cellAt(0, 0, address, error);
            // A missing top-left cell leaves the argument null.
            if(null != value)
                argument = value.toExpression(vlist);
    
        } else if(object instanceof CellRangeGroup) {
            argument = ((CellRangeGroup)object).resolveCell(address, error);
    
        } else {
            argument = object;
        }
    
        double number = 0.0, combinations = 0.0;
    
        // Flag 0 only stores n; nothing is written to the accumulator.
        if(0 == flag) {
            //  handle first argument

            interpreter.value = (int)FormulaFunctions.getOperandNumber(argument, address, vlist, error);
    
        } else if(1 == flag) {
            //  handle second argument

            int selected = (int)FormulaFunctions.getOperandNumber(argument, address, vlist, error);
            // Reads the n stored by the flag 0 call.
            int count = interpreter.value;
            if((count < 0) || (selected < 0) || (selected > count))
                error.errorType = WorksheetError._wse_invalid_number;
            else {
                // For n=5, k=2: 5! = 120 and 3! = 6, giving 20. With k=0 the result is n!/n! = 1,
                // and with k=n it is n!/0!.
                combinations = FormulaFunctions.factorial(count, error);
                    //  permutations = n! / (n-k)!
                number = (double)combinations / (double)(FormulaFunctions.factorial(count - selected, error));
                // With no accumulator, the value is computed but not stored.
                if(accu != null)
                    accu.total = number;
            }
        } else {
            // Any flag other than 0 or 1 reports invalid arguments.
            error.errorType = WorksheetError._wse_invalid_args;
        }
    }
    
    @Override
    public final void evaluateError(CellReference address, Expression object, ErrorHolder errorObject, int flag, int m, ProxyCell interpreterObject, ValueList vlist, CellError error) {
        // An error already recorded for an earlier argument is kept, and nothing below runs.
        WorksheetError thisError = errorObject.error;
    
        //  check if current error exists
    
        if(WorksheetError._wse_no_error == thisError) {
            //  evaluate object

            Expression argument = null;
    
            CellData2 value = null;
    
            //  check for area refs
            if(object instanceof AreaRef) {
                value = ((AreaRef)object).cellAt(0, 0, address, error);
                if(null != value)
                    argument = value.toExpression(vlist);
    
            } else if(object instanceof CellRangeGroup) {
                argument = ((CellRangeGroup)object).resolveCell(address, error);
    
            } else {
                argument = object;
            }
    
            CellType parmType = CellType._ct_empty;
            if(argument != null)
                parmType = argument.getValueType(address, vlist);
            // Reset, so a clean argument yields no error unless a check below sets one.
            thisError = WorksheetError._wse_no_error;
    
            // An error-valued argument passes its own error through.
            if(parmType == CellType._ct_error_value)
                thisError = argument.getError(address, vlist);
    
            else if(!FormulaFunctions.canReadAsNumber(argument, address, true, vlist, error))
                thisError = WorksheetError._wse_invalid_value;
    
            else if(1 == flag) {
                // For the second argument, a value that can be read as a number still records
                // invalid number.
                thisError = WorksheetError._wse_invalid_number;
            }
    
            if(errorObject != null)
                errorObject.error = thisError;
        }
    }
}
