/*
 * On a dialog click, posts a search event for the name given at construction to the view's
 * documentSettings.
 */
package formula;

import android.content.DialogInterface;

import com.valroro.spreadsheet.SpreadsheetView;

public final class SelectByNameListener implements DialogInterface.OnClickListener {
    private SpreadsheetView sheetView;
    private String name;

    public SelectByNameListener(SpreadsheetView sheetView, String name) {
        this.sheetView = sheetView;
        this.name = name;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.sheetView.documentSettings.post(SearchEvent.search(this.name));
    }
}
