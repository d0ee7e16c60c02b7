/*
 * Implements RANK, RANK.EQ and RANK.AVG in one class, with the variant chosen by the
 * FormulaFunction code. onComputed walks the arguments into a RankContext, and computeRank then
 * sorts the collected numbers and scans them. The outcome is cached as a number, or as an error
 * value when the target is not found or an argument is bad.
 */
package formula;

/*
Function:
    RANK
    RANK.AVG
    RANK.EQ
Arguments:
    Value (required)
    Range (required)
    Order (optional)
Remarks:
    · The value argument is the value for which you want to find the rank.
    · The range argument contains the values to compare.
    · The order argument is a number specifying how to rank the value. A zero (0) instructs to rank in descending order (default), any other value instructs to rank in ascending order.
*/

public final class RankFunction extends SpreadsheetFunction {
    public RankFunction(final FormulaFunction fnCode) {
        super(FunctionCategory.STATISTICAL, fnCode,
            null, //from switch statement below
            CellType._ct_number, NumberDataType._dt_general,
            1, 3,
            null //from switch statement below
        );
        // Labels are set only for these three codes; any other code leaves the label and
        // description null.
        switch (fnCode) {
            case _fn_rank:
                this.setLabel(new StringValue("RANK"));
                this.setAltLabel(new StringValue("The RANK() function returns the rank of a number in a list of numbers. The rank of a number is its size relative to other values in a list. (If you were to sort the list, the rank of the number would be its position.)"));
                break;
            case _fn_rankeq:
                this.setLabel(new StringValue("RANK.EQ"));
                this.setAltLabel(new StringValue("The RANK.EQ() function returns the rank of a number in a list of numbers. Its size is relative to other values in the list; if more than one value has the same rank, the top rank of that set of values is returned. (If you were to sort the list, the rank of the number would be its position.)"));
                break;
            case _fn_rankavg:
                this.setLabel(new StringValue("RANK.AVG"));
                this.setAltLabel(new StringValue("The RANK.AVG() function returns the rank of a number in a list of numbers. Its size is relative to other values in the list; if more than one value has the same rank, the average rank is returned."));
                break;
        }
        this.stale = true;
    }
    
    @Override
    public final SpreadsheetFunction createInstance() {
        // Passing its own code keeps the new instance on the same variant.
        return new RankFunction(functionName);
    }
    
    @Override
    public final int getArgMode(final int argIndex) {
        final int defaultKind = ArgKinds.unspecified;
        // Arguments 0 (value) and 2 (order) are taken by value, and argument 1 (range) is taken as
        // a reference.
        return (argIndex == 0) || (argIndex == 2) ? ArgKinds.value : ArgKinds.reference;
    }
    
    @Override
    public final ProxyCell createEvaluator(final CellReference cellRef, final ArgList args, final int mode) {
        return new RankContext(this, args);
    }
    
