/*
 * Reacts to a change of sort orientation by recording it in SpreadsheetView.sortOrientation and
 * filling the key spinner with a fresh adapter. For position 0 it lists one "column" label per
 * selected column, otherwise one "row" label per selected row, starting from the selection's first
 * column or row. It then sets the caption text to match the orientation.
 */
package formula;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.valroro.o2.api.R;
import com.valroro.spreadsheet.SpreadsheetView;

public final class SortSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
    private SpreadsheetView sheetView;
    private Spinner spinner;
    private TextView label;

    public SortSpinnerListener(SpreadsheetView sheetView, Spinner spinner, TextView label) {
        this.sheetView = sheetView;
        this.spinner = spinner;
        this.label = label;
    }

    /**
     * Type 0 names a column by letters from selection.col plus itemIndex; any other type gives a
     * 1-based row number, e.g. selection.row 4 and itemIndex 2 give "Row 7".
     */
    private String buildSortItemLabel(int sortType, int itemIndex) {
        String label;
        String columnLabel = this.sheetView.getResources().getString(R.string.o2__column);
        String rowLabel = this.sheetView.getResources().getString(R.string.o2__row);

        if (sortType == 0) {
            label = columnLabel + " " + DocumentLayoutHelper.columnIndexToLetters(SpreadsheetView.selection.col + itemIndex);
        } else {
            label = rowLabel + " " + Integer.toString(SpreadsheetView.selection.row + itemIndex + 1);
        }

        return label;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // A new adapter each time drops the labels of the previous orientation.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this.sheetView.getContext(), android.R.layout.simple_spinner_dropdown_item);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinner.setAdapter(spinnerArrayAdapter);
        SpreadsheetView.sortOrientation = position;

        if (position == 0) {
            // With whole rows selected the list runs up to RangeFormatter.defaultWidth; otherwise
            // it covers col up to col plus colExtent, exclusive, e.g. col 2 and extent 3 give
            // items 0, 1 and 2.
            int endIndex = (SpreadsheetView.selection.rowSelected) ? RangeFormatter.defaultWidth : SpreadsheetView.selection.col + SpreadsheetView.selection.colExtent;
            for (int i = SpreadsheetView.selection.col; i < endIndex; ++i) {
                spinnerArrayAdapter.add(buildSortItemLabel(position, i - SpreadsheetView.selection.col));
            }
        } else {
            // With whole columns selected the list runs up to RangeFormatter.defaultHeight;
            // otherwise it covers row up to row plus rowExtent, exclusive.
            int endIndex = (SpreadsheetView.selection.colSelected) ? RangeFormatter.defaultHeight : SpreadsheetView.selection.row + SpreadsheetView.selection.rowExtent;
            for (int i = SpreadsheetView.selection.row; i < endIndex; ++i) {
                spinnerArrayAdapter.add(buildSortItemLabel(position, i - SpreadsheetView.selection.row));
            }
        }

        // Reads the orientation just stored, so the caption always matches position.
        if (SpreadsheetView.sortOrientation == 0) {
            label.setText(this.sheetView.getResources().getString(R.string.o2__sort_column) + ":");
        } else {
            label.setText(this.sheetView.getResources().getString(R.string.o2__sort_row) + ":");
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
