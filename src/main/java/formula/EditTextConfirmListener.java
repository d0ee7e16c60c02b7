/*
 * Confirms a search dialog. On click it reads the edited text, restores the spreadsheet's saved
 * search position if the text still equals the original, and then searches for the text in either
 * case.
 */
package formula;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import com.valroro.spreadsheet.SpreadsheetView;

public final class EditTextConfirmListener implements DialogInterface.OnClickListener {

    private SpreadsheetView spreadsheet;
    private EditText editText;
    private String original;
    private int index;

    public EditTextConfirmListener(SpreadsheetView view, EditText edit, String orig, int pos) {
        spreadsheet = view;
        editText = edit;
        original = orig;
        index = pos;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        Editable edited = editText.getText();
        // contentEquals compares characters only. Unchanged text hands the saved index back to the
        // spreadsheet before the search below runs.
        if(edited.toString().contentEquals(original)) {
            SpreadsheetView.restoreSearchPosition(spreadsheet, index);
        }
        spreadsheet.search(new StringValue(edited.toString()));
    }
}
