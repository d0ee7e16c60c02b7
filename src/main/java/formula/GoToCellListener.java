/*
 * Handles the go-to-cell dialog by splitting the typed reference into column and row text at the
 * first digit. It converts both to indexes through DocumentLayoutHelper and posts a GOTO position
 * to the view's documentSettings. Empty input posts nothing.
 */
package formula;

import android.content.DialogInterface;
import android.widget.EditText;

import com.valroro.spreadsheet.SpreadsheetView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Listener for the "go to cell" dialog.
public final class GoToCellListener implements DialogInterface.OnClickListener {
    private SpreadsheetView sheetView;
    private EditText input;

    public GoToCellListener(SpreadsheetView sheetView, EditText input) {
        this.sheetView = sheetView;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String text = input.getText().toString();
        if (text != null && !text.isEmpty()) {

            int row;

            int column = 0;

            // The first digit marks where the row starts, e.g. "B12" splits into "B" and "12";
            // with no digit, column stays 0, so the column text is empty and the row text is the
            // whole input.
            Matcher matcher = Pattern.compile("\\d").matcher(text);
            if (matcher.find())
                column = matcher.start();

            String columnStr = text.substring(0, column);
            String rowStr = text.substring(column);
            column = DocumentLayoutHelper.columnIndexOf(columnStr);
            row = DocumentLayoutHelper.rowIndexOf(rowStr);

            sheetView.documentSettings.post(new CellPosition2(NavigationAction.GOTO, column, row));
        }
    }
}
