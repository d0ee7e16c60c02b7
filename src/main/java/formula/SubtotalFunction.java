package formula;

/**
 * Takes a function code followed by 1 to 254 references.
 */
public final class SubtotalFunction extends SpreadsheetFunction {
    public SubtotalFunction() {
        super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_subtotal,
                new StringValue("SUBTOTAL"), CellType._ct_number, NumberDataType._dt_general, 2, 255,
                new StringValue("The SUBTOTAL() returns a subtotal in a list or database."));
        this.stale = true;
        this.argMode = ArgKinds.REFERENCES;
    }

    @Override
    public final SpreadsheetFunction createInstance() {
        return new SubtotalFunction();
    }

    @Override
    public final void onComputed(CellReference cell, ArgList args, ValueList valueList) {
        CellError status = new CellError();
        this.resultType = CellType._ct_number;
        ValueList values = CurrencyData.newDefault();
        int argCount = CurrencyData.countOf(args);
        int function = 0;

        for (int argIndex = 0; argIndex < argCount; argIndex++) {
            Expression arg = (Expression) CurrencyData.argAt(args, argIndex);
            if (argIndex == 0) {
                if (arg != null) {
                    // The code must be a single value; passing a range is an invalid value.
                    if (arg instanceof AreaRef) {
                        status.errorType = WorksheetError._wse_invalid_value;
                        break;
                    }
                    CellType argType = FormulaFunctions.getOperandType(arg, cell, valueList);
                    // Text is used as a code only if canReadAsNumber accepts it; otherwise
                    // function stays 0 and is rejected below.
                    if (argType == CellType._ct_text &&
                        FormulaFunctions.canReadAsNumber(arg, cell, true, valueList, status) ||
                        argType == CellType._ct_number) {
                        // The code is floored, so 9.7 selects 9 and 101.5 selects 101.
                        function = (int) MathUtil.floor(arg.getNumber(cell, valueList, status));
                    }

                    // Valid codes are 1-11 and 101-111.
                    if (function <= 0 || function > 11 && function < 101 || function > 111) {
                        status.errorType = WorksheetError._wse_invalid_value;
                        break;
                    }
                }
            } else if (arg != null) {
                SheetModel sheet = arg.getSheet();
                // Codes above 100 skip excluded rows.
                if (FormulaFunctions.isMultiCellRange(arg, cell)) {
                    AreaRef area = (AreaRef) arg;
                    // A range with a negative column or row count adds nothing and raises no
                    // error.
                    if (area.getColumnCount(cell) >= 0 && area.getRowCount(cell) >= 0) {
                        for (int j = 0; j < area.getColumnCount(cell); j++) {
                            if (function < 100 || !sheet.isRowHidden(area.firstRow(cell) + j)) {
                                for (int k = 0; k < area.getRowCount(cell); k++) {
                                    accumulateValue(values,
                                            function, cell,
                                            area.getCell(k, j, cell, status),
                                            valueList, status);
                                }
                            }
                        }
                    }
                } else if (arg.isVolatile()) {
                    RefBase ref = (RefBase) arg;
                    // Under a code above 100, a single reference in an excluded row adds nothing.
                    if (function < 100 || !sheet.isRowHidden(ref.firstRow(cell))) {
                        accumulateValue(values, function, cell, arg, valueList, status);
                    }
                } else {
                    // An argument that is neither a multi-cell range nor volatile is an invalid
                    // value.
                    status.errorType = WorksheetError._wse_invalid_value;
                }
            } else {
                // A missing argument after the code is an invalid value.
                status.errorType = WorksheetError._wse_invalid_value;
            }
        }

        double result = 0.0;
        int count = 0;
        if (!status.isError()) {
            if (function > 100) {
                // Codes 101-111 then share the arithmetic of 1-11; for example, 109 becomes 9.
                function -= 100;
            }

            // A product starts from 1, and every other total starts from 0.
            result = function == 6 ? (double) 1 : (double) 0;
            int valueCount = CurrencyData.countOf(values);

            boolean first = true;

            for (int i = 0; i < valueCount; i++) {
                Expression value = (Expression) CurrencyData.elementAt(values, i);
                if (function != 1) {
                    // Codes 2 and 3 only count items; accumulateValue decides which items are in
                    // the list.
                    if (function == 2 || function == 3) {
                        result += (double) 1;
                    } else if (function == 4 || function == 5) {
                        // The first value seeds the max or min, so an all-negative list is never
                        // compared against the starting 0.
                        if (first) {
                            result = value.getNumber(cell, valueList, status);
                            first = false;
                        } else if (function == 4 && result < value.getNumber(cell, valueList, status) ||
                                function == 5 && result > value.getNumber(cell, valueList, status)) {
                            result = value.getNumber(cell, valueList, status);
                        }
                    } else if (function == 6) {
                        result *= value.getNumber(cell, valueList, status);
                    } else {
                        // Codes 7 to 11 sum the values and count them; the variance forms below
                        // need both.
                        result += value.getNumber(cell, valueList, status);
                        count++;
                    }
                } else {
                    result += value.getNumber(cell, valueList, status);
                    count++;
                }

                // Stops at the first value whose number lookup sets an error.
                if (status.isError()) {
                    break;
                }
            }

            if (!status.isError()) {
                if (function == 1) {
                    // An average over no values is a division-by-zero error.
                    if (count == 0) {
                        status.errorType = WorksheetError._wse_div_by_zero;
                    } else {
                        result /= (double) count;
                    }
                } else if (function == 7 || function == 10) {
                    // The sample form divides by count - 1, so fewer than two values is an error.
                    // For example, 2 and 4 give mean 3 and variance (1 + 1) / 1 = 2; code 7 takes
                    // the square root.
                    if (count < 2) {
                        status.errorType = WorksheetError._wse_div_by_zero;
                    } else {
                        double mean = result / (double) count;
                        double variance = 0.0;
                        valueCount = CurrencyData.countOf(values);

                        for (int i = 0; i < valueCount; i++) {
                            Expression value = (Expression) CurrencyData.elementAt(values, i);
                            variance += MathUtil.pow(value.getNumber(cell, valueList, status) - mean, 2.0) / (double) (count - 1);
                        }

                        result = function == 7 ? MathUtil.sqrt(variance) : variance;
                    }
                } else if (function == 8 || function == 11) {
                    // The population form divides by count: 2 and 4 give variance (1 + 1) / 2 = 1,
                    // and code 8 takes the square root.
                    if (count == 0) {
                        status.errorType = WorksheetError._wse_div_by_zero;
                    } else {
                        double mean = result / (double) count;
                        result = 0.0;
                        valueCount = CurrencyData.countOf(values);

                        for (int i = 0; i < valueCount; i++) {
                            Expression value = (Expression) CurrencyData.elementAt(values, i);
                            result += MathUtil.pow(value.getNumber(cell, valueList, status) - mean, 2.0) / (double) count;
                        }

                        if (function == 8) {
                            result = MathUtil.sqrt(result);
                        }
                    }
                }
            }
        }

        if (!status.isError()) {
            this.cachedResult = new NumericFormat(null, result, false);
        } else {
            this.cachedResult = new ErrorValue(null, status.errorType);
        }

        status.release();
        CurrencyData.clearList(values);
        if (values != null) {
            values.release();
        }

    }

    // Adds the value to the list if it counts toward the given subtotal function.
    private static void accumulateValue(ValueList values, int function, CellReference cell, Expression value, ValueList valueList, CellError status) {
        CellType valueType = CellType._ct_empty;
        // A null value is treated as empty.
        if (value != null) {
            valueType = value.getValueType(cell, valueList);
        }

        // Code 3 (and 103) counts any non-empty value; every other code keeps only numbers, plus
        // text that canReadAsNumber accepts.
        if (function % 100 == 3) {
            if (valueType != CellType._ct_empty) {
                CurrencyData.appendTo(values, value, true);
            }
        } else if (valueType == CellType._ct_text &&
                FormulaFunctions.canReadAsNumber(value, cell, true, valueList, status) ||
                valueType == CellType._ct_number) {
            CurrencyData.appendTo(values, value, true);
        }

    }
}
