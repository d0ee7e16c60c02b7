/*
 * Represents a spreadsheet function call inside a formula tree: it holds the function identifier
 * and the argument expressions, and answers typed evaluation requests (text, number, logical,
 * error, array) for a given cell. Each request gets a function spec from
 * SpreadsheetFunction.copyFunction and asks it for a result type or a replacement expression. If
 * neither settles the answer, the arguments are fed one by one to an evaluator proxy that
 * accumulates the typed result. Specs and proxies are released by the method that obtained them.
 * cachedArguments holds per-argument nodes built by resolveArguments on first use, and reset and
 * onReleased drop them so they are rebuilt on the next call.
 */
package formula;

public final class FunctionCall extends Expression {
    /**
     * Passed to copyFunction on every evaluation; when it is _fn_invalid, getRawText prints only
     * the name and no argument list.
     */
    private FormulaFunction functionId = FormulaFunction._fn_invalid;
    /**
     * Argument expressions in written order. Null entries keep their position and print as "#ARG!"
     * in getRawText. This node owns the list and frees it in onReleased.
     */
    private ValueList arguments = null;
    // arguments resolved against the function, built on first use and dropped on reset
    private ValueList cachedArguments = null;
    
    /**
     * Builds the argument list from args and re-parents each non-null expression to this call.
     * Null entries are still appended, so argument indices match the source list.
     */
    public FunctionCall(DocumentLayoutHelper parent, FormulaFunction id, ArgList args)
    {
        super(parent);
        functionId = id;
        arguments = CurrencyData.newDefault();
        int itemCount = CurrencyData.sizeOf(args);
        for (int i = 0; i < itemCount; i++) {
            Expression arg = CurrencyData.itemAt(args,i);
            if ((null != arg)) arg.parent = (this);
            CurrencyData.addExpression(arguments,arg,true);
        }
        cachedArguments = null;
    }
    
    /**
     * Used by newInstance. It copies the function id and stores each source argument as returned
     * by withParent(this). A null src gives an invalid call with no arguments.
     */
    private FunctionCall(DocumentLayoutHelper parent,FunctionCall src)
    {
        super(null);
        functionId = ((src != null) ? src.functionId : FormulaFunction._fn_invalid);
        arguments = CurrencyData.newDefault();
        if ((null != src)) 
        {
            int itemCount = CurrencyData.sizeOf(src.arguments);
            for (int i = 0; i < itemCount; i++) {
                Expression arg = CurrencyData.itemAt(src.arguments,i);
                CurrencyData.addExpression(arguments,((null != arg) ? arg.withParent(this) : null),false);
            }
        }
        cachedArguments = null;
    }
    
    @Override
    public final void onReleased() {
        // Each list is emptied through releaseList before the list object is released. Nulling the
        // fields lets a later reset or a second release skip them through the null checks.
        CurrencyData.releaseList(arguments);
        if ((null != arguments)) 
        {
            arguments.release();
            arguments = null;
        }
        CurrencyData.releaseList(cachedArguments);
        if ((null != cachedArguments)) 
        {
            cachedArguments.release();
            cachedArguments = null;
        }
    }
    
    /**
     * Callers must release the returned spec. A null result means no spec exists for functionId,
     * and each caller handles that case in its own way, for example computeArrayValue answers with
     * a name error.
     */
    private SpreadsheetFunction getFunctionSpec()
    {
        return SpreadsheetFunction.copyFunction(functionId);
    }
    
    @Override
    public final FormatSpec evaluateArray(CellReference cell)
    {
        // Returns the number format the spec reports for the written arguments, or null when there
        // is no spec.
        FormatSpec spec = null;
        SpreadsheetFunction func = getFunctionSpec();
        if ((null != func)) {
            spec = func.getFormat(arguments,cell);
            if ((null != func)) func.release();
        }
        return spec;
    }
    
