/*
 * Keeps one cell's expression together with lazily built caches: the value type, the evaluated
 * `ValueRef`, a simplified copy for shared-formula offsets, the formatted display text with its
 * indexed text buffer, the formula text and a format resolver. Every setter replaces `content`,
 * calls `invalidateCache` and sets `dirty`, so the next reader rebuilds whatever it needs. Reads
 * go through `getContent(true)`, which first synchronizes with `formulaRef`. `resolveValue` then
 * pushes the cell onto a `ValueList` so circular references become error values, and evaluates the
 * expression against the `sharedFormula` position descriptor. Reference-counted members are
 * retained when shared, released when replaced, and all released in `onReleased`.
 */
package formula;

// Holds a cell's content expression together with its cached value, display text
// and format references.
public final class CellData2 extends DocumentLayoutHelper {
    public SheetModel sheet = null;
    /**
     * Cached result type; `_ct_invalid` means "not yet computed". `invalidateCache` resets it, and
     * setters that know the type assign it only after invalidating so the value sticks.
     */
    private CellType valueType = CellType._ct_invalid;
    /**
     * `_invalid_bool` marks a plain value. `setContent(expr, true)` stores `_false`, which makes
     * `getFormulaText` prefix `=`, and `_true` additionally wraps the text in braces. Any other
     * value also makes `isDirty` return `true`.
     */
    public TriBool logicalFlag = TriBool._invalid_bool;
    private Expression content = null;
    /**
     * Copy of `content` simplified against the descriptor's offset; only `resolveExpression`
     * builds it, and only while `sharedFormula.hasOffset` is set.
     */
    private Expression cachedContent = null;
    /**
     * Result of the last `resolveValue`; for a cycle this holds an `ErrorValue` carrying
     * `_wse_circular_reference` instead of a computed value.
     */
    private ValueRef cachedResult = null;
    /**
     * Display text built by `calculate`; null means it must be rebuilt, which is how every
     * invalidation forces reformatting.
     */
    private StringValue cachedValue = null;
    /**
     * Indexed entry filled while formatting numbers and text; `setTextBuffer` stores it only when
     * non-empty, otherwise the field stays null and the accessors return their defaults.
     */
    private IndexedEntry textBuffer = null;
    public StringValue formulaText = null;
    /**
     * Built on demand by `getCachedRange`; `invalidateCache` keeps it and only pushes the current
     * format into it, while `onReleased` releases it.
     */
    private CellFormatResolver cachedRange = null;
    private StringValue cachedTextValue = null;
    /**
     * Both are reset to -1 by `initFields`, by the copy constructor and on every
     * `invalidateCache`.
     */
    public int row = 0;
    public int column = 0;
    /**
     * Cursor consulted by `ensureEvaluated`, `isDirty` and `updateSharedRef`; replaced only
     * through `setFormulaRef`, which retains the new one.
     */
    public TextCursor2 formulaRef = null;
    /**
     * Position descriptor (sheet, row, column) passed to every evaluation call and used for format
     * lookups and change notifications. `setSharedFormula` stores it without retaining it and
     * `onReleased` releases it, so the cell owns the reference it is given.
     */
    public CellReference sharedFormula = null;
    /**
     * Index into the workbook's entries (`getEntryAt`), while `sharedColumn` indexes its sorted
     * entries (`getSortedEntry`). -1 means unset. `setSharedRow` and `setSharedColumn` each clear
     * the other, although `copyShared` and the copy constructor copy both as they are.
     */
    public int sharedRow = 0;
    public int sharedColumn = 0;
    /**
     * Stays `false` until the cell has synchronized once with `formulaRef` or has been written by
     * a setter. While `false`, `ensureEvaluated` advances the cursor and `isDirty` asks the
     * cursor.
     */
    private boolean dirty = false;
    /**
     * Hyperlink attached through `setExtraData`; the copy constructor does not carry it over,
     * because `initFields` nulls it.
     */
    private Hyperlink2 extraData = null;
    
    /// Creates a new empty cell data instance for the given sheet.
    public CellData2(SheetModel sheet) {
        // Every field takes its "unset" value: -1 indices, `_ct_invalid` type, `_invalid_bool`
        // flag and null caches.
        this.initFields(sheet);
    }
    
    /// Creates a copy of another `CellData2`.
    /// 
    /// - `keepShared`:         if `false`, the shared row and column indices are reset.
    public CellData2(SheetModel sheet, CellData2 other, boolean keepShared) {
        // Reset everything first, so every field the copy does not take (hyperlink, format
        // resolver, position descriptor) starts unset. Expression trees are passed through
        // `withParent(this)` and reference-counted values through `retain()`, so each object
        // `other` holds stays valid when either cell is released.
        this.initFields(sheet);
        this.valueType = other.valueType;
        this.logicalFlag = other.logicalFlag;
        this.content = (other.content != null) ? other.content.withParent(this) : null;
        this.cachedContent = (other.cachedContent != null) ? other.cachedContent.withParent(this) : null;
        this.cachedResult = (ValueRef) ((other.cachedResult != null) ? other.cachedResult.withParent(this) : null);
        this.cachedValue = (other.cachedValue == null) ? null : (StringValue) other.cachedValue.retain();
        this.textBuffer = (other.textBuffer == null) ? null : (IndexedEntry) other.textBuffer.retain();
        this.formulaText = (other.formulaText == null) ? null : (StringValue) other.formulaText.retain();
        // `keepShared` decides whether the copy keeps the same workbook format entry. With
        // `false`, both indices are -1, so `getFormat` falls back to the descriptor's display
        // property or the workbook's active entry.
        if (keepShared) {
            this.sharedRow = other.sharedRow;
            this.sharedColumn = other.sharedColumn;
        } else {
            this.sharedRow = -1;
            this.sharedColumn = -1;
        }
        // The resolver is tied to a sheet position, so it is left for `getCachedRange` to rebuild.
        // That rebuild needs a descriptor, which the copy only gets later through
        // `setSharedFormula`.
        this.cachedRange = null;
        this.cachedTextValue = (other.cachedTextValue == null) ? null : (StringValue) other.cachedTextValue.retain();
        this.row = -1;
        this.column = -1;
        // The cursor is not shared; `copyForCell` produces one bound to this cell.
        this.formulaRef = (other.formulaRef != null) ? other.formulaRef.copyForCell(this) : null;
        this.dirty = other.dirty;
        // The copy starts without a position descriptor, so evaluation runs with a null descriptor
        // until `setSharedFormula` supplies one.
        this.sharedFormula = null;
    }
    
