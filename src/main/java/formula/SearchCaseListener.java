/*
 * Saves whether search is case sensitive whenever the radio choice changes: true only when the
 * checked button is o2__case_sensitive.
 */
package formula;

import android.widget.RadioGroup;

import com.valroro.o2.api.O2Settings;
import com.valroro.o2.api.R;
import com.valroro.spreadsheet.SpreadsheetView;

// Handle updating the case sensitivity options
public final class SearchCaseListener implements RadioGroup.OnCheckedChangeListener {
    private SpreadsheetView sheetView;

    public SearchCaseListener(SpreadsheetView sheetView) {
        this.sheetView = sheetView;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, including -1 when the group is cleared, stores false.
        O2Settings.setSearchOptionsStringcase(this.sheetView.getContext(), checkedId == R.id.o2__case_sensitive);
    }
}
