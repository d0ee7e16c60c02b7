package formula;

/**
 * Resolves a matched error constant (#NULL!, #DIV/0!, #VALUE!, #REF!, #NAME?, #NUM!, #N/A,
 * #GETTING_DATA) to an error value of that kind.
 */
final class ReferenceEvaluator extends Resolver {
    private static final String[] TEXTS = {"#NULL!", "#DIV/0!", "#VALUE!", "#REF!", "#NAME?", "#NUM!", "#N/A", "#GETTING_DATA"};
    private static final WorksheetError[] KINDS = {WorksheetError._wse_null, WorksheetError._wse_div_by_zero,
            WorksheetError._wse_invalid_value, WorksheetError._wse_invalid_ref, WorksheetError._wse_name,
            WorksheetError._wse_invalid_number, WorksheetError._wse_n_a, WorksheetError._wse_getting_data};

    @Override
    public final DocumentLayoutHelper resolve(StringValue text, MatchState match, Marker2 marker) {
        StringValue value = match.textOf(text);
        String s = value != null ? value.toString().trim() : "";
        if (value != null) value.release();
        WorksheetError kind = WorksheetError._wse_invalid_value;
        for (int i = 0; i < TEXTS.length; i++) {
            if (TEXTS[i].equalsIgnoreCase(s)) kind = KINDS[i];
        }
        return new ErrorValue(null, kind);
    }
}