    /// Resets all fields to their defaults for the given sheet.
    private void initFields(SheetModel sheet) {
        // Plain assignments with no releases, so this is only suitable for a freshly constructed
        // object; calling it on a populated cell would drop references without releasing them.
        this.sheet = sheet;
        this.valueType = CellType._ct_invalid;
        this.logicalFlag = TriBool._invalid_bool;
        this.content = null;
        this.cachedContent = null;
        this.cachedResult = null;
        this.cachedValue = null;
        this.textBuffer = null;
        this.formulaText = null;
        this.cachedRange = null;
        this.cachedTextValue = null;
        this.row = -1;
        this.column = -1;
        this.formulaRef = null;
        this.dirty = false;
        this.sharedFormula = null;
        this.sharedRow = -1;
        this.sharedColumn = -1;
        this.extraData = null;
    }
    
    
    /// Releases all retained objects owned by this instance.
    @Override
    public final void onReleased() {
        // Each member is released and then nulled, so a second call finds nothing left to release.
        if (this.content != null) {
            this.content.release();
            this.content = null;
        }
        if (this.cachedContent != null) {
            this.cachedContent.release();
            this.cachedContent = null;
        }
        if (this.cachedResult != null) {
            this.cachedResult.release();
            this.cachedResult = null;
        }
        if (this.cachedValue != null) {
            this.cachedValue.release();
            this.cachedValue = null;
        }
        if (this.formulaText != null) {
            this.formulaText.release();
            this.formulaText = null;
        }
        if (this.textBuffer != null) {
            this.textBuffer.release();
            this.textBuffer = null;
        }
        if (this.cachedRange != null) {
            this.cachedRange.release();
            this.cachedRange = null;
        }
        if (this.cachedTextValue != null) {
            this.cachedTextValue.release();
            this.cachedTextValue = null;
        }
        if (this.sharedFormula != null) {
            this.sharedFormula.release();
            this.sharedFormula = null;
        }
        if (this.extraData != null) {
            this.extraData.release();
            this.extraData = null;
        }
        if (this.formulaRef != null) {
            this.formulaRef.release();
            this.formulaRef = null;
        }
    }
    
    
    /// Takes ownership of the descriptor and stores it in the cell.
    public final void setSharedFormula(CellReference ref) {
        // The identity check keeps the cell from releasing the very object it is about to store.
        // The new reference is stored without `retain`, so the caller's reference passes to the
        // cell. Cached values are not invalidated here.
        if (this.sharedFormula != ref) {
            if (this.sharedFormula != null) {
                this.sharedFormula.release();
                this.sharedFormula = null;
            }
            this.sharedFormula = ref;
        }
    }
    
    /// Returns the value type of the expression result, computing it with a
    /// temporary list when it is not cached.
    public final CellType getValueType() {
        // Only computes when the cache is empty. The temporary list serves as the chain of cells
        // under evaluation for this one query, and it is handed to `CurrencyData.releaseList`
        // before being released itself.
        if (this.valueType == CellType._ct_invalid) {
            ValueList list = CurrencyData.newDefault();
            this.valueType = this.computeValueType(list);
            CurrencyData.releaseList(list);
            if (list != null) {
                list.release();
            }
        }
        return this.valueType;
    }
    
    
    /// Computes and caches the cell's value type using `list`.
    public final CellType computeValueType(ValueList list) {
        // With no content the type is `_ct_empty`. Otherwise the evaluated result is classified by
        // `FormulaFunctions.getOperandType` against the descriptor. `getContent(true)` may
        // invalidate the cache first, which is harmless here because the type is already invalid
        // on this path.
        if (this.valueType == CellType._ct_invalid) {
            boolean hasContent = this.getContent(true) != null;
            if (hasContent) {
                ValueRef result = this.getResultRef(list);
                this.valueType = FormulaFunctions.getOperandType(result, this.sharedFormula, list);
            } else {
                this.valueType = CellType._ct_empty;
            }
        }
        return this.valueType;
    }
    
    
    /// Returns the current expression, optionally synchronizing with the formula
    /// reference first.
    public final Expression getContent(boolean evaluate) {
        // Passing `false` returns the raw tree without touching `formulaRef`, `dirty` or any
        // cache.
        if (evaluate) {
            this.ensureEvaluated();
        }
        return this.content;
    }
    
    /// Detaches the expression content from the cell and returns it.
    private Expression detachContent() {
        // The tree is unlinked from this cell (parent null) and not released, so the caller
        // becomes its owner; the cache is invalidated because the cell now has no content.
        Expression expr = this.getContent(true);
        if (expr != null) {
            expr.parent = null;
            this.content = null;
            this.invalidateCache();
        }
        return expr;
    }
    
    /// Returns `true` when the formula flag is set, or, before the first
    /// synchronization, when the formula reference reports so.
    public final boolean isDirty() {
        // A non-`_invalid_bool` flag always reports `true`. Otherwise, before the first
        // synchronization (`dirty` still `false`), the answer comes from `formulaRef.atEnd()`.
        // After that, with no cursor or a plain value, the result is `false`.
        boolean isDirty = false;
        
        if (this.logicalFlag != TriBool._invalid_bool) {
            isDirty = true;
        } else if (!this.dirty && this.formulaRef != null) {
            isDirty = this.formulaRef.atEnd();
        }
        return isDirty;
    }
    
    
    /// Synchronizes with the formula reference, invalidating cached values when it
    /// has advanced.
    private void ensureEvaluated() {
        // The cursor offset is read before any move. A cell that has never synchronized always
        // advances the cursor and clears its caches. After that, caches are cleared only when the
        // offset is non-zero and beyond the last recorded `position`. For example, with `position`
        // 3 and offset 5 the cursor is reset, caches cleared and `position` becomes 5; a later
        // call that still sees offset 5 does nothing.
        boolean clearCache = false;
        
        if (this.formulaRef != null) {
            int initialRef = this.formulaRef.offset();
            
            if (!this.dirty) {
                this.formulaRef.advance();
                clearCache = true;
            } else if (initialRef != 0 && initialRef > this.formulaRef.position) {
                this.formulaRef.reset();
                clearCache = true;
            }
            
            this.dirty = true;
            // The offset recorded is the one read before `advance` or `reset`, so the next
            // comparison measures movement since this call started.
            this.formulaRef.position = initialRef;
            
            if (clearCache) {
                // Cached values were computed for the cursor's previous state, so they are
                // dropped.
                this.invalidateCache();
            }
        }
    }

