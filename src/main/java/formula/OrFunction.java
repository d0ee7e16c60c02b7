/*
 * Implements the spreadsheet OR function: it is registered in the logical category with one to
 * Integer.MAX_VALUE arguments, and its evaluator is a ProxyCell over the arguments. onComputed
 * folds every logical or numeric operand into one boolean and caches the outcome. Reference and
 * area arguments are walked cell by cell, while scalar text counts only if it can stand as a
 * condition. The outcome is a LogicalLiteral when some usable operand was seen; otherwise it is an
 * invalid-value ErrorValue.
 */
package formula;

public final class OrFunction extends SpreadsheetFunction {
    public OrFunction() {
        super(FunctionCategory.LOGICAL,
                FormulaFunction._fn_or,
                new StringValue("OR"),
                CellType._ct_logical,
                NumberDataType._dt_general,
                1,
                Integer.MAX_VALUE,
                new StringValue("The OR() function performs a logical OR operation on all arguments."));
        super.stale = true;
        super.argMode = ArgKinds.VARIADIC;
    }

    @Override
    public final SpreadsheetFunction createInstance() {
        return new OrFunction();
    }

    @Override
    public final ProxyCell createEvaluator(CellReference cellRef, ArgList args, int index) {
        return new ProxyCell(this, args);
    }

    @Override
    public final void onComputed(CellReference cellRef, ArgList args, ValueList values) {
        // The result type starts as an error and becomes logical only after the loop confirms that
        // a usable operand was seen.
        resultType = CellType._ct_error_value;
        WorksheetError error = WorksheetError._wse_invalid_value;
        CellError cellError = new CellError();
        boolean result = false;
        int sawValue = 0; // bool
        int count = CurrencyData.sizeOf(args);
        for (int idx = 0; idx < count; ++idx) {
            Expression arg = CurrencyData.itemAt(args, idx);
            // Range-like arguments are expanded cell by cell, and cells that are neither logical
            // nor numeric are skipped silently, unlike scalar text. For example, with A1 as text,
            // A2 as 0 and A3 as 1, OR(A1:A3) skips A1 and gives false || false || true = true.
            if (arg instanceof CellRef2 || arg instanceof AreaRef || arg instanceof CellRangeGroup) {
                int cellCount = arg.cellCount(cellRef);
                for (int idx2 = 0; idx2 < cellCount; idx2++) {
                    Expression cell = arg.getCellAt(idx2, cellRef, cellError);
                    CellType type;
                    if (cell != null) {
                        type = cell.getValueType(cellRef, values);
                    } else {
                        type = CellType._ct_empty;
                    }
                    if (type == CellType._ct_logical || type == CellType._ct_number) {
                        boolean operandValue = FormulaFunctions.getOperandBoolean(cell, cellRef, values, cellError);
                        result = result || operandValue;
                        sawValue = 1;
                    }
                }
            } else {
                CellType type = FormulaFunctions.getOperandType(arg, cellRef, values);
                if (type != CellType._ct_logical && type != CellType._ct_number) {
                    // Scalar operands of any type other than logical, number or text are passed
                    // over without affecting the flag.
                    if (type != CellType._ct_text) {
                        continue;
                    }
                    // Text that cannot stand as a condition fails the whole call: the flag is
                    // reset and the loop stops. Even an earlier true operand then yields the error
                    // value.
                    if (FormulaFunctions.canStandAsCondition(arg, cellRef, values, cellError)) {
                        sawValue = 1;
                        boolean operandValue = FormulaFunctions.getOperandBoolean(arg, cellRef, values, cellError);
                        result = result || operandValue;
                    } else {
                        sawValue = 0;
                        break;
                    }
                } else {
                    sawValue = 1;
                    boolean operandValue = FormulaFunctions.getOperandBoolean(arg, cellRef, values, cellError);
                    result = result || operandValue;
                }
            }
        }
        if (sawValue != 0) {
            resultType = CellType._ct_logical;
            cachedResult = new LogicalLiteral(null, result);
        } else {
            cachedResult = new ErrorValue(null, error);
        }
        // The single CellError was shared by every operand read in the loop and is released once
        // here.
        cellError.release();
    }
}
