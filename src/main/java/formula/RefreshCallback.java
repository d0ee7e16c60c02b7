/*
 * Acts as a timer callback that ignores ticks. When the timer finishes, it redraws the
 * spreadsheet's grid, refreshes its layout and syncs its scroll with the spreadsheet's scroll
 * view, in that order.
 */
package formula;

import com.valroro.spreadsheet.SpreadsheetView;

public final class RefreshCallback implements TimerCallback {

    private SpreadsheetView view;

    public RefreshCallback(SpreadsheetView v) {
        view = v;
    }

    @Override
    public final void onTick() {
    }

    @Override
    public final void onFinish() {
        SpreadsheetView.getGridView(view).invalidate();
        SpreadsheetView.getGridView(view).refreshLayout();
        SpreadsheetView.getGridView(view).syncScroll(view.scrollView);
    }
}
