/*
 * Keeps the formula bar's parser in step with its text: each change stores the new text, then
 * drops, creates or updates the FormulaParser, and finally calls updateClearVisibility.
 */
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

    @Override
	public final void onTextChanged(CharSequence s, int start_offset, int length, int end_offset) {
        FormulaBar.setSuppressFocus(sheet, true);
        sheet.currentText = s.toString();
        // Empty or null text drops the editor; the first non-empty text creates a parser, and
        // later text goes to that same parser through setFormula.
        if (TextUtils.isEmpty(sheet.currentText)) {
            FormulaBar.setFormulaEditor(sheet, null);
        } else if (FormulaBar.getFormulaEditor(sheet) == null) {
            FormulaBar.setFormulaEditor(sheet, new FormulaParser(sheet.currentText));
        } else {
            FormulaBar.getFormulaEditor(sheet).setFormula(sheet.currentText);
        }
        FormulaBar.updateClearVisibility(sheet);
    }
}