    @Override
    public final void onComputed(final CellReference cellRef, final ArgList args, final ValueList valueList) {
        CellType typeResult = CellType._ct_number;
        WorksheetError errorResult = WorksheetError._wse_no_error;
        final CellError cellError = new CellError();
        RankContext ctx = (RankContext)createEvaluator(cellRef, args, 0);
        final int argCount = CurrencyData.sizeOf(args);
        for (int argIndex=0; argIndex<argCount; argIndex++) {
            final Expression arg = (Expression)CurrencyData.argAt(args, argIndex);
            // Every argument must have number type. An error-typed argument gives N/A, any other
            // type gives a value error, and both stop the loop.
            final CellType argType = FormulaFunctions.getOperandType(arg, cellRef, valueList);
            if (argType == CellType._ct_number) {
                final double argNumber = FormulaFunctions.getOperandNumber(arg, cellRef, valueList, cellError);
                if (argIndex == 0) {
                    ctx.target = argNumber;
                } else if (argIndex == 1) {
                    // Only cells whose result is numeric are added, so text or empty cells inside
                    // the range are skipped without an error.
                    if (arg instanceof AreaRef) {
                        int cellCount = arg.cellCount(cellRef);
                        for (int i=0; i<cellCount; i++) {
                            final CellData2 cell = ((AreaRef)arg).cellAtIndex(i, cellRef, cellError);
                            final ValueRef cellValue = cell != null ? cell.getResultRef(valueList) : null;
                            if ((cellValue != null) && (FormulaFunctions.getOperandType(cellValue, cellRef, valueList) == CellType._ct_number)) {
                                ctx.add(FormulaFunctions.getOperandNumber(cellValue, cellRef, valueList, cellError));
                            }
                        }
                    } else if (arg instanceof CellRef2) {
                        // A single cell reference adds its own number as a one-element range.
                        ctx.add(argNumber);
                    } else {
                        // Any other form of the second argument, such as a literal number, is a
                        // value error.
                        typeResult = CellType._ct_error_value;
                        errorResult = WorksheetError._wse_invalid_value;
                        break;
                    }
                } else if (argIndex == 2) {
                    // The order is truncated to an int, so 0.5 becomes 0 and ranks in descending
                    // order.
                    ctx.ordering = (int)argNumber;
                }
            } else if (argType == CellType._ct_error_value) {
                errorResult = WorksheetError._wse_n_a;
                typeResult = CellType._ct_error_value;
                break;
            } else {
                errorResult = WorksheetError._wse_invalid_value;
                typeResult = CellType._ct_error_value;
                break;
            }
        }
        if (errorResult == WorksheetError._wse_no_error) {
            //Compute the actual rank.
            double result = computeRank(ctx);
            // computeRank returns 0 when the target is not among the values, and that case becomes
            // N/A.
            if (result > 0) {
                cachedResult = new NumericFormat(null, result, false);
            } else {
                cachedResult = new ErrorValue(null, WorksheetError._wse_n_a);
            }
        } else {
            cachedResult = new ErrorValue(null, errorResult);
        }
        // The temporary error holder and the context are released on every path.
        cellError.release();
        ctx.release();
    }
    
    /**
     * Sorts the collected values in place and scans them for exact matches with ==, so a value
     * that differs only by rounding is not found. The rank formulas treat the last index as the
     * largest value. RANK and RANK.EQ stop at the first match, while RANK.AVG sums the positions
     * of all tied matches.
     */
    private double computeRank(final RankContext ctx) {
        double result = 0.0;
        final int count = ctx.count;
        final double[] values = ctx.values;
        final double target = ctx.target;
        double totalRank = 0.0;
        int tiedRanks = 0;
        boolean done = false;
        CurrencyData.sortDoubles(values, count);
        // Descending scan from the top, for sorted values {1,3,3,7} and target 3. RANK and RANK.EQ
        // first match at i=2 and give 4−2=2. RANK.AVG also adds the match at i=1, giving (2+3)/2 =
        // 2.5.
        if (ctx.ordering == 0) {
            //descending order
            int i = count - 1;
            for (; (i>=0) && !done; i--) {
                if (values[i] == target) {
                    if ((functionName == FormulaFunction._fn_rank) || (functionName == FormulaFunction._fn_rankeq)) {
                        done = true;
                        result = count - i;
                    } else if (functionName == FormulaFunction._fn_rankavg) {
                        totalRank += count - i;
                        tiedRanks++;
                    }
                } else if ((functionName == FormulaFunction._fn_rankavg) && (tiedRanks > 0)) {
                    done = true;
                }
            }
        } else {
            // Ascending scan from the bottom, where rank is i+1. For {1,3,3,7} and target 3, RANK
            // gives 2 and RANK.AVG gives (2+3)/2 = 2.5.
            for (int i=0; (i<count) && !done; i++) {
                if (values[i] == target) {
                    if ((functionName == FormulaFunction._fn_rank) || (functionName == FormulaFunction._fn_rankeq)) {
                        done = true;
                        result = i + 1.0;
                    } else if (functionName == FormulaFunction._fn_rankavg) {
                        totalRank += i + 1.0;
                        tiedRanks++;
                    }
                } else if ((functionName == FormulaFunction._fn_rankavg) && (tiedRanks > 0)) {
                    done = true;
                }
            }
        }
        if (functionName == FormulaFunction._fn_rankavg) {
            // When there are no matches the result is 0, which the caller turns into N/A.
            result = tiedRanks == 0 ? 0.0 : totalRank / tiedRanks;
        }
        return result;
    }
}
