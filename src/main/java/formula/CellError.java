/*
 * Holds a cell's error state as a WorksheetError, which defaults to no error, and turns error
 * kinds into their display text. Each text is wrapped as a StringValue by makeError. forType maps
 * each listed kind to its own code, and every other kind falls through to a generic one.
 */
package formula;

public final class CellError extends DocumentLayoutHelper {

    /**
     * Any value other than _wse_no_error counts as an error for isError.
     */
    public WorksheetError errorType = WorksheetError._wse_no_error;

    public CellError() {
        errorType = WorksheetError._wse_no_error;
    }

    /**
     * Builds an error value from its display text via CurrencyData.copyValueOrDefault.
     */
    public static StringValue makeError(String errMsg) {
        return CurrencyData.copyValueOrDefault(new StringValue(errMsg), true,
                TriBool._invalid_bool);
    }

    public final boolean isError() {
        return errorType != WorksheetError._wse_no_error;
    }

    public final boolean isDivByZero() {
        return errorType == WorksheetError._wse_div_by_zero;
    }

    public static StringValue forType(WorksheetError et) {
        StringValue err;
        switch (et) {
            case _wse_div_by_zero:
                err = makeError("#DIV/0!");
                break;
            case _wse_invalid_ref:
                err = makeError("#REF!");
                break;
            case _wse_circular_reference:
                err = makeError("#CIRC!");
                break;
            case _wse_invalid_args:
                err = makeError("#ARG!");
                break;
            case _wse_invalid_value:
                err = makeError("#VALUE!");
                break;
            case _wse_invalid_number:
                err = makeError("#NUM!");
                break;
            case _wse_invalid_date:
                err = makeError("#DATE!");
                break;
            case _wse_name:
                err = makeError("#NAME?");
                break;
            case _wse_n_a:
                err = makeError("#N/A");
                break;
            // Covers _wse_no_error and any kind without its own case, so forType(_wse_no_error)
            // still yields the "#ERROR!" text.
            default:
                err = makeError("#ERROR!");
                break;
        }
        return err;
    }
}
