/*
 * Handles double taps and long presses on the grid. A double tap goes to the grid's
 * doubleTapHandler controller when one is set. A long press on a resize border starts a row or
 * column resize. A long press inside the current selection only flags the press. Any other long
 * press builds a new selection from the touch-down cell to the pressed cell, and that selection
 * covers whole rows or columns when pressed in a header.
 */
package formula;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valroro.iphone.FullScrollView;
import com.valroro.spreadsheet.GridView;

public final class GridGestureListener extends GestureDetector.SimpleOnGestureListener {

    private GridView grid;

    public GridGestureListener(GridView g) {
        super();
        grid = g;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {

        // Returns true once the handler has taken the tap; without a handler the base class result
        // is returned, which is false by default.
        boolean hasListener = true;

        if(grid.doubleTapHandler != null) {
            grid.doubleTapHandler.controller.handleDoubleTap();
        }
        else {
            hasListener = super.onDoubleTap(event);
        }
        return hasListener;
    }

    @Override
    public final void onLongPress(MotionEvent event) {

        super.onLongPress(event);

        float eventX = event.getX();
        float eventY = event.getY();
        // Mirrors x for right-to-left layouts so that column lookups use left-to-right
        // coordinates; for example, width 1000, inset 40 and x 300 give 660.
        if(grid.sheetHost.layoutInfo.rightToLeft) {
            eventX = grid.getWidth() - grid.getHorizontalInset() - eventX;
        }
        int row = grid.rowAt(eventY);
        int col = grid.columnAt(eventX);
        IntHolder2 formulaPos = new IntHolder2(-1);
        FlagHolder aggregate = new FlagHolder(false);
        PointF borderPt = new PointF(eventX, eventY);
        // findResizeBorder fills aggregate and formulaPos. A border counts only while no whole row
        // or column is selected.
        boolean onBorder = GridView.findResizeBorder(grid, borderPt, aggregate, formulaPos) && (!GridView.getSelection(grid).colSelected) && (!GridView.getSelection(grid).rowSelected);
        if(onBorder) {
            // aggregate.enabled picks a column border, otherwise a row border; the other axis gets
            // -1, so only one of them is resized.
            GridView.setResizeColumn(grid, aggregate.enabled ? formulaPos.value : -1);
            GridView.setResizeRow(grid, aggregate.enabled ? -1 : formulaPos.value);
            ((FullScrollView)grid.getParent()).scrollEnabled = false;
            GridView.beginResize(grid);
            grid.invalidate();
        }
        else {
            // Pressing inside the current selection, away from its handle, flags the long press
            // and keeps the selection as it is.
            if(grid.isCellSelected(row, col) && !GridView.isOnSelectionHandle(grid, borderPt)) {
                GridView.setLongPressActive(grid, true);
            }
            else {
                int anchorRow = grid.rowAt(GridView.getTouchDownPoint(grid).y);
                int anchorCol = grid.columnAt(GridView.getTouchDownPoint(grid).x);
                // The corner and size come from the two cells in either order. For example,
                // touch-down row 5 and pressed row 2 give top 2 and rows 3, so the extent passed
                // on is 4.
                int top = Math.min(anchorRow, row);
                int left  = Math.min(anchorCol, col);
                int rows = Math.abs(anchorRow - row);
                int cols = Math.abs(anchorCol - col);
                Selection newSelection;

                if(GridView.isInRowHeader(grid, new PointF(eventX, eventY)) && GridView.isInRowHeader(grid, new PointF(eventX, eventY)) ) {
                    // In the row header the selection covers whole rows starting at top, with
                    // column 0, column extent 0 and rowSelected set.
                    newSelection = Selection.of(top, 0, rows + 1, 0, true, false);
                }
                else if(GridView.isInColumnHeader(grid, new PointF(eventX, eventY)) && GridView.isInColumnHeader(grid, new PointF(eventX, eventY))) {
                    // In the column header the selection covers whole columns starting at left,
                    // with row 0, row extent 0 and colSelected set.
                    newSelection = Selection.of(0, left, 0, cols + 1, false, true);
                }
                else {
                    newSelection = Selection.of(top, left, rows + 1, cols + 1, false, false);
                    // Only a plain cell block turns on range selecting.
                    GridView.setCellRangeSelecting(grid, true);
                }
                GridView.setLongPressActive(grid,true);
                grid.setSelection(newSelection);
                grid.invalidate();
            }
        }
    }
}
