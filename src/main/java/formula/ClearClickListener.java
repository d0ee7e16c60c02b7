/*
 * Click handler that empties the formula bar's text, then sets its suppress-focus flag through the
 * static FormulaBar helper.
 */
package formula;

import android.view.View;

import com.valroro.spreadsheet.FormulaBar;

public final class ClearClickListener implements View.OnClickListener {
    private FormulaBar sheet;

    public ClearClickListener(FormulaBar sheet) {
        this.sheet = sheet;
    }

    @Override
	public final void onClick(View view) {
        sheet.setFormulaText("");
        FormulaBar.setSuppressFocus(sheet, true);
    }
}
