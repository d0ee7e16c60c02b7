package formula;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.valroro.spreadsheet.FormulaBar;

public final class FormulaTextWatcher implements TextWatcher {
    private FormulaBar sheet;

    public FormulaTextWatcher(FormulaBar sheet) {
        this.sheet = sheet;
    }

    @Override
	public final void afterTextChanged(Editable s) {
    }

    @Override
	public final void beforeTextChanged(CharSequence s, int start_offset, int length, int end_offset) {
    }

    /**
     * Keeps the parser in step with the text: empty text drops it, the first non-empty text
     * creates one, later edits update it in place.
     */
    @Override
	public final void onTextChanged(CharSequence s, int start_offset, int length, int end_offset) {
        // Every edit marks focus suppressed before the text is stored.
        FormulaBar.markFocusSuppressed(sheet, true);
        sheet.currentText = s.toString();
        if (TextUtils.isEmpty(sheet.currentText)) {
            FormulaBar.setEditor(sheet, null);
        } else if (FormulaBar.getEditor(sheet) == null) {
            FormulaBar.setEditor(sheet, new FormulaParser(sheet.currentText));
        } else {
            FormulaBar.getEditor(sheet).setFormula(sheet.currentText);
        }
        FormulaBar.updateClearButton(sheet);
    }
}
