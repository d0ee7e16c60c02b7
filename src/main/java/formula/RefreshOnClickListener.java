/*
 * Dialog handler that refreshes everything in the sheet-state grid, then invalidates the sheet
 * view so it draws again.
 */
package formula;

import android.content.DialogInterface;

import com.valroro.spreadsheet.SpreadsheetView;

public final class RefreshOnClickListener implements DialogInterface.OnClickListener {
    private SpreadsheetView sheetView;

    public RefreshOnClickListener(SpreadsheetView sheetView) {
        this.sheetView = sheetView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Refreshing comes before invalidating so the next draw sees the refreshed grid.
        sheetView.sheetState.grid.refreshAll();
        SpreadsheetView.getSheet(sheetView).invalidate();
    }
}