    /// Computes and caches the formatted display value of the cell.
    public final void calculate() {
        // Only runs while no display text is cached. Synchronizing and applying pending shared
        // offsets first means the type and value read below come from the same, current state.
        if (this.cachedValue == null) {
            this.ensureEvaluated();
            this.updateSharedRef();
            
            CellType valueType = this.getValueType();
            // Collects errors raised while extracting the number or text; it is released at the
            // end of the block whatever branch ran.
            CellError error = new CellError();
            StringValue text = null;
            
            if (valueType != CellType._ct_invalid) {
                switch (valueType) {
                case _ct_empty: 
                        // An empty cell gets text produced by `copyElcOrDefault` from a null
                        // source, which keeps `cachedValue` non-null.
                        this.cachedValue = CurrencyData.copyElcOrDefault(null, true, TriBool._invalid_bool);
                        break;
                
                case _ct_number: {
                        // The resolver can be null when no format or descriptor is available; it
                        // is passed on to the formatter unchanged.
                        CellFormatResolver range = this.getCachedRange();
                        double number = this.getNumeric(error);
                        // The formatter fills this buffer alongside the text; `setTextBuffer` then
                        // takes ownership of it and keeps it only when it is non-empty.
                        IndexedEntry textBuffer = new IndexedEntry();
                        text = FormulaFunctions.formatNumber(textBuffer, range, number);
                        this.cachedValue = text;
                        this.setTextBuffer(textBuffer);
                        break;
                    }
                case _ct_text: {
                        CellFormatResolver range = this.getCachedRange();
                        StringValue valueText = this.getContentText(error);
                        IndexedEntry textBuffer = new IndexedEntry();
                        text = FormulaFunctions.formatText(textBuffer, range, valueText);
                        this.cachedValue = text;
                        this.setTextBuffer(textBuffer);
                        if (valueText != null) {
                            // The evaluated text is released once formatted; only the formatted
                            // result is cached.
                            valueText.release();
                        }
                        break;
                    }
                case _ct_logical: {
                        // Logical and error results become fixed text through `booleanToText` and
                        // `errorCodeToText`, with no format resolver and no text buffer.
                        boolean logical = this.getLogical(error);
                        this.cachedValue = FormulaFunctions.booleanToText(logical);
                        break;
                    }
                case _ct_error_value: {
                        WorksheetError errorCode = this.getErrorCode();
                        this.cachedValue = FormulaFunctions.errorCodeToText(errorCode);
                        break;
                    }
                default:
                        // Any other type leaves `cachedValue` null, so the next caller of
                        // `calculate` runs the whole computation again.
                        break;
                }
            } else {
                // An invalid type still produces cached text, chosen by `CellError.forType` from
                // the collector's error type.
                this.cachedValue = CellError.forType(error.errorType);
            }
            error.release();
        }
    }
    
    
    /// Returns the formatted string value of the cell, triggering recalculation if
    /// needed.
    public final StringValue getValue() {
        this.calculate();
        // The result is retained for the caller, who must release it; the cell keeps its own
        // reference.
        return (this.cachedValue == null) ? null : (StringValue) this.cachedValue.retain();
    }
    
    /// Returns the index of the text buffer stored with the last formatted value,
    /// or `-1`.
    public final int getIntValue() {
        this.calculate();
        // `calculate` runs first so the buffer matches the current display text; with no buffer
        // the result is -1.
        return (this.textBuffer == null) ? -1 : this.textBuffer.getIndex();
    }
    
    /// Returns the `char` value of the indexed entry stored with the last formatted
    /// value, or `'\0'`.
    public final char getCharValue() {
        this.calculate();
        // Same refresh as above; returns `'\0'` when no buffer is stored.
        return (this.textBuffer == null) ? '\0' : this.textBuffer.getKind();
    }
    
    /// Returns the length of the indexed text entry stored with the last formatted
    /// value.
    public final int getLength() {
        this.calculate();
        // Same refresh; 0 when no buffer is stored.
        return (this.textBuffer == null) ? 0 : this.textBuffer.getCount();
    }
    
    /// Returns the cached text offset at `index`, or `-1` when out of range.
    public final int getOffsetAt(int index) {
        this.calculate();
        // Valid indices run from 0 to `getCount() - 1`. With a count of 4, index 3 returns the
        // stored offset while 4 or -1 return -1.
        return (this.textBuffer != null && index >= 0 && index < this.textBuffer.getCount())
            ? this.textBuffer.getOffsets()[index] : -1;
    }
    
    /// Returns the cached `char` at `index`, or `'\0'` when out of range.
    public final char getCharAt(int index) {
        this.calculate();
        // Same bounds as `getOffsetAt`, returning `'\0'` outside them.
        return (this.textBuffer != null && index >= 0 && index < this.textBuffer.getCount())
            ? this.textBuffer.getChars()[index] : '\0';
    }
    
    /// Returns the text produced by the current expression with a temporary list.
    public final StringValue getTextValue(CellError error) {
        StringValue result = null;
        // Evaluates only when there is content, so a cell with no content returns null and leaves
        // `error` untouched.
        if (this.getContent(true) != null) {
            ValueList list = CurrencyData.newDefault();
            result = this.evaluateText(list, error);
            CurrencyData.releaseList(list);
            if (list != null) {
                list.release();
            }
        }
        return result;
    }
    
    
    /// Evaluates the expression as text.
    public final StringValue evaluateText(ValueList list, CellError error) {
        StringValue text = null;
        
        if (this.getContent(true) != null) {
            ValueRef result = this.getResultRef(list);
            if (result != null) {
                // The value is produced by `evaluateValue` with `_invalid_bool` as its flag
                // argument, unlike `resolveContentText`, which calls `getText`.
                text = result.evaluateValue(this.sharedFormula, TriBool._invalid_bool, list, error);
            } else {
                // A missing result is reported as a circular reference, matching how
                // `resolveValue` flags cycles.
                error.errorType = WorksheetError._wse_circular_reference;
            }
        }
        return text;
    }
    
    
    /// Evaluates the expression as text with a temporary list.
    public final StringValue getContentText(CellError error) {
        StringValue result = null;
        // Checks the raw field without synchronizing, unlike `getTextValue`; `resolveContentText`
        // then synchronizes through `getContent(true)`. This is the path `calculate` uses for text
        // cells.
        if (this.content != null) {
            ValueList list = CurrencyData.newDefault();
            result = this.resolveContentText(list, error);
            CurrencyData.releaseList(list);
            if (list != null) {
                list.release();
            }
        }
        return result;
    }
    
    /// Evaluates the expression as text using the supplied list.
    private StringValue resolveContentText(ValueList list, CellError cellError) {
        // Unlike `evaluateText`, a missing result here returns null without setting any error.
        StringValue text = null;
        
        if (this.getContent(true) != null) {
            ValueRef result = this.getResultRef(list);
            if (result != null) {
                text = result.getText(this.sharedFormula, list, cellError);
            }
        }
        return text;
    }
    
    
    /// Returns the numeric evaluation of the expression using a temporary list.
    public final double getNumber(CellError cellError) {
        // Returns 0.0 for a cell with no content; otherwise delegates to `evaluateNumber` with a
        // temporary chain list.
        double result = 0.0;
        if (this.getContent(true) != null) {
            ValueList list = CurrencyData.newDefault();
            result = this.evaluateNumber(list, cellError);
            CurrencyData.releaseList(list);
            if (list != null) {
                list.release();
            }
        }
        return result;
    }
    
    
    /// Evaluates the expression as a number.
    public final double evaluateNumber(ValueList list, CellError error) {
        double number = 0.0;
        if (this.getContent(true) != null) {
            ValueRef result = this.getResultRef(list);
            if (result != null) {
                // `getOperandNumber` converts the result to a number against the descriptor, and a
                // missing result is flagged as a circular reference.
                number = FormulaFunctions.getOperandNumber(result, this.sharedFormula, list, error);
            } else {
                error.errorType = WorksheetError._wse_circular_reference;
            }
        }
        return number;
    }
    
