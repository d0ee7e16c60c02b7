/*
 * Click handler that posts a SHOW navigation event at position 0, 0 on the FormulaBar bus.
 */
package formula;

import android.view.View;

import com.valroro.spreadsheet.FormulaBar;

public final class ShowClickListener implements View.OnClickListener {
    public ShowClickListener(FormulaBar sheet) {
    }

    @Override
	public final void onClick(View view) {
        FormulaBar.getBus().post(new CellPosition2(NavigationAction.SHOW, 0, 0));
    }
}
