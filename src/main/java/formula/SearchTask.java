/*
 * Finds every cell that matches a search string on a background thread and hands the result to the
 * spreadsheet view on the UI thread. The background work scans the sheet model with the case, type
 * and location options read from O2Settings and collects one SpanToken per hit in an EmptyRefNode.
 * onPostExecute passes that node, or null, to the view's onSearchResults. If the model or view has
 * been collected, the search returns null; if the view is gone when the task finishes, no result
 * is delivered.
 */
package formula;

import android.content.Context;
import android.os.AsyncTask;

import com.valroro.o2.api.O2Settings;
import com.valroro.spreadsheet.SpreadsheetView;

import java.lang.ref.WeakReference;

public final class SearchTask extends AsyncTask<String, Void, EmptyRefNode> {

    /**
     * Weak references keep a running search from holding the view or the model alive.
     */
    private final WeakReference<SpreadsheetView> viewRef;
    private final WeakReference<SheetModel> cellsRef;

    @Override
    protected final EmptyRefNode doInBackground(String[] param) {
        return searchFor(param);
    }

    @Override
    protected final void onPostExecute(EmptyRefNode result) {
        showResults(result);
    }

    public SearchTask(SpreadsheetView v, SheetModel c) {
        viewRef = new WeakReference<>(v);
        cellsRef = new WeakReference<>(c);
    }

    private EmptyRefNode searchFor(String... values) {
        EmptyRefNode refs = null;
        SheetModel cells = cellsRef.get();
        // The result stays null when the model is gone, no argument was given, or the first
        // argument is null or empty; only the first argument is searched.
        if (cells != null && values.length > 0 && values[0] != null && !values[0].isEmpty()) {
            refs = findAll(cells, new StringValue(values[0]));
        }
        return refs;
    }

    private void showResults(EmptyRefNode results) {
        super.onPostExecute(results);
        SpreadsheetView view = viewRef.get();
        if (view != null) {
            view.onSearchResults(results, this);
        }
    }

    private EmptyRefNode findAll(SheetModel cells, StringValue searchTerm) {
        TextRefNode currentRef = new TextRefNode(searchTerm);
        // The result node wraps the search term's TextRefNode, and each hit is added to it as an
        // entry.
        EmptyRefNode refs = new EmptyRefNode(currentRef);
        SpreadsheetView view = viewRef.get();
        // Without a view there is no Context for reading the settings, so the search yields null.
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        int searchKind = KindSet.kindFour;
        int kindValue = KindConstants.kindThree;
        // The case setting defaults to true and is negated before it reaches findNext.
        boolean caseSensitive = O2Settings.getSearchOptionsStringcase(context, true);
        // Unknown type codes keep kindFour, the same as code 1, which is also the default.
        switch (O2Settings.getSearchOptionsType(context, 1)) {
            case 1:
                searchKind = KindSet.kindFour;
                break;
            case 2:
                searchKind = KindSet.kindTwo;
                break;
            case 3:
                searchKind = KindSet.kindThree;
                break;
            case 4:
                searchKind = KindSet.kindOne;
                break;
        }
        // Location codes other than 1 to 3 keep kindThree, as code 1 does.
        switch (O2Settings.getSearchOptionsLocation(context, 1)) {
            case 1:
                kindValue = KindConstants.kindThree;
                break;
            case 2:
                kindValue = KindConstants.kindOne;
                break;
            case 3:
                kindValue = KindConstants.kindTwo;
                break;
        }
        FlagHolder wrapped = new FlagHolder(false);
        IntHolder2 rowHolder = new IntHolder2(0);
        IntHolder2 colHolder = new IntHolder2(0);
        int minRow = 0;
        int minCol = 0;
        boolean hasNext = true;
        // The loop ends on the first failed findNext. Each hit restarts the scan one row below it
        // in the same column; for example, a hit at row 4, column 2 makes the next call start at
        // row 5, column 2.
        while (hasNext) {
            hasNext = cells.findNext(searchTerm, minRow, minCol, true, false, !caseSensitive, searchKind, kindValue, rowHolder, colHolder, wrapped);
            if (hasNext) {
                // The first SpanToken argument is CurrencyData.sizeOf of the node's propertyTable,
                // evaluated before this entry is added.
                refs.addEntry(new SpanToken(refs, CurrencyData.sizeOf(refs.propertyTable), colHolder.value, rowHolder.value, 0, 0));
                minRow = rowHolder.value + 1;
                minCol = colHolder.value;
            }
        }
        return refs;
    }
}