    @Override
    public final Expression newInstance()
    {
        // The private copy constructor passes no parent to super and starts with an empty cache,
        // so the new node must be attached by its receiver.
        return new FunctionCall(null,this);
    }
    
    @Override
    public final int getSpan()
    {
        return 5;
    }
    
    @Override
    public final CellType computeValueType(CellReference cell,ValueList args)
    {
        // Uses a local CellError, so errors raised while working out the type never reach the
        // caller; _ct_invalid is returned when no spec exists.
        CellType valueType = CellType._ct_invalid;
        CellError error = new CellError();
        SpreadsheetFunction func = getFunctionSpec();
        if ((null != func)) {
            valueType = func.calcResultType(cell,arguments,args,error);
            if ((null != func)) func.release();
        }
        error.release();
        return valueType;
    }
    
    @Override
    public final StringValue computeText(CellReference cell,ValueList args,CellError error)
    {
        // The result type decides the text. An error already raised wins, a logical becomes its
        // boolean text, a text result is concatenated by evaluateTextArgs, an error-typed result
        // is decoded from the numeric value, and any other non-empty type is formatted as a
        // number. An empty type leaves null.
        StringValue funcValue = null;
        SpreadsheetFunction func = getFunctionSpec();
        if ((null != func)) {
            CellType valueType = func.calcResultType(cell,arguments,args,error);
            // calcResultType may itself set error, so it is checked before the type is used.
            if ((error != null) && error.isError()) {
                funcValue = CellError.forType(error.errorType);
            }
            else if ((valueType == CellType._ct_logical)) {
                funcValue = (textOfLogical(cell,args,error));
            }
            else if ((valueType == CellType._ct_text)) {
                funcValue = (evaluateTextArgs(cell,args,func,error));
            }
            else if ((valueType == CellType._ct_error_value)) {
                // For an error-typed result, the numeric evaluation is cast to int and mapped back
                // to an error kind with fromCode.
                funcValue = CellError.forType(WorksheetError.fromCode((int) getNumeric(cell,args,error)));
            }
            else if ((valueType != CellType._ct_empty)) {
                FormatSpec defaultFormat = func.getFormat(arguments,cell);
                NumberDataType prefDec;
                // Falls back to general number formatting when the spec reports no format.
                if ((null != defaultFormat)) prefDec = defaultFormat.getType();
                else prefDec = NumberDataType._dt_general;
                funcValue = (buildValue(cell,args,error,prefDec,null));
            }
            if ((null != func)) func.release();
        }
        else if ((error == null) || !error.isError()) 
        {
            // With no spec, the call is still formatted as a general number unless an error is
            // already pending.
            funcValue = (buildValue(cell,args,error,NumberDataType._dt_general,null));
        }
        return funcValue;
    }
    
    @Override
    public final boolean computeBoolean(CellReference cell,ValueList args,CellError error)
    {
        // A replacement expression from computeResult takes precedence; otherwise the spec's
        // evaluator folds the arguments into a flag. If there is no spec, the method returns false
        // and sets invalid value, so error must be non-null in that case.
        boolean flag = false;
        SpreadsheetFunction func = getFunctionSpec();
        if ((null != func)) {
            Expression resultExpr = func.computeResult(cell,arguments,args);
            if ((null != resultExpr)) flag = (resultExpr.getBoolean(cell,args,error));
            else flag = (evaluateLogicalArgs(cell,args,func,error));
            if ((null != func)) func.release();
        }
        else 
        {
            error.errorType = WorksheetError._wse_invalid_value;
        }
        return flag;
    }
    
