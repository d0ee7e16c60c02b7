/*
 * Click handler that commits the formula bar's current edit by calling FormulaBar.commitEdit with
 * both flags true; the clicked view plays no part.
 */
package formula;

import android.view.View;

import com.valroro.spreadsheet.FormulaBar;

public final class ConfirmClickListener implements View.OnClickListener {
    private FormulaBar sheet;

    public ConfirmClickListener(FormulaBar sheet) {
        this.sheet = sheet;
    }

    @Override
	public final void onClick(View view) {
        FormulaBar.commitEdit(sheet, true, true);
    }
}