    /// Evaluates the expression and returns its numeric value using a temporary
    /// list.
    public final double getNumeric(CellError cellError) {
        // Variant used by `calculate`: it delegates to `resolveNumeric`, which reads the number
        // straight from the result.
        double result = 0.0;
        if (this.getContent(true) != null) {
            ValueList list = CurrencyData.newDefault();
            result = this.resolveNumeric(list, cellError);
            CurrencyData.releaseList(list);
            if (list != null) {
                list.release();
            }
        }
        return result;
    }
    
    /// Evaluates the expression and returns its numeric value using the supplied
    /// list.
    public final double resolveNumeric(ValueList list, CellError cellError) {
        // Uses `ValueRef.getNumber`, and a missing result quietly yields 0.0 without an error.
        double number = 0.0;
        
        if (this.getContent(true) != null) {
            ValueRef result = this.getResultRef(list);
            if (result != null) {
                number = result.getNumber(this.sharedFormula, list, cellError);
            }
        }
        return number;
    }
    
    /// Returns the logical evaluation of the expression using a temporary list.
    public final boolean getLogical(CellError cellError) {
        // Returns `false` for a cell with no content.
        boolean result = false;
        if (this.getContent(true) != null) {
            ValueList list = CurrencyData.newDefault();
            result = this.resolveLogical(list, cellError);
            CurrencyData.releaseList(list);
            if (list != null) {
                list.release();
            }
        }
        return result;
    }
    
    
    /// Returns the logical evaluation of the expression using the supplied list.
    public final boolean resolveLogical(ValueList list, CellError error) {
        // A missing result yields `false` and leaves `error` untouched.
        boolean logical = false;
        
        if (this.getContent(true) != null) {
            ValueRef result = this.getResultRef(list);
            if (result != null) {
                logical = result.getLogical(this.sharedFormula, list, error);
            }
        }
        return logical;
    }
    
    /// Returns the error code derived from the expression, or
    /// `WorksheetError._wse_no_error`.
    public final WorksheetError getErrorCode() {
        // Cells with no content report `_wse_no_error`.
        WorksheetError code = WorksheetError._wse_no_error;
        if (this.getContent(true) != null) {
            ValueList list = CurrencyData.newDefault();
            code = this.computeError(list);
            CurrencyData.releaseList(list);
            if (list != null) {
                list.release();
            }
        }
        return code;
    }
    
    /// Computes the error code of the expression using the supplied list.
    public final WorksheetError computeError(ValueList list) {
        WorksheetError code = WorksheetError._wse_no_error;
        if (this.getContent(true) != null) {
            ValueRef result = this.getResultRef(list);
            // A missing result maps to `_wse_circular_reference`, like the other evaluators that
            // flag errors.
            code = (result != null) ? result.getError(this.sharedFormula, list) : WorksheetError._wse_circular_reference;
        }
        return code;
    }
    
    /// Parses the literal strings "true" and "false", setting the logical value and
    /// matching type when matched.
    private boolean parseLogicalText(StringValue text) {
        // Exactly two literals are recognized, compared through `CurrencyData.equalsString`. On a
        // match `setLogical` replaces the content and sets the type; any other text leaves the
        // cell unchanged and returns `false`.
        boolean matched = false;
        boolean logicalValue = false;
        
        if (CurrencyData.equalsString(text, "true")) {
            matched = true;
            logicalValue = true;
        } else if (CurrencyData.equalsString(text, "false")) {
            matched = true;
            logicalValue = false;
        }
        
        if (matched) {
            this.setLogical(logicalValue);
        }
        return matched;
    }
    
    
    /// Attempts to interpret `text` as a worksheet error literal. On success the
    /// cell's error value and value type are updated.
    private boolean parseErrorText(StringValue text) {
        // Eight literals map to worksheet errors; on a match `setError` replaces the content.
        // Unrecognized text returns `false` and the content is left unchanged.
        boolean matched = true;
        WorksheetError errorCode = WorksheetError._wse_no_error;
        
        if (CurrencyData.equalsString(text, "#NULL!")) {
            errorCode = WorksheetError._wse_null;
        } else if (CurrencyData.equalsString(text, "#DIV/0!")) {
            errorCode = WorksheetError._wse_div_by_zero;
        } else if (CurrencyData.equalsString(text, "#VALUE!")) {
            errorCode = WorksheetError._wse_invalid_value;
        } else if (CurrencyData.equalsString(text, "#REF!")) {
            errorCode = WorksheetError._wse_invalid_ref;
        } else if (CurrencyData.equalsString(text, "#NAME?")) {
            errorCode = WorksheetError._wse_name;
        } else if (CurrencyData.equalsString(text, "#NUM!")) {
            errorCode = WorksheetError._wse_invalid_number;
        } else if (CurrencyData.equalsString(text, "#N/A")) {
            errorCode = WorksheetError._wse_n_a;
        } else if (CurrencyData.equalsString(text, "#GETTING_DATA")) {
            errorCode = WorksheetError._wse_getting_data;
        } else {
            matched = false;
        }
        
        if (matched) {
            this.setError(errorCode);
        }
        return matched;
    }
    
    
    /// Sets the cell's value directly from textual input.
    public final boolean setTypedValue(StringValue text, CellType type, NumberDataType numberType) {
        boolean accepted = true;
        StringValue normalizedText = null;
        
        // The old expression and its derived caches are released before the switch. An `_ct_empty`
        // request therefore leaves the cell with no content, and a rejected logical or error text
        // leaves it empty as well.
        this.logicalFlag = TriBool._invalid_bool;
        
        if (this.content != null) {
            this.content.release();
            this.content = null;
        }
        
        if (this.cachedContent != null) {
            this.cachedContent.release();
            this.cachedContent = null;
        }
        
        if (this.cachedResult != null) {
            this.cachedResult.release();
            this.cachedResult = null;
        }
        
        switch (type) {
        case _ct_empty: {
                break;
            }
        case _ct_number: {
                // Retained so the normalizing helpers can work on a reference owned by this
                // method; the final normalized text is released after parsing.
                normalizedText = (text == null) ? null : (StringValue) text.retain();
                
                if (numberType == NumberDataType._dt_currency) {
                    normalizedText = FormulaFunctions.removeCurrencySymbol(normalizedText);
                } else if (numberType == NumberDataType._dt_percentage) {
                    normalizedText = FormulaFunctions.removePercentSign(normalizedText);
                }
                
                // Currency or percent signs are stripped according to the declared number type,
                // then parenthesized negatives are unwrapped, and the parse writes into
                // `numAcc.total`.
                normalizedText = FormulaFunctions.unwrapNegativeParens(normalizedText);
                Accumulator numAcc = new Accumulator(0.0);
                FormulaFunctions.parseNumberText(normalizedText, numAcc);
                double numValue = numAcc.total;
                boolean percentMode = false;
                
                // Percentages are stored as fractions with the percent flag set. For example,
                // "50%" is stripped to "50", parsed as 50.0, stored as 0.5 and displayed as a
                // percentage.
                if (numberType == NumberDataType._dt_percentage) {
                    numValue /= 100.0;
                    percentMode = true;
                }
                if (normalizedText != null) {
                    normalizedText.release();
                }
                this.content = new NumericFormat(this, numValue, percentMode);
                break;
            }
        case _ct_text: {
                this.content = new TextValue(this, text, false);
                break;
            }
        case _ct_logical: {
                if (!this.parseLogicalText(text)) {
                    accepted = false;
                }
                break;
            }
        case _ct_error_value: {
                if (!this.parseErrorText(text)) {
                    accepted = false;
                }
                break;
            }
        default:
            accepted = false;
            break;
        }
        
        // Runs whether or not the text was accepted. The current format is copied into a bundle,
        // its number type is set and it is applied with notification, which moves the cell onto a
        // matching or newly added workbook entry.
        if (numberType != NumberDataType._dt_general) {
            ShapeBundle style = new ShapeBundle(this.getFormat());
            style.getBlipOverlay().setType(numberType);
            this.setStyle(style, true);
            style.release();
        }
        
        // `invalidateCache` resets `valueType` to `_ct_invalid`, so the requested type is assigned
        // after it to stick. A rejected value skips both, although the old content is already
        // gone.
        if (accepted) {
            this.dirty = true;
            this.invalidateCache();
            this.valueType = type;
        }
        return accepted;
    }
    
    
    /// Clears the expression, formatted text, and logical flag.
    public final void clearContent() {
        // Invalidating first lets `invalidateCache` reset the old tree before it is released. The
        // type is then set to `_ct_empty` so no evaluation is needed to learn it.
        this.invalidateCache();
        
        if (this.content != null) {
            this.content.release();
            this.content = null;
        }
        this.logicalFlag = TriBool._invalid_bool;
        this.valueType = CellType._ct_empty;
        this.dirty = true;
    }
    