    @Override
    public final WorksheetError computeError(CellReference cell,ValueList args)
    {
        // Starts from no error. The local CellError given to evaluateErrorArgs keeps collection
        // errors away from the caller, so the error kind comes back only as the return value. A
        // missing spec yields invalid value.
        WorksheetError errorType = WorksheetError._wse_no_error;
        CellError error = new CellError();
        SpreadsheetFunction func = getFunctionSpec();
        if ((null != func)) {
            Expression resultExpr = func.computeResult(cell,arguments,args);
            if ((null != resultExpr)) errorType = (resultExpr.getError(cell,args));
            else errorType = (evaluateErrorArgs(cell,args,func,error));
            if ((null != func)) func.release();
        }
        else 
        {
            errorType = WorksheetError._wse_invalid_value;
        }
        error.release();
        return errorType;
    }
    
    @Override
    public final void accept(ShapeBounds2 bounds)
    {
        // Forwards the visitor to each non-null argument in order.
        int itemCount = CurrencyData.sizeOf(arguments);
        for (int i = 0; i < itemCount; i++) {
            Expression arg = CurrencyData.itemAt(arguments,i);
            if ((null != arg)) arg.accept(bounds);
        }
    }
    
    private StringValue buildValue(CellReference cell,ValueList args,CellError error,NumberDataType format1,StringValue text)
    {
        // Evaluates the call as a number through getNumeric. If that raised an error, the error's
        // text is returned; otherwise the number is formatted with format1.
        StringValue displayValue;
        double raw = getNumeric(cell,args,error);
        if ((error != null) && error.isError()) {
            displayValue = CellError.forType(error.errorType);
        }
        else 
        {
            // getSheet must return a sheet here; its range-change state is passed as the big-grid
            // flag of formatValueWith.
            boolean big_grid = getSheet().hasRangeChanges();
            // The scratch entry is needed only during formatting and is released right after it;
            // only displayValue is returned.
            IndexedEntry buf = new IndexedEntry();
            displayValue = FormatSpec.formatValueWith(buf,CellType._ct_invalid,raw,null,format1,2,false,true,false,CurrencyFormat.currency_locale_specific,null,big_grid,null,null);
            buf.release();
        }
        return displayValue;
    }
    
    private StringValue textOfLogical(CellReference cell,ValueList context,CellError error)
    {
        // Evaluates the call as a boolean through getBoolean and turns it into text with
        // booleanToText.
        return FormulaFunctions.booleanToText(getBoolean(cell,context,error));
    }
    
    private double evaluateNumberArgs(CellReference cell,ValueList args,SpreadsheetFunction func,CellError error)
    {
        // The steps are the same in all four evaluate*Args methods. First, check the written
        // argument count against the spec's minArgs to maxArgs range. Then pick the argument list
        // and feed each argument, with its index and the total count, to the proxy. Example: with
        // minArgs 1 and maxArgs 3, four written arguments set invalid args and return 0.0, the
        // accumulator's starting value.
        Accumulator acc = new Accumulator(0.0);
        int itemCount = CurrencyData.sizeOf(this.arguments);
        if ((itemCount >= func.minArgs) && (itemCount <= func.maxArgs)) {
            // either the arguments as written or a flattened copy of them
            ValueList funcArgs;
            ValueList collected;
            // A stale spec uses the arguments as written. Otherwise they are flattened into
            // collected, and a failed flatten leaves funcArgs null.
            if ((func.stale)) {
                funcArgs = arguments;
                collected = null;
            } else {
                collected = CurrencyData.newDefault();
                if (collectArguments(collected,cell,args,error)) funcArgs = collected; else funcArgs = null;
            }
            // Runs only when flattening raised no error; with a pending error the accumulator
            // keeps 0.0.
            if ((error == null) || !error.isError()) 
            {
                func.computeResult(cell,arguments,args);
                int cntxtCount = CurrencyData.sizeOf(funcArgs);
                // The proxy is built for this exact list and count and must be released once
                // accumulation ends.
                ProxyCell proxy = func.createEvaluator(cell,funcArgs,cntxtCount);
                if (cntxtCount > 0) 
                {
                    // The error is re-checked on every step, so accumulation stops after the first
                    // argument that raises one.
                    for (int i = 0; i < cntxtCount && ((error == null) || !error.isError()); i++) {
                        Expression cntxtArg = CurrencyData.itemAt(funcArgs,i);
                        proxy.accumulateNumber(cell,cntxtArg,acc,i,cntxtCount,args,error);
                    }
                }
                else 
                {
                    // With no arguments the proxy is still called once, with a null argument and
                    // index 0, so a function taking no arguments still produces a value.
                    proxy.accumulateNumber(cell,null,acc,0,cntxtCount,args,error);
                }
                proxy.release();
            }
            // collected is null for a stale spec, so only a list created in this call is released.
            CurrencyData.releaseList(collected);
            if ((null != collected)) 
            {
                collected.release();
            }
        }
        else 
        {
            // Requires a non-null error, since the count check reports here without a null test.
            error.errorType = WorksheetError._wse_invalid_args;
        }
        return acc.total;
    }
    
