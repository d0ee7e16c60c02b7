/*
 * Links the formula field's soft keyboard and edit commit to focus changes, and acts only while
 * the formula bar can be edited.
 */
package formula;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valroro.spreadsheet.FormulaBar;

public final class SoftInputFocusListener implements View.OnFocusChangeListener {

    private FormulaBar spreadsheet;
    private InputMethodManager inputMethodManager;

    public SoftInputFocusListener(FormulaBar formulaBar, InputMethodManager imm) {
        spreadsheet = formulaBar;
        inputMethodManager = imm;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (FormulaBar.canEdit(spreadsheet) == true) {
            if (hasFocus == false) {
                // Losing focus commits the pending edit before the keyboard call below.
                FormulaBar.commitEdit(spreadsheet, true, false);
            }
            // The flag is 1 (SHOW_IMPLICIT) on gaining focus and 0 on losing it, so the keyboard
            // is requested in both cases.
            inputMethodManager.showSoftInput(FormulaBar.getFormulaField(spreadsheet), ((hasFocus == true) ? 1 : 0));
        }
    }
}
