/*
 * Removes the sheet carried by the event from the list and switches the view to a sheet near the
 * removed one. It then updates the formula bar and sheet state, posts a SELECT event for the
 * state's selected entry, and relays out and redraws.
 */
package formula;

import android.content.DialogInterface;

import com.valroro.spreadsheet.SpreadsheetView;

public final class SheetMoveClickListener implements DialogInterface.OnClickListener {
    private SpreadsheetView sheetView;
    private ReorderEvent action;
    private TableStyleManager sheetList;

    public SheetMoveClickListener(SpreadsheetView sheetView, ReorderEvent action, TableStyleManager sheets) {
        this.sheetView = sheetView;
        this.action = action;
        this.sheetList = sheets;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SheetModel sheet = action.getRange();
        int deleteIndex = sheetList.indexOfTable(sheet);
        sheetList.removeTable(deleteIndex);

        // Starts from the position before the removed one, e.g. 2 after removing index 3.
        int newIndex = SpreadsheetView.visibleIndexOf(sheetView, deleteIndex - 1);
        SpreadsheetView.setSheet(sheetView, sheetList.getTableAt(newIndex));

        // The formula bar and sheet state are updated before the SELECT event, so the event
        // carries the newly selected entry.
        sheetView.updateFormulaBar(SpreadsheetView.getFormulaBar(sheetView));
        sheetView.updateSheetState(SpreadsheetView.getSheetState(sheetView));
        sheetView.documentSettings.post(new ReorderEvent(ItemAction.SELECT, (CellEntry) SpreadsheetView.getSheetState(sheetView).getSelectedItem()));
        SpreadsheetView.getSheet(sheetView).refreshLayout();
        SpreadsheetView.getSheet(sheetView).invalidate();
        SpreadsheetView.getSheetState(sheetView).invalidate();
    }
}