    private StringValue evaluateTextArgs(CellReference cell,ValueList args,SpreadsheetFunction func,CellError error)
    {
        // Uses the same argument handling as evaluateNumberArgs, but the proxy appends to a text
        // builder. An error raised while flattening is written into the result as its error text
        // instead of stopping the call. An argument count outside the range returns null and sets
        // invalid args.
        int itemCount = CurrencyData.sizeOf(this.arguments);
        TextBuffer result;
        if ((itemCount >= func.minArgs) && (itemCount <= func.maxArgs)) 
        {
            result = CurrencyData.newBuilder();
            ValueList funcArgs;
            ValueList collected;
            if ((func.stale)) {
                funcArgs = arguments;
                collected = null;
            } else {
                collected = CurrencyData.newDefault();
                if (collectArguments(collected,cell,args,error)) funcArgs = collected; else funcArgs = null;
            }
            if ((error != null) && error.isError()) 
            {
                StringValue text = CellError.forType(error.errorType);
                CurrencyData.appendElc(result,text);
                if ((null != text)) text.release();
            }
            else 
            {
                // Only this branch asks the proxy for text, so the error text and the proxy output
                // never both reach the builder.
                int resultCount = CurrencyData.sizeOf(funcArgs);
                ProxyCell proxy = func.createEvaluator(cell,funcArgs,resultCount);
                if (resultCount > 0) 
                {
                    for (int i = 0; i < resultCount && ((error == null) || !error.isError()); i++) {
                        Expression cntxtArg = CurrencyData.itemAt(funcArgs,i);
                        proxy.accumulateText(cell,cntxtArg,result,i,resultCount,args,error);
                    }
                }
                else 
                {
                    proxy.accumulateText(cell,null,result,0,resultCount,args,error);
                }
                proxy.release();
            }
            CurrencyData.releaseList(collected);
            if ((null != collected)) 
            {
                collected.release();
            }
        }
        else 
        {
            error.errorType = WorksheetError._wse_invalid_args;
            result = null;
        }
        return result;
    }
    
    private boolean evaluateLogicalArgs(CellReference cell,ValueList args,SpreadsheetFunction func,CellError error)
    {
        // Uses the same scheme for a logical result, kept in a FlagHolder that starts false. A
        // count error, a flatten error, or a missing accumulation therefore all return false.
        FlagHolder result = new FlagHolder(false);
        int itemCount = CurrencyData.sizeOf(this.arguments);
        if ((itemCount >= func.minArgs) && (itemCount <= func.maxArgs)) {
            ValueList funcArgs;
            ValueList collected;
            if ((func.stale)) {
                funcArgs = arguments;
                collected = null;
            } else {
                collected = CurrencyData.newDefault();
                if (collectArguments(collected,cell,args,error)) funcArgs = collected; else funcArgs = null;
            }
            if ((error == null) || !error.isError()) 
            {
                int resultCount = CurrencyData.sizeOf(funcArgs);
                ProxyCell proxy = func.createEvaluator(cell,funcArgs,resultCount);
                if (resultCount > 0) 
                {
                    for (int i = 0; i < resultCount && ((error == null) || !error.isError()); i++) {
                        Expression cntxtArg = CurrencyData.itemAt(funcArgs,i);
                        proxy.accumulateFlag(cell,cntxtArg,result,i,resultCount,args,error);
                    }
                }
                else 
                {
                    proxy.accumulateFlag(cell,null,result,0,resultCount,args,error);
                }
                proxy.release();
            }
            CurrencyData.releaseList(collected);
            if ((null != collected)) 
            {
                collected.release();
            }
        }
        else 
        {
            error.errorType = WorksheetError._wse_invalid_args;
        }
        return result.enabled;
    }
    