    /// Moves the content expression from another cell and copies its logical flag.
    public final void copyFrom(CellData2 other) {
        // The expression moves rather than being shared: `detachContent` removes it from `other`,
        // invalidates `other`'s caches and hands ownership to this cell, which re-parents it.
        if (this.content != other.content) {
            if (this.content != null) {
                this.content.release();
                this.content = null;
            }
            this.content = other.detachContent();
            if (this.content != null) {
                this.content.parent = this;
            }
        }
        
        // The flag and the invalidation apply even when both cells already hold the same
        // expression.
        this.logicalFlag = other.logicalFlag;
        this.invalidateCache();
        this.dirty = true;
    }
    
    /// Replaces the expression tree with a literal numeric/logical/error value.
    public final void setNumericValue(double value, CellType type, NumberDataType numberType) {
        if (this.content != null) {
            this.content.release();
            this.content = null;
        }
        
        // Any non-zero value counts as `true` (2.0 and -1.0 both do, 0.0 does not). For error
        // values the double is truncated to an `int` code for `WorksheetError.fromCode`.
        if (type == CellType._ct_logical) {
            this.valueType = CellType._ct_logical;
            this.content = new LogicalLiteral(this, (value != 0.0));
        } else if (type == CellType._ct_error_value) {
            this.valueType = CellType._ct_error_value;
            this.content = new ErrorValue(this, WorksheetError.fromCode((int)value));
        } else {
            this.valueType = CellType._ct_number;
            this.content = new NumericFormat(this, value, false);
            
            if (numberType != NumberDataType._dt_general) {
                if (numberType == NumberDataType._dt_percentage) {
                    ((NumericFormat)this.content).setPercent(true);
                } else if (numberType == NumberDataType._dt_date || numberType == NumberDataType._dt_time) {
                    // Date and time flags come from the format's date pattern when it has one.
                    // With an empty pattern, `_dt_date` gives date-only and `_dt_time` gives
                    // time-only. With no number format at all, the flags are left as
                    // `NumericFormat` created them.
                    FormatSpec number = this.getFormat().getNumberFormat();
                    if (number != null) {
                        StringValue dateTime = number.getDateFormat();
                        boolean dateOnly = false;
                        boolean timeOnly = false;
                        
                        dateOnly = CurrencyData.isLengthZero(dateTime) ? (numberType == NumberDataType._dt_date) : CurrencyData.hasDatePart(dateTime);
                        timeOnly = CurrencyData.isLengthZero(dateTime) ? (numberType == NumberDataType._dt_time) : CurrencyData.hasTimePart(dateTime);
                        ((NumericFormat)this.content).setDateTime(dateOnly, timeOnly);
                    }
                }
            }
        }
        
        // `invalidateCache` resets `valueType` to `_ct_invalid`, so the type assigned above is
        // recomputed from the new content on the next read.
        this.invalidateCache();
        this.dirty = true;
    }
    
    
    /// Sets the cell's expression, setting the formula flag when `logical` is
    /// `true`.
    public final void setContent(Expression expr, boolean logical) {
        // The expression is retained, so the caller keeps its own reference. When the same
        // expression is passed again, nothing changes, including the flag.
        if (this.content != expr) {
            if (this.content != null) {
                this.content.release();
                this.content = null;
            }
            this.content = (expr != null) ? (Expression) expr.retain() : null;
            // `true` stores `_false`, meaning a formula that is not an array: `getFormulaText`
            // writes `=` before it but no braces.
            this.logicalFlag = logical ? TriBool._false : TriBool._invalid_bool;
            
            if (this.content != null) {
                this.content.parent = this;
            }
            this.invalidateCache();
            this.dirty = true;
        }
    }
    
    
    /// Creates a binary operation expression for the cell.
    public final void setOperation(Expression lhs, OperatorType op, Expression rhs) {
        // Invalidating before the release lets `invalidateCache` reset the old tree. The flag and
        // any type set earlier are not changed here, and `lhs` and `rhs` go to the new node
        // without being retained by this method.
        this.invalidateCache();
        
        if (this.content != null) {
            this.content.release();
            this.content = null;
        }
        this.content = new OperatorExpression(this, lhs, op, rhs);
        this.dirty = true;
    }
    
    
    /// Replaces the content with a function call expression.
    public final void setFunction(FormulaFunction fn, ValueList arguments) {
        // Same order as `setOperation`: the old tree is reset, released and replaced by a call
        // node built from `fn` and `arguments`.
        this.invalidateCache();
        
        if (this.content != null) {
            this.content.release();
            this.content = null;
        }
        this.content = new FunctionCall(this, fn, arguments);
        this.dirty = true;
    }
    
    
    /// Replaces the content with a logical literal.
    public final void setLogical(boolean value) {
        // Invalidation comes first so the `_ct_logical` type assigned afterwards survives.
        this.invalidateCache();
        
        if (this.content != null) {
            this.content.release();
            this.content = null;
        }
        this.content = new LogicalLiteral(this, value);
        this.valueType = CellType._ct_logical;
        this.dirty = true;
    }
    
    
    /// Replaces the content with a worksheet error literal.
    public final void setError(WorksheetError error) {
        // Same order as `setLogical`, leaving the type as `_ct_error_value`.
        this.invalidateCache();
        
        if (this.content != null) {
            this.content.release();
            this.content = null;
        }
        this.content = new ErrorValue(this, error);
        this.valueType = CellType._ct_error_value;
        this.dirty = true;
    }
    
    
    /// Forwards the visitor to the expression tree, allowing clients to inspect or
    /// transform nodes.
    public final void acceptVisitor(ShapeBounds2 visitor) {
        // The tree is synchronized before the visit, and caches are invalidated after any visit,
        // because the result may no longer match the tree.
        Expression expr = this.getContent(true);
        
        if (expr != null) {
            expr.accept(visitor);
            this.invalidateCache();
        }
    }
    
    
    /// Returns the formula text including the leading `=` sign and wrapping braces
    /// for array formulas.
    public final StringValue getFormulaText() {
        // Built once and cached until invalidation. For display text "SUM(A1)": flag `_true` gives
        // "{=SUM(A1)}", `_false` gives "=SUM(A1)" and `_invalid_bool` gives "SUM(A1)". A cell with
        // no content caches an empty builder, and the caller always receives a retained reference.
        if (this.formulaText == null) {
            Expression expr = this.getContent(true);
            TextBuffer builder = CurrencyData.newBuilder();
            
            if (expr != null) {
                if (this.logicalFlag == TriBool._true) {
                    CurrencyData.appendChar(builder, '{');
                }
                
                if (this.logicalFlag != TriBool._invalid_bool) {
                    CurrencyData.appendChar(builder, '=');
                }
                StringValue text = expr.getDisplayText(true);
                CurrencyData.appendIfPresent(builder, text);
                
                if (text != null) {
                    text.release();
                }
                
                if (this.logicalFlag == TriBool._true) {
                    CurrencyData.appendChar(builder, '}');
                }
            }
            this.formulaText = builder;
        }
        return (this.formulaText == null) ? null : (StringValue) this.formulaText.retain();
    }
    
