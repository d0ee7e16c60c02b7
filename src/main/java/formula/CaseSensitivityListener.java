package formula;

import android.widget.RadioGroup;

import com.valroro.o2.api.O2Settings;
import com.valroro.o2.api.R;
import com.valroro.spreadsheet.SpreadsheetView;

/**
 * Stores the spreadsheet search's case option: sensitive when that button is checked.
 */
public final class CaseSensitivityListener implements RadioGroup.OnCheckedChangeListener {
    private final SpreadsheetView sheetView;

    public CaseSensitivityListener(SpreadsheetView sheetView) {
        this.sheetView = sheetView;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        O2Settings.setSearchOptionsStringcase(sheetView.getContext(), checkedId == R.id.o2__case_sensitive);
    }
}