    private WorksheetError evaluateErrorArgs(CellReference cell,ValueList args,SpreadsheetFunction func,CellError error)
    {
        // Starts from no error and returns either the first error value found among the arguments
        // or what the proxy accumulates. error must be non-null, because isError is called on it
        // directly.
        ErrorHolder fetchError = new ErrorHolder(WorksheetError._wse_no_error);
        int itemCount = CurrencyData.sizeOf(this.arguments);
        if ((itemCount >= func.minArgs) && (itemCount <= func.maxArgs)) 
        {
            ValueList funcArgs;
            ValueList collected;
            if ((func.stale)) {
                funcArgs = arguments;
                collected = null;
            } else {
                collected = CurrencyData.newDefault();
                if (collectArguments(collected,cell,args,error)) funcArgs = collected; else funcArgs = null;
            }
            if (!error.isError()) 
            {
                int resultCount = CurrencyData.sizeOf(funcArgs);
                ProxyCell proxy = func.createEvaluator(cell,funcArgs,resultCount);
                if (resultCount > 0) 
                {
                    // look for an error value among the arguments before evaluating them
                    if ((!func.getInlineArgs())) 
                    {
                        // This pre-scan is skipped when the spec evaluates arguments inline. An
                        // area is scanned cell by cell unless the spec excludes reference
                        // arguments. The break in the cell loop ends only that area's scan, so
                        // later arguments are still checked and may replace an error already
                        // found.
                        int argCount = CurrencyData.sizeOf(funcArgs);
                        for (int i = 0; i < argCount; i++) {
                            Expression cntxtArg = CurrencyData.itemAt(funcArgs,i);
                            if ((cntxtArg instanceof AreaRef)) 
                            {
                                if (!func.getNoRefArgs()) 
                                {
                                    int cellCount = cntxtArg.cellCount(cell);
                                    for (int j = 0; j < cellCount; j++) {
                                        CellData2 tmpCell = ((AreaRef)cntxtArg).cellAtIndex(j,cell,error);
                                        if ((null != tmpCell)) 
                                        {
                                            Expression cr = tmpCell.cellExpression(true);
                                            if (((null != cr) && (cr.getValueType(cell,args) == CellType._ct_error_value))) {
                                                fetchError.error = (cr.getError(cell,args));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            else if (((null != cntxtArg) && (!(cntxtArg instanceof CellRef2) || !func.getNoRefArgs()) && (cntxtArg.getValueType(cell,args) == CellType._ct_error_value))) {
                                // A single-cell reference is checked only when the spec allows
                                // reference arguments; any other non-null argument is always
                                // checked. An error found here ends the whole scan.
                                fetchError.error = (cntxtArg.getError(cell,args));
                                break;
                            }
                        }
                    }
                    // The proxy runs only when the pre-scan found nothing, so a found error is
                    // returned unchanged.
                    if (fetchError.error == WorksheetError._wse_no_error) 
                    {
                        for (int i = 0; ((i < resultCount) && !error.isError()); i++) {
                            proxy.accumulateError(cell,CurrencyData.itemAt(funcArgs,i),fetchError,i,resultCount,args,error);
                        }
                    }
                }
                else 
                {
                    // With no arguments the proxy still gets one call with a null argument.
                    proxy.accumulateError(cell,null,fetchError,0,resultCount,args,error);
                }
                proxy.release();
            }
            CurrencyData.releaseList(collected);
            if ((null != collected)) 
            {
                collected.release();
            }
        }
        else 
        {
            // The count error is reported in both places: through the caller's error and as the
            // return value.
            error.errorType = WorksheetError._wse_invalid_args;
            fetchError.error = WorksheetError._wse_invalid_args;
        }
        return fetchError.error;
    }
    
    // flattens the arguments into list, expanding areas and ranges; false if an area cannot be expanded
    private boolean collectArguments(ValueList list,CellReference cell,ValueList context,CellError error)
    {
        // A conditional-format argument is first replaced by the expression findMatchingRule picks
        // for the cell, and that result is then classified like any other argument. An area
        // appends its references, a range group appends its members, and anything else, including
        // a null, is appended as a single entry.
        int itemCount = CurrencyData.sizeOf(arguments);
        for (int i = 0; i < itemCount; i++) {
            Expression value = CurrencyData.itemAt(arguments,i);
            if ((null != value)) 
            {
                if ((value instanceof CondFormatEvaluator)) {
                    CondFormatEvaluator evaluator = (CondFormatEvaluator) value;
                    value = (evaluator.findMatchingRule(cell,context));
                }
                if ((value instanceof AreaRef)) 
                {
                    AreaRef ar = (AreaRef) value;
                    if (!ar.collectRefs(list,cell,error)) {
                        // Returns at the first area that cannot be expanded. Entries already
                        // appended stay in list, and the caller releases that list.
                        return false;
                    }
                }
                else if ((value instanceof CellRangeGroup)) 
                {
                    CellRangeGroup rg = (CellRangeGroup) value;
                    rg.collectInto(list);
                }
                else 
                {
                    CurrencyData.addExpression(list,value,true);
                }
            }
            else 
            {
                CurrencyData.addExpression(list,value,true);
            }
        }
        return true;
    }
    
    private CellType getValueTypeChecked(CellReference cell,ValueList args,CellError error)
    {
        // Works like computeValueType but reports into the caller's error, and marks a missing
        // spec as a name error; error must be non-null in that case.
        CellType valueType = CellType._ct_invalid;
        SpreadsheetFunction func = getFunctionSpec();
        if ((null != func)) {
            valueType = func.calcResultType(cell,arguments,args,error);
            if ((null != func)) func.release();
        }
        else 
        {
            error.errorType = WorksheetError._wse_name;
        }
        return valueType;
    }
    
    @Override
    public final double computeNumber(CellReference cell,ValueList args,CellError error)
    {
        // Returns 0.0 if the type check raised an error. A text result is converted from its text;
        // any other type, including error and empty, goes through evaluateNumberArgs.
        double result = 0.0;
        CellType valueType = getValueTypeChecked(cell,args,error);
        if ((error == null) || !error.isError()) 
        {
            if ((valueType == CellType._ct_text)) 
            {
                // A text result is read as date text into an accumulator starting at 0.0, so the
                // result stays 0 unless parseNumberText stores a value.
                StringValue text = evaluateValue(cell,TriBool._invalid_bool,args,error);
                Accumulator acc = new Accumulator(0.0);
                FormulaFunctions.parseNumberText(text,acc);
                result = acc.total;
                if ((null != text)) text.release();
            }
            else 
            {
                // A missing spec leaves the result at 0.0 without setting an error.
                SpreadsheetFunction func = getFunctionSpec();
                if ((null != func)) {
                    result = (evaluateNumberArgs(cell,args,func,error));
                    if ((null != func)) func.release();
                }
            }
        }
        return result;
    }
    
    @Override
    public final Expression copyNode(CellReference cell,ValueList context)
    {
        // Returns a copy of the spec's replacement expression. It returns null when the spec
        // offers none or there is no spec.
        Expression result = null;
        SpreadsheetFunction func = getFunctionSpec();
        if ((null != func)) {
            result = (func.computeResult(cell,arguments,context));
            if ((null != result)) result = (result.copyNode(cell,context));
            if ((null != func)) func.release();
        }
        return result;
    }
    
    @Override
    public final ValueRef computeArrayValue(CellReference cell,ValueList args,TruthScope context)
    {
        // computeResult and resultTypeFor receive the resolved, cached arguments, while the
        // evaluate*Args helpers still read the written ones. The result type chooses which helper
        // runs and which value node wraps its result. Empty and unrecognised types give null, and
        // a missing spec gives a name-error value.
        ValueRef result;
        SpreadsheetFunction func = getFunctionSpec();
        if ((null != func)) {
            ArgList funcArgs = resolveArguments(cell,args,context);
            // Errors raised by the helpers stay in this local CellError and surface only through
            // the value nodes they produce.
            CellError error = new CellError();
            Expression expr = func.computeResult(cell,funcArgs,args);
            if ((null != expr)) {
                result = expr.getArrayValue(cell,args,context);
            }
            else {
                DataTypeHolder typeHolder = new DataTypeHolder();
                CellType valueType = func.resultTypeFor(cell,funcArgs,args,typeHolder,error);
                switch ((valueType)) {
                case _ct_empty: {
                        result = null;
                        break;
                    }
                case _ct_text: {
                        StringValue text = evaluateTextArgs(cell,args,func,error);
                        result = (new TextValue(null,text,false));
                        if ((null != text)) text.release();
                        break;
                    }
                case _ct_number: {
                        double number = evaluateNumberArgs(cell,args,func,error);
                        result = (new NumericFormat(null,number,false));
                        break;
                    }
                case _ct_logical: {
                        boolean flag = evaluateLogicalArgs(cell,args,func,error);
                        result = (new LogicalLiteral(null,flag));
                        break;
                    }
                case _ct_error_value: {
                        WorksheetError errType = evaluateErrorArgs(cell,args,func,error);
                        result = (new ErrorValue(null,errType));
                        break;
                    }
                default: {
                        result = null;
                        break;
                    }
                }
            }
            error.release();
            if ((null != func)) func.release();
        }
        else 
        {
            result = new ErrorValue(null,WorksheetError._wse_name);
        }
        return result;
    }
    
    @Override
    public final void addReferences(ValueList refs,CellReference cell,ValueList args,CellError error)
    {
        // Collects references from the resolved arguments, passing no truth scope. Because
        // resolveArguments caches its list, the scope used by whichever call came first fixes the
        // nodes until reset: a later computeArrayValue with another scope gets the same list.
        ArgList funcArgs = resolveArguments(cell,args,(TruthScope) null);
        int itemCount = CurrencyData.sizeOf(funcArgs);
        for (int i = 0; i < itemCount; i++) {
            Expression cntxtArg = CurrencyData.itemAt(funcArgs,i);
            if ((null != cntxtArg)) cntxtArg.addReferences(refs,cell,args,error);
        }
    }
    
    private ArgList resolveArguments(CellReference cell,ValueList args,TruthScope scope)
    {
        // Builds the cache once. resolveRef adapts the scope for the spec, and evaluateValue
        // produces one node per written argument; null arguments or a missing spec give null, so
        // positions still match. resolveRefAlt then receives the adapted scope. The cache belongs
        // to this node, so callers must not release it.
        if ((null == cachedArguments)) 
        {
            cachedArguments = CurrencyData.newDefault();
            SpreadsheetFunction func = getFunctionSpec();
            TruthScope resolved;
            if ((null != func)) resolved = func.resolveRef(scope); else resolved = scope;
            int itemCount = CurrencyData.sizeOf(this.arguments);
            for (int i = 0; i < itemCount; i++) {
                Expression cntxtArg = CurrencyData.itemAt(this.arguments,i);
                Expression argNode = null;
                if (((null != cntxtArg) && (null != func))) 
                {
                    argNode = (func.evaluateValue(cell,cntxtArg,i,args,resolved));
                }
                CurrencyData.addExpression(cachedArguments,argNode,false);
            }
            if ((null != func)) func.resolveRefAlt(resolved);
            if ((null != func)) func.release();
        }
        return cachedArguments;
    }
    
    @Override
    public final StringValue getRawText(boolean comma)
    {
        // Builds name(arg,arg,...) from the function's name and each argument's display text; an
        // invalid function prints only its name. Example: a function named F with arguments shown
        // as A1 and 2, and comma false, gives "F(A1,2)".
        ValueHolder builder = new ValueHolder();
        builder.value = CurrencyData.newBuilder();
        StringValue funcName = FormulaFunctions.lookupNameValue(functionId);
        CurrencyData.appendElcToHolder(builder,funcName);
        if ((null != funcName)) funcName.release();
        if ((functionId != FormulaFunction._fn_invalid)) 
        {
            CurrencyData.appendStringToHolder(builder,"(");
            int itemCount = CurrencyData.sizeOf(this.arguments);
            for (int i = 0; i < itemCount; i++) {
                Expression arg = CurrencyData.itemAt(this.arguments,i);
                StringValue text;
                // A null argument is shown as the "#ARG!" placeholder, so the argument count stays
                // visible in the text.
                if ((null != arg)) text = arg.getDisplayText(comma); else text = CellError.makeError("#ARG!");
                CurrencyData.appendElcToHolder(builder,text);
                if ((null != text)) text.release();
                // The separator is the locale list separator when comma is true and ',' otherwise.
                // None is written after the last argument.
                if ((i < (itemCount - 1))) CurrencyData.appendChar(builder,(comma?CurrencyData.getListSeparator():','));
            }
            CurrencyData.appendStringToHolder(builder,")");
        }
        return (StringValue)builder.take();
    }
    
    @Override
    public final void reset()
    {
        // Resets each argument recursively, then drops the resolved-argument cache so the next
        // resolveArguments rebuilds it from the current arguments.
        super.reset();
        int itemCount = CurrencyData.sizeOf(arguments);
        for (int i = 0; i < itemCount; i++) {
            Expression arg = CurrencyData.itemAt(arguments,i);
            if ((null != arg)) arg.reset();
        }
        CurrencyData.releaseList(cachedArguments);
        if ((null != cachedArguments)) 
        {
            cachedArguments.release();
            cachedArguments = null;
        }
    }
    
    @Override
    public final void setSheet(SheetModel sheet)
    {
        // Propagates the sheet to each non-null argument.
        int itemCount = CurrencyData.sizeOf(arguments);
        for (int i = 0; i < itemCount; i++) {
            Expression arg = CurrencyData.itemAt(arguments,i);
            if ((null != arg)) arg.setSheet(sheet);
        }
    }
    
    @Override
    public final Expression simplify(CellReference cell,ValueList list,CellError error)
    {
        // Replaces, in place, each argument the spec accepts with its simplified form, and always
        // returns this node. Without a spec or arguments nothing changes. cachedArguments is not
        // cleared here, so nodes resolved earlier remain until reset.
        int itemCount = CurrencyData.sizeOf(this.arguments);
        if (itemCount > 0) 
        {
            SpreadsheetFunction func = getFunctionSpec();
            for (int i = 0; i < itemCount; i++) {
                Expression arg = CurrencyData.itemAt(this.arguments,i);
                if (((null != arg) && (null != func) && func.isValidArg(arg))) 
                {
                    Expression simplified = (arg.simplify(cell,list,error));
                    CurrencyData.replaceAt(this.arguments,simplified,i,false);
                }
            }
            if ((null != func)) func.release();
        }
        return this;
    }
}