    /// Returns the explicit format entry applied to this cell, if any.
    private CellFormat6 resolveExplicitFormat() {
        // The column index is checked first, so with both indices set the sorted entry wins; with
        // both at -1 the result is null.
        CellFormat6 format = null;
        
        if (this.sharedColumn != -1) {
            format = this.sheet.workbook.getSortedEntry(this.sharedColumn);
        } else if (this.sharedRow != -1) {
            format = this.sheet.workbook.getEntryAt(this.sharedRow);
        }
        return format;
    }
    
    
    /// Returns the style used for displaying this cell, falling back to defaults
    /// when no formatting is applied.
    public final CellFormat6 getFormat() {
        // Fallback order: the explicit workbook entry, then the display property at the
        // descriptor's sheet position, then the workbook's active entry.
        CellFormat6 resolved = this.resolveExplicitFormat();
        
        if (resolved == null) {
            resolved = ((this.sharedFormula != null)
                ? this.sharedFormula.sheet.getDisplayProperty(this.sharedFormula.row, this.sharedFormula.column)
                : this.sheet.workbook.getActiveEntry());
        }
        return resolved;
    }
    
    /// Assigns a shared row index and clears any stored column reference.
    public final void setSharedRow(int idx) {
        // Clearing the other index keeps `resolveExplicitFormat` from preferring a stale sorted
        // entry.
        this.sharedRow = idx;
        this.sharedColumn = -1;
        this.invalidateCache();
    }
    
    /// Assigns a shared column index and resets the row index.
    private void setSharedColumn(int idx) {
        // Mirror of `setSharedRow`, so only the sorted entry is referenced.
        this.sharedRow = -1;
        this.sharedColumn = idx;
        this.invalidateCache();
    }

    /// Looks up or registers the given style in the workbook and assigns it to this
    /// cell, notifying the sheet when `apply` is set.
    public final void setStyle(ShapeBundle format, boolean apply) {
        // An existing entry is referenced by row index, and the sheet is notified only when
        // `apply` is set and a position is known. Otherwise a matching sorted entry is reused, or
        // `format.build()` is added and its returned index stored in the column index.
        TableStyleManager workbook = this.sheet.workbook;
        CellFormat6 match = workbook.findEntry(format);
        
        if (match != null) {
            int row = match.getParentIndex();
            this.setSharedRow(row);
            if (apply && this.sharedFormula != null) {
                this.sharedFormula.sheet.fireCellChanged(this.sharedFormula.row, this.sharedFormula.column, row);
            }
        } else {
            match = workbook.findSortedEntry(format);
            int idxvalue = (match != null) ? match.getParentIndex() : workbook.addSortedEntry(format.build());
            this.setSharedColumn(idxvalue);
        }
        this.invalidateCache();
    }
    
