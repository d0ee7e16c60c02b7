/*
 * Records the chosen sort key position in a static field of SpreadsheetView, shared by every view.
 */
package formula;

import android.view.View;
import android.widget.AdapterView;

import com.valroro.spreadsheet.SpreadsheetView;

// Stores the selected sort option
public final class SelectedIndexListener implements AdapterView.OnItemSelectedListener {
    /**
     * The view argument is not kept; selections go only to the static field.
     */
    public SelectedIndexListener(SpreadsheetView sheetView) {
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        SpreadsheetView.sortKey = position;
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
