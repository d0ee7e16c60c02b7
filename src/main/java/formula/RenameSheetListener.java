/*
 * Applies a new sheet name from a dialog. A name no table already uses is then checked for
 * validity. A valid name is set as the title, then the sheet state, layout and views are refreshed
 * and the rename is logged; an invalid one shows an error. A name already in use closes the dialog
 * and shows an error unless it matches the sheet's current name ignoring case.
 */
package formula;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.spreadsheet.SpreadsheetView;

public final class RenameSheetListener implements DialogInterface.OnClickListener {
    private SpreadsheetView sheetView;
    private EditText nameField;
    private SheetModel cell;
    private String oldName;

    /**
     * currentName is kept so that entering the sheet's own name again can be told apart from a
     * clash.
     */
    public RenameSheetListener(final SpreadsheetView sheetView, final EditText text, final SheetModel cell, final String currentName) {
        this.sheetView = sheetView;
        this.nameField = text;
        this.cell = cell;
        this.oldName = currentName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String text = nameField.getText().toString();
        StringValue sourceText = new StringValue(text);

        // Check if there are no other worksheets with the same name
        if (sheetView.sheetState.grid.findTableByName(sourceText) == null) {
            if (SpreadsheetView.isValidSheetName(sheetView, sourceText)) {
                this.cell.setTitle(sourceText);
                // The sheet state is updated before relayout and invalidation so the views draw
                // the new title.
                sheetView.updateSheetState(SpreadsheetView.getSheetState(sheetView));
                SpreadsheetView.getSheet(sheetView).refreshLayout();
                SpreadsheetView.getSheet(sheetView).invalidate();
                SpreadsheetView.getSheetState(sheetView).invalidate();

                O2Log.analyticsEvent("Action", "Renamed sheet", null, null);
            } else {
                new AlertDialog.Builder(sheetView.getContext()).setTitle(R.string.o2__error_title).setMessage(R.string.o2__error_worksheet_invalid_name).setPositiveButton(android.R.string.ok, null).show();
            }
        } else {
            // If the lookup finds this same sheet, e.g. "Sheet1" entered for "Sheet1", the dialog
            // just closes with no error.
            dialog.dismiss();

            // show an error message unless the existing name is the sheet's own name,
            // compared ignoring capitalization
            if (!oldName.equalsIgnoreCase(sourceText.toString())) {
                new AlertDialog.Builder(sheetView.getContext()).setTitle(R.string.o2__error_title).setMessage(R.string.o2__error_worksheet_exists).setPositiveButton(android.R.string.ok, null).show();
            }
        }
    }
}