    /// Copies the format indices from `source`, notifying the sheet when `apply`
    /// is set.
    public final void copyShared(CellData2 source, boolean apply) {
        // Both indices are copied verbatim and caches are not invalidated. Notification fires only
        // for a row index, and only when a descriptor exists.
        this.sharedRow = source.sharedRow;
        this.sharedColumn = source.sharedColumn;
        if (apply && this.sharedRow != -1 && this.sharedFormula != null) {
            this.sharedFormula.sheet.fireCellChanged(this.sharedFormula.row, this.sharedFormula.column, this.sharedRow);
        }
    }
    
    
    /// Returns the cached range which manages cell formatting for this cell.
    public final CellFormatResolver getCachedRange() {
        // Built once from the effective format and the descriptor's position. It stays null
        // without both, and later invalidations only restyle it.
        if (this.cachedRange == null) {
            CellFormat6 style = this.getFormat();
            
            // With no resolvable style or no position descriptor this stays null.
            if (style != null && this.sharedFormula != null) {
                this.cachedRange = new CellFormatResolver(this.sharedFormula.sheet, this.sharedFormula.row, this.sharedFormula.column, style, false);
            }
        }
        return this.cachedRange;
    }
    
    
    /// Returns a caller-owned merged border based on explicit or inherited row/column
    /// settings.
    public final BorderSet3 getFormulaFormat() {
        // The caller owns the result, whether retained or newly created. An explicit format's
        // border is used as is. Otherwise column and row borders are merged side by side: the
        // column side wins unless it is null or has color type 0. For example, a column left side
        // of type 0 with a row left side set takes the row's left.
        DocumentLayoutHelper border = null;
        CellFormat6 explicitFormat = this.resolveExplicitFormat();
        
        if (explicitFormat != null) {
            BorderSet3 explicitBorder = explicitFormat.getBorder();
            border = (explicitBorder != null) ? explicitBorder.retain() : null;
        } else if (this.sheet != null && this.sharedFormula != null) {
            CellFormat6 columnFormat = this.sheet.getColumnFormat(this.sharedFormula.column);
            BorderSet3 columnBorder = (columnFormat != null) ? columnFormat.getBorder() : null;
            CellFormat6 rowFormat = this.sheet.getRowFormat(this.sharedFormula.row);
            BorderSet3 rowBorder = (rowFormat != null) ? rowFormat.getBorder() : null;
            
            if (columnBorder != null && rowBorder != null) {
                Color2 left = columnBorder.getLeft();
                
                if (left == null || left.getColorType() == 0) {
                    left = rowBorder.getLeft();
                }
                Color2 right = columnBorder.getRight();
                
                if (right == null || right.getColorType() == 0) {
                    right = rowBorder.getRight();
                }
                Color2 top = columnBorder.getTop();
                
                if (top == null || top.getColorType() == 0) {
                    top = rowBorder.getTop();
                }
                Color2 bottom = columnBorder.getBottom();
                
                if (bottom == null || bottom.getColorType() == 0) {
                    bottom = rowBorder.getBottom();
                }
                border = new BorderSet3(left, right, top, bottom);
            } else if (columnBorder != null) {
                border = (columnBorder != null) ? columnBorder.retain() : null;
            } else if (rowBorder != null) {
                border = (rowBorder != null) ? rowBorder.retain() : null;
            }
        }
        return (BorderSet3) border;
    }
    
    // Extra data (hyperlink)
    
    /// Replaces the stored hyperlink data.
    public final void setExtraData(Hyperlink2 hyperlink) {
        // The new hyperlink is retained, so the caller keeps its reference; passing the current
        // one again changes nothing.
        DocumentLayoutHelper link = null;
        
        if (hyperlink != this.extraData) {
            if (this.extraData != null) {
                this.extraData.release();
                this.extraData = null;
            }
            link = (hyperlink != null) ? hyperlink.retain() : null;
            this.extraData = (Hyperlink2) link;
        }
    }
    
    /// Returns the hyperlink metadata attached to this cell.
    public final Hyperlink2 getExtraData() {
        return this.extraData;
    }
    
    
    /// Marks the cached results as invalid so they will be recomputed on the next
    /// access.
    public final void invalidateCache() {
        // Drops every value derived from evaluation. `content` itself is kept but reset, and the
        // format resolver is kept but given the current format so later formatting uses up-to-date
        // style.
        this.valueType = CellType._ct_invalid;
        
        if (this.cachedValue != null) {
            this.cachedValue.release();
            this.cachedValue = null;
        }
        if (this.formulaText != null) {
            this.formulaText.release();
            this.formulaText = null;
        }
        
        if (this.content != null) {
            this.content.reset();
        }
        
        if (this.cachedContent != null) {
            this.cachedContent.release();
            this.cachedContent = null;
        }
        
        if (this.cachedResult != null) {
            this.cachedResult.release();
            this.cachedResult = null;
        }
        
        this.row = -1;
        this.column = -1;
        
        if (this.cachedRange != null) {
            this.cachedRange.setStyle(this.getFormat());
        }
        
        if (this.textBuffer != null) {
            this.textBuffer.release();
            this.textBuffer = null;
        }
    }
    
    /// Forwards a position change to the cell reference and the cached range.
    public final void notifyMoved(int rowDelta, int colDelta) {
        // Both the descriptor and the resolver take the same deltas so they keep pointing at one
        // position. No caches are invalidated.
        if (this.sharedFormula != null) {
            this.sharedFormula.setPosition(rowDelta, colDelta);
        }
        if (this.cachedRange != null) {
            this.cachedRange.setPosition(rowDelta, colDelta);
        }
    }
    
    
    /// Removes selected formatting aspects from the effective style.
    public final void applyFormatMode(int mode) {
        // Line, border, fill, text and shadow are stripped from a copy of the effective format.
        // Mode `StripeIndex.second` also resets the number type to general. The result is applied
        // with notification, so the cell moves to a matching or new entry.
        CellFormat6 format = this.getFormat();
        
        if (format != null) {
            ShapeBundle updated = new ShapeBundle(format);
            updated.setLine(null);
            updated.setBorder(null);
            updated.setFill(null);
            updated.setText(null);
            updated.setShadow(null);
            
            if (mode == StripeIndex.second) {
                updated.getBlipOverlay().setType(NumberDataType._dt_general);
            }
            this.setStyle(updated, true);
            updated.release();
        }
    }
    
    
    /// Associates the cell and its expression tree with a different sheet.
    public final void setSheet(SheetModel sheet) {
        // Only the expression tree is given the new sheet, and cached results are then
        // invalidated.
        Expression expr = this.getContent(true);
        
        if (expr != null) {
            expr.setSheet(sheet);
        }
        this.invalidateCache();
    }
    
    /// Replaces the formula reference, retaining the new one.
    public final void setFormulaRef(TextCursor2 newTracker) {
        // `retain` is called on the argument, so it must not be null.
        if (newTracker != this.formulaRef) {
            if (this.formulaRef != null) {
                this.formulaRef.release();
                this.formulaRef = null;
            }
            this.formulaRef = (TextCursor2) newTracker.retain();
        }
    }
    
    
    /// Applies pending shared reference offsets before evaluating the expression.
    private void updateSharedRef() {
        // The offset is the difference between the descriptor's position and the parent's indices.
        // For example, a descriptor at row 10, column 4 with parent indices 7 and 2 gets offset
        // (3, 2); with `isFlagE` set the offset is (0, 0). Because `sharedFormula` is dereferenced
        // unconditionally, a pending shared reference requires a descriptor.
        if (this.formulaRef != null) {
            StyleFormat pendingRef = this.formulaRef.nextRef();
            
            if (pendingRef != null && pendingRef.getKind() == FormulaKind.SHARED) {
                int targetRow = 0;
                int targetColumn = 0;
                
                if (!pendingRef.isFlagE()) {
                    StyleFormat mutable = pendingRef.getParent();
                    targetRow = this.sharedFormula.row - mutable.getIndexA();
                    targetColumn = this.sharedFormula.column - mutable.getIndexB();
                }
                this.sharedFormula.setOffset(targetRow, targetColumn);
            }
        }
    }
    
    
    /// Returns the expression to evaluate, simplifying shared formulas when needed.
    private Expression resolveExpression(ValueList collector) {
        // Without a descriptor, or without an offset, the original tree is evaluated. With an
        // offset, a simplified copy is built once and cached in `cachedContent`. The call that
        // builds it returns the original tree when simplification reports an error, but the copy
        // is kept for later calls.
        Expression expr = this.content;
        
        if (this.sharedFormula != null) {
            this.updateSharedRef();
            
            if (this.sharedFormula.hasOffset) {
                expr = this.cachedContent;
                
                if (this.cachedContent == null) {
                    this.cachedContent = this.content.withSameParent();
                    CellError error = new CellError();
                    this.cachedContent = this.cachedContent.simplify(this.sharedFormula, collector, error);
                    expr = error.isError() ? this.content : this.cachedContent;
                    error.release();
                }
            }
        }
        return expr;
    }
    
    
    /// Sets the indexed text buffer to reflect the latest formatted value.
    private void setTextBuffer(IndexedEntry buffer) {
        // Takes ownership of `buffer`: it is either stored or released here, so callers must not
        // release it themselves.
        if (this.textBuffer != null) {
            this.textBuffer.release();
            this.textBuffer = null;
        }
        
        if (!buffer.isEmpty()) {
            this.textBuffer = buffer;
        } else {
            buffer.release();
        }
    }
    
    
    /// Retrieves the cached or newly computed expression value for the cell.
    public final ValueRef getResultRef(ValueList list) {
        // Always asks for the compiled form first.
        return this.resolveValue(list, true);
    }
    
