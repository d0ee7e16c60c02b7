/*
 * Provides the base formula function. Each instance carries an identifier, display labels, an
 * inclusive range for the argument count, a result type and an optional display format. A static
 * table, filled by initFunctions the first time any lookup runs, holds the registered instances,
 * searched in insertion order. calcResultType clears per-evaluation state and calls computeResult,
 * which checks the argument count and scans arguments for errors, then either caches an ErrorValue
 * or calls the onComputed hook that subclasses override. evaluateValue reduces one argument to a
 * single value according to the argument mode, while the evaluate* methods copy the cached result
 * into an accumulator. Reference-counted members are retained and released in pairs, and
 * onReleased drops all of them.
 */
package formula;

/**
 * Subclasses change behaviour through overridable hooks: onComputed, resultTypeFor, getArgMode,
 * isValidArg, isMatchingType, createInstance, the error hooks and the evaluate* methods. The base
 * versions give fixed defaults: no action, the stored result type, the argMode field, true, a
 * numeric-readability test, null and invalid-value errors.
 */
public class SpreadsheetFunction extends DocumentLayoutHelper {

/**
 * Copied by copyInto. The lookups in this class key on functionName, not on this number.
 */
public int functionId;
/**
 * Lookup key for findFunction, which compares it with == against the requested constant and
 * returns the first entry that matches.
 */
public FormulaFunction functionName;
/**
 * Owned reference, obtained through copyElcOrDefault. setLabel replaces it, onReleased releases
 * it, and findByLabel compares its text with the requested label.
 */
public StringValue label;
/**
 * Second owned label, handled like label by setAltLabel, onReleased and copyInto. It is not
 * searched by findByLabel.
 */
public StringValue altLabel;
/**
 * Current result type. computeResult switches it to the error type when validation fails, and
 * resetState restores it from defaultResultType. resultTypeFor and computeResultType both report
 * it.
 */
public CellType resultType;
/**
 * Type given at construction. resetState uses it to undo an error type left over from an earlier
 * failed evaluation.
 */
private CellType defaultResultType;
/**
 * Display format chosen from the data type in the constructor, or null for the general style.
 * getFormat hands out retained references to it, and onReleased releases it.
 */
public FormatSpec format = null;
/**
 * minArgs and maxArgs bound the argument count inclusively. With minArgs 2 and maxArgs 2, only
 * exactly two arguments pass computeResult's count check.
 */
public int minArgs = 0;
public int maxArgs = 0;
/**
 * Cleared by the constructor and carried over to clones by copyInto.
 */
public boolean stale = false;
/**
 * Holds an ErrorValue from failed validation, or whatever a subclass stores in onComputed. While
 * it is non-null, computeResult returns it without validating again, until resetState releases it.
 */
public Expression cachedResult = null;
/**
 * Default argument mode returned by getArgMode. In evaluateValue, PASS_THROUGH returns references
 * as they are and NONE rejects ranges with more than one cell. Any other mode picks one cell in
 * line with the calling position, and ARRAY also requires the range to be a single line.
 */
public int argMode = ArgKinds.NONE;
/**
 * Error kind used in the ErrorValue that evaluateValue returns for a multi-cell range in NONE
 * mode.
 */
private WorksheetError lastError = WorksheetError._wse_invalid_value;
/**
 * Shared registry of function instances. It stays null until initFunctions creates and fills it,
 * and getFunctionTable returns it as it stands.
 */
private static ValueList functionTable = null;

/* Construct a function. */
public SpreadsheetFunction(int id, FormulaFunction name, StringValue func_label, CellType rt, NumberDataType df, int minArgs,
                    int maxArgs, StringValue alt_label) {
    // The identifier and name are stored as given, with no check against the table.
    functionId = id;
    functionName = name;
    // Labels are taken through copyElcOrDefault rather than assigned directly. The references it
    // returns are the ones that onReleased and the setters later release.
    label = CurrencyData.copyElcOrDefault(func_label, false, TriBool._invalid_bool);
    altLabel = CurrencyData.copyElcOrDefault(alt_label, false, TriBool._invalid_bool);
    // The current and default result types start out equal. defaultResultType is only written here
    // and in copyInto.
    resultType = rt;
    defaultResultType = rt;
    // Maps the data type to a display format. General, and any value not listed, leave format
    // null. Number, currency, accounting, percentage and scientific use two decimal places. Date
    // and time use the locale-specific short-date and hour-minute patterns.
    switch (df)
    {
    case _dt_general:
    default:
        format = null;
        break;
    case _dt_number:
        format = FormatSpec.createNumber(2, false, NegativeNumberStyle._nfns_minus);
        break;
    case _dt_currency:
        format = FormatSpec.createCurrency(2, CurrencyFormat.currency_locale_specific, NegativeNumberStyle._nfns_minus);
        break;
    case _dt_accounting:
        format = FormatSpec.createAccounting(2, CurrencyFormat.currency_locale_specific);
        break;
    case _dt_date:
    {
        // The pattern reference obtained here is released once the date format has been built from
        // it. The null test skips the release when no pattern came back.
        StringValue date_pattern = CurrencyData.patternFor(ByteRange._dft_locale_specific_short);
        format = FormatSpec.createDate(date_pattern);
        if (date_pattern != null)
            date_pattern.release();
    }
    break;
    case _dt_time:
    {
        // Same handling as the date case: the time pattern is released after FormatSpec.createTime
        // has used it.
        StringValue time_pattern = CurrencyData.patternFor(DateFormatType._tft_locale_specific_hm);
        format = FormatSpec.createTime(time_pattern);
        if (time_pattern != null)
            time_pattern.release();
    }
    break;
    case _dt_percentage:
        format = FormatSpec.createPercentage(2);
        break;
    case _dt_fraction:
        format = FormatSpec.createFraction(FractionType._ft_up_to_two_digit);
        break;
    case _dt_scientific:
        format = FormatSpec.createScientific(2);
        break;
    case _dt_text:
        format = FormatSpec.createText();
        break;
    }
    // Limits are stored as given. If minArgs were greater than maxArgs, computeResult would report
    // invalid arguments for every count.
    this.minArgs = minArgs;
    this.maxArgs = maxArgs;
    stale = false;
    cachedResult = null;
    // resetState only sets resultType back to the default and clears cachedResult, both already in
    // their starting state here. Calling it before the fields below are set therefore changes
    // nothing for them.
    resetState();
    argMode = ArgKinds.NONE;
    lastError = WorksheetError._wse_invalid_value;
    // All three flags start off. By default, reference arguments are scanned cell by cell for
    // errors, and inline circular-reference errors make validation fail.
    inlineArgs = false;
    noRefArgs = false;
    ignoreCircular = false;
}

/**
 * When set, computeResult skips reference resolution for every argument and fails only on an
 * ErrorValue argument whose kind is circular reference.
 */
protected boolean inlineArgs;
/**
 * When set, computeResult neither walks the cells of range arguments nor reads single-cell
 * references when looking for error values.
 */
protected boolean noRefArgs;
public final void setInlineArgs(boolean inline) {
    inlineArgs = inline;
}

public final boolean getInlineArgs() {
    return inlineArgs;
}

public final boolean getNoRefArgs() {
    return noRefArgs;
}

public final void setNoRefArgs(boolean val) {
    noRefArgs = val;
}

/**
 * When set, inline circular-reference ErrorValue arguments no longer fail validation. It is
 * protected with no setter, so only subclasses or code in the same package change it.
 */
protected boolean ignoreCircular;

/* When released, release references to subordinate objects. */
@Override
public final void onReleased() {
    // Each owned reference is released once and its field nulled, so a repeated call finds only
    // nulls and does nothing. The flags, argument limits and static table are left as they are.
    if (label != null) {
        label.release();
        label = null;
    }
    if (altLabel != null) {
        altLabel.release();
        altLabel = null;
    }
    if (cachedResult != null)
    {
        cachedResult.release();
        cachedResult = null;
    }
    if (format != null)
    {
        format.release();
        format = null;
    }
}

/* Restore the default result type and drop the cached result. */
private void resetState() {
    // Puts back the type that a failed computeResult overwrote, and releases the cached value so
    // that the next computeResult validates the arguments again.
    resultType = defaultResultType;
    if (cachedResult != null) {
        cachedResult.release();
        cachedResult = null;
    }
}

/* Set the label. */
public final void setLabel(StringValue value) {
    // The identity test stops a call with the current label from releasing it and then taking it
    // again. For a different object, the old label is released and nulled before the new one is
    // taken through copyElcOrDefault.
    if (label != value) {
        if (label != null) {
            label.release();
            label = null;
        }
        label = CurrencyData.copyElcOrDefault(value, false, TriBool._invalid_bool);
    }
}

/**
 * Same pattern as setLabel, applied to the alternate label: identity check, release of the old
 * value, then copyElcOrDefault on the new one.
 */
public final void setAltLabel(StringValue value) {
    if (altLabel != value) {
        if (altLabel != null) {
            altLabel.release();
            altLabel = null;
        }
        altLabel = CurrencyData.copyElcOrDefault(value, false, TriBool._invalid_bool);
    }
}

/* Create a proxy cell calculator that acts on this function. */
public ProxyCell createEvaluator(CellReference cellref, ArgList args, int location)
{
    // The base version ignores cellref and location and builds a ProxyCell from this function and
    // the argument list.
    return new ProxyCell(this, args);
}

/* Evaluate one function argument and return the resulting value. */
public final Expression evaluateValue(CellReference cellref, Expression operand, int location, ValueList sourceval, TruthScope scope) {
    // cell is set when the argument names a single cell to read, and passthrough is the value to
    // return. error collects resolution failures and is released before returning.
    CellData2 cell = null;
    // The local shadows the argMode field, so a subclass can give each argument position its own
    // mode through getArgMode.
    int argMode = getArgMode(location);
    Expression conditional_resolution;
    // A conditional-format evaluator is replaced by the rule that matches this cell, and every
    // later test works on that replacement.
    if (operand instanceof CondFormatEvaluator)
        conditional_resolution = ((CondFormatEvaluator) operand).findMatchingRule(cellref, sourceval);
    else
        conditional_resolution = operand;
    CellError error = null;
    Expression passthrough = null;
    // For a range, PASS_THROUGH returns the reference itself with one extra retain. Otherwise a
    // 1x1 range reads its only cell, NONE turns a larger range into an ErrorValue, and the
    // remaining modes select one cell from the calling position.
    if (conditional_resolution instanceof AreaRef) {
        AreaRef areaRef = (AreaRef) conditional_resolution;
        if (argMode == ArgKinds.PASS_THROUGH)
            passthrough = conditional_resolution == null ? null : (Expression) conditional_resolution.retain();
        else
        {
            error = new CellError();
            // Sizes and bounds are all measured relative to cellref, so relative references are
            // resolved from the calling cell.
            int cols = areaRef.getColumnCount(cellref);
            int rows = areaRef.getRowCount(cellref);
            // For a range of one cell, such as B2:B2, cellAt(0, 0) reads it directly whatever the
            // mode, and only larger ranges reach the tests below.
            if (cols == 1 && rows == 1)
                cell = areaRef.cellAt(0, 0, cellref, error);
            else if (argMode == ArgKinds.NONE)
                passthrough = new ErrorValue(null, lastError);
            else {
                // single_element is true only in ARRAY mode. It then requires a one-column range
                // for the first branch and a one-row range for the second, while the other modes
                // accept either shape.
                boolean single_element = argMode == ArgKinds.ARRAY;
                // Without a calling cell there is no row or column to select with, so the result
                // is an invalid-value error.
                if (cellref != null) {
                    int src_row = cellref.row;
                    int src_col = cellref.column;
                    int area_row = areaRef.firstRow(cellref);
                    int area_last_row = areaRef.lastRow(cellref);
                    int area_col = areaRef.firstCol(cellref);
                    int area_last_col = areaRef.lastCol(cellref);
                    // The first test checks the calling row against the bounds returned by
                    // firstCol and lastCol and reads with cellAtOffset(src_row, area_row). The
                    // second checks the calling column against firstRow and lastRow. When neither
                    // applies, the error is invalid value.
                    if (area_col <= src_row && src_row <= area_last_col &&
                        (cols == 1 || !single_element))
                        cell = areaRef.cellAtOffset(src_row, area_row, cellref, error);
                    else if (area_row <= src_col && src_col <= area_last_row &&
                             (rows == 1 || !single_element))
                        cell = areaRef.cellAtOffset(area_col, src_col, cellref, error);
                    else
                        error.errorType = WorksheetError._wse_invalid_value;
                } else
                    error.errorType = WorksheetError._wse_invalid_value;
            }
        }
    }
    else if (conditional_resolution instanceof CellRef2) {
        // Single-cell references follow the same split. PASS_THROUGH returns them with an extra
        // retain, and any other mode resolves them to a cell, with failures recorded in error.
        if (argMode == ArgKinds.PASS_THROUGH)
            passthrough = conditional_resolution == null ? null : (Expression) conditional_resolution.retain();
        else {
            error = new CellError();
            // resolveCell may leave cell null and record the reason in error. The block after the
            // branches turns that reason into an ErrorValue.
            cell = ((CellRef2) conditional_resolution).resolveCell(cellref, error);
        }
    } else if (conditional_resolution != null)
        passthrough =
            conditional_resolution.getArrayValue(cellref, sourceval, scope);
    else {
        // A null argument, with nothing to resolve, becomes an invalid-value error.
        error = new CellError();
        error.errorType = WorksheetError._wse_invalid_value;
    }
    // Values that are neither ranges nor references have already been turned into passthrough by
    // getArrayValue. This block only runs when nothing was passed through: a resolved cell
    // supplies its value, and without a cell a recorded error becomes an ErrorValue.
    if (passthrough == null) {
        if (cell != null) {
            passthrough = cell.resolve(sourceval);
            // When the cell's value is a range group, the cell is calculated and formulaText is
            // replaced with its value before the retain. The cell's cache is then invalidated
            // afterwards.
            if (passthrough instanceof CellRangeGroup) {
                cell.calculate();
                cell.formulaText = cell.getValue();
            }
            // The extra retain makes the caller the owner of one reference to the cell's value,
            // alongside the cell's own.
            if (passthrough != null)
                passthrough.retain();
            if (passthrough instanceof CellRangeGroup) {
                cell.invalidateCache();
            }
        } else if (error.isError())
            passthrough = new ErrorValue(null, error.errorType);
    }
    // error was created only on the paths that needed it, and it is released on each of them. The
    // value returned belongs to the caller.
    if (error != null)
        error.release();
    // May be null, for example when a resolved cell yields no value and no error was recorded.
    return passthrough;
}

/* Return the argument mode. */
public int getArgMode(int location) {
    // The base version ignores location and gives every argument position the same mode.
    return argMode;
}

/* Check if a single argument is valid. */
public boolean isValidArg(Expression expr) {
    // The base version accepts every argument.
    return true;
}

/* Validate the arguments and return the cached result, if any. */
public final Expression computeResult(CellReference cellref, ArgList arglist, ValueList sourceval) {
    // Validation runs only when nothing is cached. A cached result, error or not, is returned as
    // it is until resetState clears it, which is why calcResultType resets first.
    if (cachedResult == null) {
        WorksheetError invalid_arg_error = WorksheetError._wse_no_error;
        // The count check comes first. With minArgs 1 and maxArgs 3, two arguments go on to the
        // scan, while zero or four skip it and produce _wse_invalid_args.
        int num_args = CurrencyData.sizeOf(arglist);
        if (num_args >= minArgs && num_args <= maxArgs) {
            // The size is read again as the loop bound and equals num_args.
            int num_arglist = CurrencyData.sizeOf(arglist);
            for (int index = 0; index < num_arglist; index++) {
                Expression operand = (Expression) CurrencyData.getItem(arglist, index);
                // Non-inline arguments have their values or cells checked for error values. Inline
                // arguments are only compared against the circular-reference kind.
                if (!inlineArgs) {
                    if (operand instanceof CondFormatEvaluator)
                        operand = ((CondFormatEvaluator) operand).findMatchingRule(cellref, sourceval);

                    // Each cell of a range is resolved and its value checked. The loop condition
                    // stops at the first error, and a cell that fails to resolve contributes the
                    // error recorded for it.
                    if (operand instanceof AreaRef) {
                        if (!noRefArgs) {
                            CellError error = new CellError();
                            int count = operand.cellCount(cellref);
                            for (int counter = 0; counter < count && invalid_arg_error == WorksheetError._wse_no_error; counter++) {
                                CellData2 cell = ((AreaRef) operand).cellAtIndex(counter, cellref, error);
                                if (cell != null) {
                                    Expression resolve = cell.resolve(sourceval);
                                    // The value type is asked in the context of the cell's
                                    // sharedFormula reference, while the error kind is then read
                                    // with the calling cellref.
                                    CellReference source_cell = cell.sharedFormula;
                                    if (resolve != null && resolve.getValueType(source_cell, sourceval) == CellType._ct_error_value)
                                        invalid_arg_error = resolve.getError(cellref, sourceval);
                                } else if (error.isError())
                                    invalid_arg_error = error.errorType;
                            }
                            // The helper error object is released once the range loop ends,
                            // whether or not an error was found.
                            error.release();
                        }
                    } else {
                        // Single-cell references are skipped when noRefArgs is set. Every other
                        // operand whose value type is an error contributes its error kind.
                        if (!(operand instanceof CellRef2) || !noRefArgs)
                        {
                            if (operand != null && operand.getValueType(cellref, sourceval) == CellType._ct_error_value)
                                invalid_arg_error = operand.getError(cellref, sourceval);
                        }
                    }
                } else if (operand instanceof ErrorValue &&
                           !ignoreCircular) {
                    // Inline arguments fail only for an ErrorValue of the circular-reference kind,
                    // and not at all when ignoreCircular is set. Other error kinds pass this
                    // check.
                    WorksheetError errorKind = ((ErrorValue) operand).errorKind;
                    if (errorKind == WorksheetError._wse_circular_reference)
                        invalid_arg_error = errorKind;
                }
                // The first error ends the scan, so only the earliest failing argument's error
                // kind is reported.
                if (invalid_arg_error != WorksheetError._wse_no_error)
                    break;
            }
        } else
            invalid_arg_error = WorksheetError._wse_invalid_args;
        // On success the onComputed hook runs. The base hook does nothing, leaving cachedResult
        // null, so calcResultType falls back to resultTypeFor.
        if (invalid_arg_error == WorksheetError._wse_no_error)
            onComputed(cellref, arglist, sourceval);
        else {
            // On failure the result type becomes the error type and an ErrorValue is cached. Later
            // calls return it without scanning again, until resetState.
            resultType = CellType._ct_error_value;
            cachedResult = new ErrorValue(null, invalid_arg_error);
        }
    }
    // Null after successful validation unless onComputed stored a value.
    return cachedResult;
}

/* Called when the arguments pass validation. */
public void onComputed(CellReference cellref, ArgList arglist, ValueList sourceval) {}

/* Reset state and determine the result type of this function. */
public final CellType calcResultType(CellReference cellref, ArgList arglist, ValueList sourceval, CellError error) {
    // The initial value is replaced on both paths below.
    CellType result_type = CellType._ct_invalid;
    // The reset must come first. Without it, an error or value cached by an earlier evaluation
    // would be returned unchanged, and resultType could still hold the error setting.
    resetState();
    Expression cached_result = computeResult(cellref, arglist, sourceval);
    // A cached result, such as the validation error, decides the type. Otherwise the resultTypeFor
    // hook is asked, with general as the default data type.
    if (cached_result != null)
        result_type = cached_result.getValueType(cellref, sourceval);
    else
        result_type = resultTypeFor(cellref, arglist, sourceval, new DataTypeHolder(NumberDataType._dt_general), error);
    return result_type;
}

/* Determine the expected result type, based on the passed in operand list. */
public CellType resultTypeFor(CellReference cellref, ArgList arglist, ValueList sourceval,
                             DataTypeHolder default_data_type, CellError error) {
    // The base version ignores all inputs and reports the current result type.
    return resultType;
}

/* Return TRUE if the passed in operand matches the required type flag. */
public boolean isMatchingType(Expression expr, Expression operand, CellReference cellref, ValueList sourceval, CellError error) {
    // An operand matches when it can be read as a number. The expr argument is not used by this
    // base version.
    return FormulaFunctions.canReadAsNumber(operand, cellref, true, sourceval, error);
}

/* Return a generic argument error. */
public WorksheetError getArgError() {
    // The three generic error hooks all report invalid value in the base class, so subclasses that
    // need distinct kinds must override them.
    return WorksheetError._wse_invalid_value;
}

/* Return a generic reference error. */
public WorksheetError getRefError() {
    return WorksheetError._wse_invalid_value;
}

/* Return a generic type error. */
public WorksheetError getTypeError() {
    return WorksheetError._wse_invalid_value;
}

/* Return the default procedure result. */
public CellType getReturnType(DoubleBuffer number)
{
    // The base version ignores the buffer and reports a number.
    return CellType._ct_number;
}

public final CellType computeResultType(CellReference cellref, ArgList arglist, ValueList sourceval,
                                 CellError error) {
    // Stays the error type when the list is empty or no argument matches.
    CellType result_type = CellType._ct_error_value;
    int num_args = CurrencyData.sizeOf(arglist);
    // Each argument is checked in turn. Ranges, range groups and cell references are inspected
    // cell by cell, and any other operand is treated as a constant that matches only when it reads
    // as a number.
    for (int index = 0; index < num_args; index++) {
        Expression operand = (Expression) CurrencyData.getItem(arglist, index);
        if (operand instanceof CondFormatEvaluator)
            operand = ((CondFormatEvaluator) operand).findMatchingRule(cellref, sourceval);

        // In a range, the first cell that matches or has no value sets the result and ends that
        // range's loop. The outer loop then goes on, but later arguments can only set the same
        // value or return it.
        if (operand instanceof AreaRef) {
            int cell_count = operand.cellCount(cellref);
            for (int counter = 0; counter < cell_count; counter++) {
                CellData2 cell = ((AreaRef) operand).cellAtIndex(counter, cellref, error);
                ValueRef resolved = null;
                // cell may be null when resolution fails. resolved then stays null and counts as a
                // match, as an empty cell does.
                if (cell != null)
                    resolved = cell.resolve(sourceval);
                if (resolved != null) {
                    // Text cells count as matches alongside number-readable ones. With A1 holding
                    // text and A2 a number, the range stops at A1 with resultType.
                    if (isMatchingType(operand, resolved, cellref, sourceval, error) || resolved instanceof TextValue) {
                        result_type = resultType;
                        break;
                    }
                } else {
                    result_type = resultType;
                    break;
                }
            }
        } else if (operand instanceof CellRangeGroup) {
            // Range groups are walked column by column, each column top to bottom. Only a
            // number-readable cell counts, text does not, and found breaks both loops. For a 2x2
            // group whose only numeric cell is row 1, column 0, the visits are (0,0) and then
            // (1,0).
            int num_cols = ((CellRangeGroup) operand).getColumnCount(cellref);
            int num_rows = ((CellRangeGroup) operand).getRowCount(cellref);
            boolean found = false;
            for (int col = 0; col < num_cols; col++) {
                for (int row = 0; row < num_rows; row++) {
                    if (isMatchingType(operand, ((CellRangeGroup) operand).getCell(row, col, cellref,
                                                                                   error), cellref, sourceval,
                                       error)) {
                        result_type = resultType;
                        found = true;
                        break;
                    }
                }
                if (found)
                    break;
            }
        } else if (operand instanceof CellRef2) {
            // A single-cell reference returns resultType at once when it is empty, unresolved,
            // number-readable or text. Any other value lets the loop go on.
            CellData2 cell = ((CellRef2) operand).resolveCell(cellref, error);
            ValueRef resolved = null;
            if (cell != null)
                resolved = cell.resolve(sourceval);
            if (resolved == null)
                return resultType;
            else if (isMatchingType(operand, resolved, cellref, sourceval, error) || resolved instanceof TextValue)
                return resultType;
        } else if (isMatchingType(operand, operand, cellref, sourceval, error))  // Constant values
            return resultType;
    }
    return result_type;
}

/**
 * Appends to the shared list. findFunction and findByLabel scan from the first entry, so the order
 * of calls here decides which entry a lookup reaches first.
 */
private static void addToTable(SpreadsheetFunction func) {
    CurrencyData.addToList(functionTable, func, false);
}

/**
 * The caller receives its own retained reference and must release it, or gets null for the general
 * format. The argument list and cell are not used here.
 */
public FormatSpec getFormat(ArgList op, CellReference cs) {
    FormatSpec result = format == null ? null : (FormatSpec) format.retain();
    return result;
}

/* Load the function table with known functions. */
public static void initFunctions() {
    // The table is built only when it is still null. Later calls return at once, and both lookups
    // call this before scanning.
    if (functionTable == null)
        if (functionTable == null) {
            // Registration order matters. Lookups return the first match, so an identifier or
            // label registered twice resolves to the earlier entry.
            functionTable = CurrencyData.newDefault();
            addToTable(new Count());
            // Classes such as RowColumnFunction, UnaryMathFunction, RoundingFunction and
            // TrigFunction are registered several times. Each instance is built with a different
            // identifier.
            addToTable(new RowColumnFunction(FormulaFunction._fn_row));
            addToTable(new RowColumnFunction(FormulaFunction._fn_column));
            addToTable(new ArrayDimensionFunction(FormulaFunction._fn_rows));
            addToTable(new ArrayDimensionFunction(FormulaFunction._fn_columns));

            addToTable(new AddressFunction());

            addToTable(new SumFunction());
            addToTable(new MinFunction());
            addToTable(new MinaFunction());
            addToTable(new MaxFunction());
            addToTable(new MaxaFunction());
            addToTable(new AverageFunction());
            addToTable(new MedianFunction());
            addToTable(new ModeFunction());
            addToTable(new ProductFunction());
            addToTable(new SumProductFunction());
            addToTable(new NFunction());

            addToTable(new TextFunction());
            addToTable(new LeftFunction());
            addToTable(new RightFunction());
            addToTable(new MidFunction());
            addToTable(new ConcatenateFunction());
            addToTable(new UpperFunction());
            addToTable(new LowerFunction());
            addToTable(new FindFunction());
            addToTable(new SearchFunction());

            addToTable(new UnaryMathFunction(FormulaFunction._fn_sqrt));

            addToTable(new UnaryMathFunction(FormulaFunction._fn_exp));

            addToTable(new UnaryMathFunction(FormulaFunction._fn_abs));

            addToTable(new UnaryMathFunction(FormulaFunction._fn_even));

            addToTable(new UnaryMathFunction(FormulaFunction._fn_odd));

            addToTable(new UnaryMathFunction(FormulaFunction._fn_factorial));

            addToTable(new UnaryMathFunction(FormulaFunction._fn_log_10));

            addToTable(new UnaryMathFunction(FormulaFunction._fn_natural_log));

            addToTable(new RoundingFunction(FormulaFunction._fn_floor));
            addToTable(new RoundingFunction(FormulaFunction._fn_ceiling));
            addToTable(new RoundingFunction(FormulaFunction._fn_round));
            addToTable(new PowerFunction());

            addToTable(new ModFunction());

            addToTable(new LogFunction());

            addToTable(new TrigFunction(FormulaFunction._fn_sin));
            addToTable(new TrigFunction(FormulaFunction._fn_cos));
            addToTable(new TrigFunction(FormulaFunction._fn_tan));
            addToTable(new TrigFunction(FormulaFunction._fn_asin));
            addToTable(new TrigFunction(FormulaFunction._fn_acos));
            addToTable(new TrigFunction(FormulaFunction._fn_atan));
            addToTable(new TrigFunction(FormulaFunction._fn_sinh));
            addToTable(new TrigFunction(FormulaFunction._fn_cosh));
            addToTable(new TrigFunction(FormulaFunction._fn_tanh));
            addToTable(new TrigFunction(FormulaFunction._fn_asinh));
            addToTable(new TrigFunction(FormulaFunction._fn_acosh));
            addToTable(new TrigFunction(FormulaFunction._fn_atanh));
            addToTable(new Atan2Function());

            addToTable(new IntFunction());
            addToTable(new TruncFunction());
            addToTable(new PiFunction());
            addToTable(new SqrtPiFunction());

            addToTable(new RadiansFunction());
            addToTable(new DegreesFunction());

            addToTable(new RoundDownFunction());

            addToTable(new RoundUpFunction());

            addToTable(new DateFunction());
            addToTable(new TimeFunction());

            addToTable(new NowFunction());
            addToTable(new TodayFunction());

            addToTable(new YearFunction());

            addToTable(new MonthFunction());
            addToTable(new DateTimePartFunction());
            addToTable(new DayFunction());
            addToTable(new HourFunction());

            addToTable(new MinuteFunction());
            addToTable(new SecondFunction());
            addToTable(new WeekNumFunction());

            addToTable(new WeekdayFunction());

            addToTable(new IfFunction2());

            addToTable(new IfErrorFunction());

            addToTable(new AndFunction());
            addToTable(new OrFunction());
            addToTable(new NotFunction());
            addToTable(new TrueFunction());
            addToTable(new FalseFunction());

            addToTable(new LookupFunction(FormulaFunction._fn_hlookup));
            addToTable(new LookupFunction(FormulaFunction._fn_vlookup));

            addToTable(new StdevFunction(FormulaFunction._fn_stdev));
            addToTable(new StdevFunction(FormulaFunction._fn_stdevp));
            addToTable(new StdevFunction(FormulaFunction._fn_stdeva));
            addToTable(new StdevFunction(FormulaFunction._fn_stdevpa));
            addToTable(new AvedevFunction());
            addToTable(new VarianceFunction(FormulaFunction._fn_var));
            addToTable(new VarianceFunction(FormulaFunction._fn_varp));
            addToTable(new VarianceFunction(FormulaFunction._fn_vara));
            addToTable(new VarianceFunction(FormulaFunction._fn_varpa));

            addToTable(new NormDistFunction());

            addToTable(new PmtFunction());
            addToTable(new PresentValueFunction());
            addToTable(new FvFunction());
            addToTable(new RateFunction());
            addToTable(new NperFunction());

            addToTable(new RankFunction(FormulaFunction._fn_rank));
            addToTable(new RankFunction(FormulaFunction._fn_rankeq));
            addToTable(new RankFunction(FormulaFunction._fn_rankavg));
            addToTable(new FixedFunction());

            addToTable(new MroundFunction());

            addToTable(new YearFracDays360Function(FormulaFunction._fn_yearfrac));
            addToTable(new YearFracDays360Function(FormulaFunction._fn_days360));
            addToTable(new DateDifFunction());

            addToTable(new Correl());

            addToTable(new BesselFunction(FormulaFunction._fn_besseli));
            addToTable(new BesselFunction(FormulaFunction._fn_besselj));
            addToTable(new BesselFunction(FormulaFunction._fn_besselk));
            addToTable(new BesselFunction(FormulaFunction._fn_bessely));

            addToTable(new IrrFunction(FormulaFunction._fn_irr));
            addToTable(new IrrFunction(FormulaFunction._fn_xirr));
            addToTable(new NpvFunction(FormulaFunction._fn_npv));
            addToTable(new NpvFunction(FormulaFunction._fn_xnpv));

            addToTable(new TextFunction2());

            addToTable(new AccrintmFunction());
            addToTable(new CouponFunction(FormulaFunction._fn_coupdaybs));
            addToTable(new CouponFunction(FormulaFunction._fn_coupdays));
            addToTable(new CouponFunction(FormulaFunction._fn_coupdaysnc));
            addToTable(new CouponFunction(FormulaFunction._fn_coupncd));
            addToTable(new CouponFunction(FormulaFunction._fn_coupnum));
            addToTable(new CouponFunction(FormulaFunction._fn_couppcd));

            addToTable(new ChooseFunction());

            addToTable(new OffsetFunction());

            addToTable(new CountIfs());
            addToTable(new SubtotalFunction());
            addToTable(new SumIfsFunction());
            addToTable(new TransposeFunction());
            addToTable(new EdateFunction());

            addToTable(new IsBlankFunction());
            addToTable(new IsErrFunction());
            addToTable(new IsErrorFunction());
            addToTable(new IsLogicalFunction());
            addToTable(new IsNaFunction());
            addToTable(new IsNonTextFunction());
            addToTable(new IsNumberFunction());
            addToTable(new IsRefFunction());
            addToTable(new IsTextFunction());
            addToTable(new CleanFunction());
            addToTable(new TrimFunction());
            addToTable(new IndexFunction());
            addToTable(new MatchFunction());
            addToTable(new SignFunction());
            addToTable(new DollarFunction());

            // randF is registered like every other entry and is not used again here.
            RandFunction randF = new RandFunction();
            addToTable(randF);

            addToTable(new CountA());
            addToTable(new AverageAFunction());
            addToTable(new ReptFunction());
            addToTable(new CharFunction());
            addToTable(new ProperFunction());
            addToTable(new LenFunction());
            addToTable(new ReplaceFunction());
            addToTable(new SubstituteFunction());
            addToTable(new CodeFunction());
            addToTable(new DateValueFunction());
            addToTable(new TimeValueFunction());
            addToTable(new LargeFunction());
            addToTable(new SmallFunction());
            addToTable(new CombinFunction());
            addToTable(new PermutFunction());
            addToTable(new CountIf());

            addToTable(new SumIfFunction());
            addToTable(new CountBlank());

            addToTable(new ExactFunction());

            // Each base-conversion entry shares one class and receives its identifier together
            // with a new StringValue label.
            addToTable(new BaseConvertFunction(FormulaFunction._fn_bin2dec, new StringValue("BIN2DEC")));
            addToTable(new BaseConvertFunction(FormulaFunction._fn_dec2bin, new StringValue("DEC2BIN")));
            addToTable(new BaseConvertFunction(FormulaFunction._fn_hex2dec, new StringValue("HEX2DEC")));
            addToTable(new BaseConvertFunction(FormulaFunction._fn_dec2hex, new StringValue("DEC2HEX")));
            addToTable(new BaseConvertFunction(FormulaFunction._fn_hex2bin, new StringValue("HEX2BIN")));
            addToTable(new BaseConvertFunction(FormulaFunction._fn_bin2hex, new StringValue("BIN2HEX")));
            addToTable(new BaseConvertFunction(FormulaFunction._fn_dec2oct, new StringValue("DEC2OCT")));
            addToTable(new BaseConvertFunction(FormulaFunction._fn_oct2dec, new StringValue("OCT2DEC")));
            addToTable(new BaseConvertFunction(FormulaFunction._fn_hex2oct, new StringValue("HEX2OCT")));
            addToTable(new BaseConvertFunction(FormulaFunction._fn_oct2hex, new StringValue("OCT2HEX")));
            addToTable(new BaseConvertFunction(FormulaFunction._fn_bin2oct, new StringValue("BIN2OCT")));
            addToTable(new BaseConvertFunction(FormulaFunction._fn_oct2bin, new StringValue("OCT2BIN")));

            // Each NotImplementedFunction entry receives an identifier and a label string, and
            // occupies a table slot like any other function.
            addToTable(new NotImplementedFunction(FormulaFunction._fn_averageif, new StringValue("AVERAGEIF")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_averageifs, new StringValue("AVERAGEIFS")));

            addToTable(new ErrorTypeFunction());
            addToTable(new NaFunction());

            addToTable(new NotImplementedFunction(FormulaFunction._fn_fixed, new StringValue("FIXED")));

            addToTable(new TypeFunction());

            addToTable(new NotImplementedFunction(FormulaFunction._fn_indirect, new StringValue("INDIRECT")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_lookup, new StringValue("LOOKUP")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_mdeterm, new StringValue("MDETERM")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_minverse, new StringValue("MINVERSE")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_mmult, new StringValue("MMULT")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_areas, new StringValue("AREAS")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_value, new StringValue("VALUE")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_cell, new StringValue("CELL")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_norminv, new StringValue("NORMINV")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_normsdist, new StringValue("NORMSDIST")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_normsinv, new StringValue("NORMSINV")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_linest, new StringValue("LINEST")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_trend, new StringValue("TREND")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_logest, new StringValue("LOGEST")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_growth, new StringValue("GROWTH")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_sln, new StringValue("SLN")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_syd, new StringValue("SYD")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_ddb, new StringValue("DDB")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_mirr, new StringValue("MIRR")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_ipmt, new StringValue("IPMT")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_ppmt, new StringValue("PPMT")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_accrint, new StringValue("ACCRINT")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_amordegrc, new StringValue("AMORDEGRC")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_amorlinc, new StringValue("AMORLINC")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_address, new StringValue("ADDRESS")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_asc, new StringValue("ASC")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_binomdist, new StringValue("BINOMDIST")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_chidist, new StringValue("CHIDIST")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_chiinv, new StringValue("CHIINV")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_chitest, new StringValue("CHITEST")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_confidence, new StringValue("CONFIDENCE")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_covar, new StringValue("COVAR")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_critbinom, new StringValue("CRITBINOM")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_expondist, new StringValue("EXPONDIST")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_fdist, new StringValue("FDIST")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_finv, new StringValue("FINV")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_fisher, new StringValue("FISHER")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_fisherinv, new StringValue("FISHERINV")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_forecast, new StringValue("FORECAST")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_frequency, new StringValue("FREQUENCY")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_ftest, new StringValue("FTEST")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_gammadist, new StringValue("GAMMADIST")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_gammainv, new StringValue("GAMMAINV")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_gammaln, new StringValue("GAMMALN")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_geomean, new StringValue("GEOMEAN")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_hypgeomdist, new StringValue("HYPGEOMDIST")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_intercept, new StringValue("INTERCEPT")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_kurt, new StringValue("KURT")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_loginv, new StringValue("LOGINV")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_lognormdist, new StringValue("LOGNORMDIST")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_negbinomdist, new StringValue("NEGBINOMDIST")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_pearson, new StringValue("PEARSON")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_percentile, new StringValue("PERCENTILE")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_percentrank, new StringValue("PERCENTRANK")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_poisson, new StringValue("POISSON")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_prob, new StringValue("PROB")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_quartile, new StringValue("QUARTILE")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_rsq, new StringValue("RSQ")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_skew, new StringValue("SKEW")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_slope, new StringValue("SLOPE")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_standardize, new StringValue("STANDARDIZE")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_steyx, new StringValue("STEYX")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_tdist, new StringValue("TDIST")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_tinv, new StringValue("TINV")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_trimmean, new StringValue("TRIMMEAN")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_ttest, new StringValue("TTEST")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_weibull, new StringValue("WEIBULL")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_ztest, new StringValue("ZTEST")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_info, new StringValue("INFO")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_ispmt, new StringValue("ISPMT")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_phonetic, new StringValue("PHONETIC")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_sumx2my2, new StringValue("SUMX2MY2")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_sumx2py2, new StringValue("SUMX2PY2")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_sumxmy2, new StringValue("SUMXMY2")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_betadist, new StringValue("BETADIST")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_betainv, new StringValue("BETAINV")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_db, new StringValue("DB")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_devsq, new StringValue("DEVSQ")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_getpivotdata, new StringValue("GETPIVOTDATA")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_harmean, new StringValue("HARMEAN")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_hyperlink, new StringValue("HYPERLINK")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_roman, new StringValue("ROMAN")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_sumsq, new StringValue("SUMSQ")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_vdb, new StringValue("VDB")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_error, new StringValue("ERROR")));
            addToTable(new IsOddFunction());
            addToTable(new IsEvenFunction());
            addToTable(new NotImplementedFunction(FormulaFunction._fn_randbetween, new StringValue("RANDBETWEEN")));

            // cube functions
            addToTable(new NotImplementedFunction(FormulaFunction._fn_cubekpimember, new StringValue("CUBEKPIMEMBER")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_cubemember, new StringValue("CUBEMEMBER")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_cubememberproperty,
                                         new StringValue("CUBEMEMBERPROPERTY")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_cuberankedmember, new StringValue("CUBERANKEDMEMBER")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_cubeset, new StringValue("CUBESET")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_cubesetcount, new StringValue("CUBESETCOUNT")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_cubevalue, new StringValue("CUBEVALUE")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_bahttext, new StringValue("BAHTTEXT")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_complex, new StringValue("COMPLEX")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_convert, new StringValue("CONVERT")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_cumipmt, new StringValue("CUMIPMT")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_cumprinc, new StringValue("CUMPRINC")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_delta, new StringValue("DELTA")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_disc, new StringValue("DISC")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_dollarde, new StringValue("DOLLARDE")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_dollarfr, new StringValue("DOLLARFR")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_duration, new StringValue("DURATION")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_effect, new StringValue("EFFECT")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_erf, new StringValue("ERF")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_erfc, new StringValue("ERFC")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_factdouble, new StringValue("FACTDOUBLE")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_fvschedule, new StringValue("FVSCHEDULE")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_gcd, new StringValue("GCD")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_gestep, new StringValue("GESTEP")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_imabs, new StringValue("IMABS")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_imaginary, new StringValue("IMAGINARY")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_imargument, new StringValue("IMARGUMENT")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_imconjugate, new StringValue("IMCONJUGATE")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_imcos, new StringValue("IMCOS")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_imdiv, new StringValue("IMDIV")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_imexp, new StringValue("IMEXP")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_imln, new StringValue("IMLN")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_imlog10, new StringValue("IMLOG10")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_imlog2, new StringValue("IMLOG2")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_impower, new StringValue("IMPOWER")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_improduct, new StringValue("IMPRODUCT")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_imreal, new StringValue("IMREAL")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_imsin, new StringValue("IMSIN")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_imsqrt, new StringValue("IMSQRT")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_imsub, new StringValue("IMSUB")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_imsum, new StringValue("IMSUM")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_intrate, new StringValue("INTRATE")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_lcm, new StringValue("LCM")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_mduration, new StringValue("MDURATION")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_multinomial, new StringValue("MULTINOMIAL")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_networkdays, new StringValue("NETWORKDAYS")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_nominal, new StringValue("NOMINAL")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_oddfprice, new StringValue("ODDFPRICE")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_oddfyield, new StringValue("ODDFYIELD")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_oddlprice, new StringValue("ODDLPRICE")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_oddlyield, new StringValue("ODDLYIELD")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_price, new StringValue("PRICE")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_pricedisc, new StringValue("PRICEDISC")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_pricemat, new StringValue("PRICEMAT")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_quotient, new StringValue("QUOTIENT")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_received, new StringValue("RECEIVED")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_seriessum, new StringValue("SERIESSUM")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_tbilleq, new StringValue("TBILLEQ")));

            addToTable(new NotImplementedFunction(FormulaFunction._fn_tbillprice, new StringValue("TBILLPRICE")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_tbillyield, new StringValue("TBILLYIELD")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_workday, new StringValue("WORKDAY")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_yield, new StringValue("YIELD")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_yielddisc, new StringValue("YIELDDISC")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_yieldmat, new StringValue("YIELDMAT")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_dcount, new StringValue("DCOUNT")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_dsum, new StringValue("DSUM")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_daverage, new StringValue("DAVERAGE")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_dmin, new StringValue("DMIN")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_dmax, new StringValue("DMAX")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_dstdev, new StringValue("DSTDEV")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_dvar, new StringValue("DVAR")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_dvarp, new StringValue("DVARP")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_dcounta, new StringValue("DCOUNTA")));
            addToTable(new NotImplementedFunction(FormulaFunction._fn_dstdevp, new StringValue("DSTDEVP")));
        }
}

/* Return the procedure table. */
public static ValueList getFunctionTable() {
    // Returns the shared table itself, which is null before initFunctions has run. This getter
    // does not trigger initialization.
    return functionTable;
}

public static SpreadsheetFunction findFunction(FormulaFunction which) {
    SpreadsheetFunction result = null;
    // The table is built first, then scanned linearly. Each entry is cast to SpreadsheetFunction,
    // so everything added must be one.
    initFunctions();
    int num_arglist = CurrencyData.sizeOf(functionTable);
    for (int index = 0; index < num_arglist; index++) {
        result = (SpreadsheetFunction) CurrencyData.itemAt(functionTable, index);
        // Enum constants are compared by identity, and the first entry with the identifier is
        // returned.
        if (result.functionName == which)
            return result;
    }
    // Null when no registered entry carries the identifier.
    result = null;
    return result;
}

public static SpreadsheetFunction findByLabel(StringValue p) {
    SpreadsheetFunction result = null;
    // Same linear scan as findFunction, keyed on label text instead of the identifier.
    initFunctions();
    int num_arglist = CurrencyData.sizeOf(functionTable);
    for (int index = 0; index < num_arglist; index++) {
        result = (SpreadsheetFunction) CurrencyData.itemAt(functionTable, index);
        // equalsText compares the entry's primary label with p. altLabel is not consulted, and the
        // first equal entry wins.
        if (CurrencyData.equalsText(result.label, p))
            return result;
    }
    // Null when no registered label matches.
    result = null;
    return result;
}

public static SpreadsheetFunction copyFunction(FormulaFunction id) {
    SpreadsheetFunction result = null;
    // The registered entry serves as a template, and a separate instance is built from it, so the
    // shared table entry is not the object handed back. An unknown identifier gives null.
    SpreadsheetFunction template = findFunction(id) ;
    if (template != null)
        result = template.cloneSelf() ;
    return result ;
}

private SpreadsheetFunction cloneSelf()
{
    // createInstance supplies the new object of the right subclass. The base version returns null,
    // so any class used as a template has to provide its own.
    SpreadsheetFunction result = createInstance() ;
    // The fields are filled in after construction, so values set up by the new instance's
    // constructor are overwritten by the template's.
    copyInto(result) ;
    return result ;
}

/**
 * The base version returns null.
 */
public SpreadsheetFunction createInstance() { return null ; }

private void copyInto(SpreadsheetFunction another)
{
    // The target's existing labels and format are released before being overwritten, so the
    // references its constructor took are not left unreleased.
    if (another.label != null)
    {
        another.label.release() ;
        another.label = null ;
    }
    if (another.altLabel != null)
    {
        another.altLabel.release() ;
        another.altLabel = null ;
    }
    if (another.format != null)
    {
        another.format.release() ;
        another.format = null ;
    }
    // The identifier, name, types and argument limits are copied as plain values.
    another.functionId = functionId ;
    another.functionName = functionName ;
    // Labels are shared by taking one more retain on each, whereas the format is given a new
    // FormatSpec constructed from this one.
    another.label = (StringValue) (label == null ? null : label.retain()) ;
    another.altLabel = (StringValue) (altLabel == null ? null : altLabel.retain()) ;
    another.defaultResultType = defaultResultType ;
    another.resultType = resultType ;
    another.format = format == null ? null : new FormatSpec(format) ;
    another.minArgs = minArgs ;
    another.maxArgs = maxArgs ;
    // argMode, lastError, cachedResult and the inlineArgs, noRefArgs and ignoreCircular flags are
    // not copied, and keep whatever the new instance set up.
    another.stale = stale ;
}

/* Perform numeric evaluation, for a procedure that implements one. */
public void evaluateNumeric(CellReference source, Expression operand, Accumulator accumulator,
                                  int location, int cmd, ProxyCell calculator, ValueList sourceval, CellError error) {
    // The base version ignores operand, location, cmd and calculator and reads the number from
    // cachedResult. With a null accumulator the value is read but not stored.
    double num = FormulaFunctions.getOperandNumber(cachedResult, source, sourceval, error);
    if (accumulator != null)
        accumulator.total = num;
}

/* Perform string evaluation, for a procedure that implements one. */
public void evaluateString(CellReference source, Expression operand, TextBuffer accumulator, int location,
                                 int offset, ValueList sourceval, CellError error) {
    // The text is read from cachedResult, appended to the buffer, and then the local reference is
    // released.
    StringValue p =
        FormulaFunctions.getOperandText(cachedResult, source, TriBool._invalid_bool, sourceval, error);
    CurrencyData.appendElc(accumulator, p);
    if (p != null)
        p.release();
}

/* Perform boolean evaluation, for a procedure that implements one. */
public void evaluateBoolean(CellReference source, Expression operand, FlagHolder accumulator, int location,
                                  ProxyCell calculator, ValueList sourceval,
                                  CellError error) {
    // Defaults to false when nothing is cached. A null accumulator receives nothing.
    boolean flag = false;
    if (cachedResult != null)
        flag = cachedResult.getBoolean(source, sourceval, error);
    if (accumulator != null)
        accumulator.enabled = flag;
}

/* Perform error evaluation, for a procedure that implements one. */
public void evaluateError(CellReference source, Expression operand, ErrorHolder accumulator, int location,
                                int cmd, ProxyCell calculator, ValueList sourceval, CellError error) {
    // Defaults to invalid value when nothing is cached, otherwise takes the cached result's error
    // kind.
    WorksheetError error_type = WorksheetError._wse_invalid_value;
    if (cachedResult != null)
        error_type = cachedResult.getError(source, sourceval);
    if (accumulator != null)
        accumulator.error = error_type;
}

/**
 * Both scope hooks return the scope they are given in the base class.
 */
public TruthScope resolveRef(TruthScope root_scope) { return root_scope; }
public TruthScope resolveRefAlt(TruthScope root_scope)
{
    return root_scope;
}
public static TruthScope detachRef(TruthScope root_scope)
{
    // The parent is read before the release, so the released scope is not touched afterwards. A
    // null scope gives null.
    TruthScope result = root_scope == null ? null : root_scope.parent;
    if (root_scope != null)
        root_scope.release();
    return result;
}
}
