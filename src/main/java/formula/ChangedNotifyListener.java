/*
 * Handles a dialog button: any click posts a CHANGED MergeEvent with a false flag to the
 * spreadsheet's documentSettings, whichever button was pressed.
 */
package formula;

import android.content.DialogInterface;

import com.valroro.spreadsheet.SpreadsheetView;

public final class ChangedNotifyListener implements DialogInterface.OnClickListener {

    private SpreadsheetView spreadsheet;

    public ChangedNotifyListener(SpreadsheetView view) {
        spreadsheet = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        spreadsheet.documentSettings.post(new MergeEvent(EventKind.CHANGED, false));
    }
}