    /// Computes and caches the expression value, trying the compiled form first when
    /// `decimal` is set; a circular reference yields an error value.
    public final ValueRef resolveValue(ValueList list, boolean decimal) {
        // Returns the cached result when present and null for a cell with no content. The cell is
        // placed on `list` during evaluation; if it cannot be added, the result is a
        // circular-reference error. When `decimal` is set, `compile` is tried first, and
        // `getArrayValue` is used if it yields null.
        if (this.cachedResult == null) {
            boolean hasContent = this.getContent(true) != null;
            
            if (hasContent) {
                boolean added = FormulaFunctions.addReferenceIfNew(list, this);
                
                if (added) {
                    Expression queried = this.resolveExpression(list);
                    
                    if (queried != null) {
                        ValueRef result = null;
                        
                        if (decimal) {
                            result = queried.compile(this.sharedFormula, list);
                        }
                        
                        if (result == null) {
                            ValueRef computed = queried.getArrayValue(this.sharedFormula, list, null);
                            // Evaluating the tree can re-enter this cell through a reference back
                            // to it and store an error result, so any such result is released
                            // before the computed one replaces it.
                            if (this.cachedResult != null) {
                                this.cachedResult.release();
                                this.cachedResult = null;
                            }
                            this.cachedResult = computed;
                        } else {
                            if (this.cachedResult != null) {
                                this.cachedResult.release();
                                this.cachedResult = null;
                            }
                            this.cachedResult = result;
                        }
                    } else {
                        // A null tree from `resolveExpression` is treated the same as a cycle.
                        ErrorValue error = new ErrorValue(this, WorksheetError._wse_circular_reference);
                        if (this.cachedResult != null) {
                            this.cachedResult.release();
                            this.cachedResult = null;
                        }
                        this.cachedResult = error;
                    }
                    // The cell is taken off the list again after every evaluation attempt that
                    // added it.
                    FormulaFunctions.removeLastEntry(list);
                } else {
                    ErrorValue error = new ErrorValue(this, WorksheetError._wse_circular_reference);
                    if (this.cachedResult != null) {
                        this.cachedResult.release();
                        this.cachedResult = null;
                    }
                    this.cachedResult = error;
                }
            }
        }
        return this.cachedResult;
    }
    
    // The evaluator and the sheet call these members under the names below.
    public final Expression toExpression(boolean evaluate) { return this.getContent(evaluate); }
    /**
     * Each of these forwards straight to the method it calls, with no added logic. Note that
     * `getValue()` returns the formatted text, while `getValue(boolean)` returns the expression
     * and `getValue(ValueList)` returns the evaluated result.
     */
    public final Expression asExpression(boolean evaluate) { return this.getContent(evaluate); }
    public final Expression cellExpression(boolean evaluate) { return this.getContent(evaluate); }
    public final ValueRef makeValueRef(ValueList list) { return this.getResultRef(list); }
    public final ValueRef resolve(ValueList list) { return this.getResultRef(list); }
    public final ValueRef resolve(ValueList list, boolean decimal) { return this.resolveValue(list, decimal); }
    public final ValueRef asExpression(ValueList list) { return this.getResultRef(list); }
    public final ValueRef toExpression(ValueList list) { return this.getResultRef(list); }
    public final ValueRef computeValue(ValueList list) { return this.getResultRef(list); }
    public final CellType valueTypeIn(ValueList list) { return this.computeValueType(list); }
    public final CellType valueTypeOf(ValueList list) { return this.computeValueType(list); }
    public final CellType resolveType(ValueList list) { return this.computeValueType(list); }
    public final double numericValue(ValueList list, CellError error) { return this.evaluateNumber(list, error); }
    public final double numberOf(ValueList list, CellError error) { return this.evaluateNumber(list, error); }
    public final boolean logicalOf(ValueList list, CellError error) { return this.resolveLogical(list, error); }
    public final WorksheetError errorOf(ValueList list) { return this.computeError(list); }
    public final WorksheetError errorCodeIn(ValueList list) { return this.computeError(list); }
    public final StringValue textOf(ValueList list, CellError error) { return this.evaluateText(list, error); }
    public final double getNumericValue(CellError error) { return this.getNumeric(error); }
    public final double getNumberValue(CellError error) { return this.getNumber(error); }
    public final StringValue getText(CellError error) { return this.getTextValue(error); }
    public final StringValue getString(CellError error) { return this.getTextValue(error); }
    public final boolean getBoolean(CellError error) { return this.getLogical(error); }
    public final WorksheetError getError() { return this.getErrorCode(); }
    public final boolean setValue(StringValue text, CellType type, NumberDataType numberType) { return this.setTypedValue(text, type, numberType); }
    public final boolean assignValue(StringValue text, CellType type, NumberDataType numberType) { return this.setTypedValue(text, type, numberType); }
    public final void setNumberValue(double value, CellType type, NumberDataType numberType) { this.setNumericValue(value, type, numberType); }
    public final void setFormula(Expression expr, boolean logical) { this.setContent(expr, logical); }
    public final void setShape(ShapeBundle format, boolean apply) { this.setStyle(format, apply); }
    public final void applyFormat(ShapeBundle format, boolean apply) { this.setStyle(format, apply); }
    public final void copyFormatFrom(CellData2 source, boolean apply) { this.copyShared(source, apply); }
    public final void applyChange(ShapeBounds2 changes) { this.acceptVisitor(changes); }
    public final void invalidate() { this.invalidateCache(); }
    public final Expression getValue(boolean evaluate) { return this.getContent(evaluate); }
    public final ValueRef getValue(ValueList list) { return this.getResultRef(list); }
}
