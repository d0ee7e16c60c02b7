/*
 * Shows the grid's popup at the top centre of the current selection and schedules its dismissal
 * 5000 ms later. It does this only when that point lies inside the visible cell area.
 */
package formula;

import android.graphics.Point;
import android.graphics.Rect;

import com.valroro.iphone.PIXEL_POINT;
import com.valroro.spreadsheet.GridView;

public final class ShowTooltipRunnable implements Runnable {

    private GridView grid;

    public final void run() {

        boolean rtl = grid.sheetHost.layoutInfo.rightToLeft;
        int rh = 0;
        int ch = 0;
        // Header sizes are added only for whole-row or whole-column selections, which shifts the
        // anchor past the header.
        if(GridView.getSelection(grid).rowSelected) {
            rh = grid.getRowHeaderWidth();
        }

        if (GridView.getSelection(grid).colSelected) {
            ch = grid.getColumnHeaderHeight();
        }

        int colLeft = rh + grid.columnLeft(GridView.getSelection(grid).col );
        int rowTop = ch + grid.rowTop(GridView.getSelection(grid).row);
        // colWidth holds the x of the edge one column past the last selected column; for example,
        // left 100 and that edge at 300 give centerX 200.
        int colWidth = rh + grid.columnLeft(GridView.getSelection(grid).col + GridView.getSelection(grid).colExtent);
        int centerX = colLeft + (colWidth - colLeft) / 2;
        PIXEL_POINT center = PIXEL_POINT.make(centerX, rowTop);

        if (rtl) {
            // Right-to-left layouts mirror x across the width minus the horizontal inset before
            // the visibility check.
            center.x = grid.getWidth() - grid.getHorizontalInset() - center.x;
        }
        Rect bounds = grid.getVisibleCellRect();
        Point screenCenter = center.toPoint();
        if (bounds.contains(screenCenter.x, screenCenter.y)) {
            GridView.getPopup(grid).showAt(center.toPoint());
            GridView.getPopupHandler(grid).postDelayed(GridView.getDismissPopupRunnable(grid), 5000L);
        }
    }

    public ShowTooltipRunnable(GridView g) {
        grid = g;
    }
}
