/*
 * Saves the match type as the position of the checked button within its radio group.
 */
package formula;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valroro.o2.api.O2Settings;
import com.valroro.spreadsheet.SpreadsheetView;

// Handle updating the match type options
public final class SearchTypeListener implements RadioGroup.OnCheckedChangeListener {
    private SpreadsheetView sheetView;

    public SearchTypeListener(SpreadsheetView sheetView) {
        this.sheetView = sheetView;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton checkedRadio = (RadioButton) group.findViewById(checkedId);

        // A cleared group passes -1, which finds no view, so nothing is saved.
        if (checkedRadio != null) {
            // The stored value depends on the order of buttons in the group, not on their ids.
            int index = group.indexOfChild(checkedRadio);
            O2Settings.setSearchOptionsType(this.sheetView.getContext(), index);
        }
    }
}
