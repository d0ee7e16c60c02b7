/*
 * Redraws the sheet obtained from the held SpreadsheetView each time it runs.
 */
package formula;

import com.valroro.spreadsheet.SpreadsheetView;

public final class DeferredRefreshRunnable implements Runnable {
    private SpreadsheetView sheetView;

    public DeferredRefreshRunnable(SpreadsheetView sheetView) {
        this.sheetView = sheetView;
    }

    @Override
    public final void run() {
        SpreadsheetView.getSheet(this.sheetView).redraw();
    }
}
