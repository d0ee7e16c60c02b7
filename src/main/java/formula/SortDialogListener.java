/*
 * On a dialog click, stores the ascending choice in SpreadsheetView's static sortAscending. It
 * then posts a SORT request to documentSettings, built from the shared static orientation,
 * selection and sort key.
 */
package formula;

import android.content.DialogInterface;
import android.widget.RadioButton;

import com.valroro.spreadsheet.SpreadsheetView;

public final class SortDialogListener implements DialogInterface.OnClickListener {

    private SpreadsheetView spreadsheet;
    private RadioButton ascendingButton;

    public SortDialogListener(SpreadsheetView view, RadioButton rb) {
        spreadsheet = view;
        ascendingButton = rb;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SpreadsheetView.sortAscending = ascendingButton.isChecked();
        // Orientation 0 sorts by COLUMN; any other value sorts by ROW.
        SortTarget target = SpreadsheetView.sortOrientation == 0 ? SortTarget.COLUMN : SortTarget.ROW;
        spreadsheet.documentSettings.post(new SortCriteria(SortAction.SORT, target,  SpreadsheetView.sortAscending, SpreadsheetView.selection, SpreadsheetView.sortKey));
    }
}
