/*
 * Draws rectangular borders through a shared BorderDrawer instance in two ways. drawShape paints
 * one frame with the given fill. drawTable walks a table frame's rows and columns, sets four edge
 * specs per cell, then draws and resets that cell before the next. Cell edges fall back to a grid
 * style when grid lines are on and to the default spec otherwise.
 */
package formula;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.valroro.iphone.TEXT_RECT;

public final class TextBorderRenderer extends BorderDrawer {

    private static TextBorderRenderer instance = null;

    private ParagraphStyle shapeProperties;
    private boolean roundedFlag;
    private boolean dashedFlag;
    /**
     * Grid-line spec created on first use and shared by all later table draws.
     */
    private static BorderSpec2 defaultStyle;

    /**
     * With grid lines, edges without their own spec fall back to the shared grid spec; without
     * them, to the default spec.
     */
    private static BorderSpec2 styleFor(boolean isTable) {
        BorderSpec2 spec = null;
        if (!isTable) {
            spec = BorderSpec2.getDefault();
        } else {
            if (defaultStyle == null) {
                defaultStyle = new BorderSpec2(PageBorderArt._dbs_single, 0.25f, false, 0, -7829368, false);
            }

            spec = defaultStyle;
        }
        return spec;
    }

    private static TextBorderRenderer getInstance() {
        TextBorderRenderer r;
        if (instance == null) {
            r = new TextBorderRenderer();
            instance = r;
        } else {
            r = instance;
        }
        return r;
    }

    public static void drawShape(Canvas canvas, Paint paint,
                                 ParagraphStyle fill, TEXT_RECT rc, float baseY) {
        TextBorderRenderer r = getInstance();
        r.shapeProperties = fill;
        r.layout(rc, baseY);
        r.draw(canvas, paint);
        // Reset clears the fill along with both flags, so a later table draw does not inherit
        // them.
        r.reset();
    }

    public static void drawTable(Canvas canvas, Paint paint, TableFrame frame,
                                 boolean hasGridLines, float baseY) {
        TextBorderRenderer r = getInstance();
        BorderSpec2 gridStyle = styleFor(hasGridLines);
        BorderSpec2 noBorder = BorderSpec2.getDefault();

        // top starts at the frame's top and advances by each row's height; left restarts at the
        // frame's left for every row and advances by each column's width.
        float top = frame.computeBounds().top;
        // frameIndex is the first table row shown in this frame, so frame row r maps to table row
        // r plus firstRow.
        int firstRow = frame.frameIndex;
        DayProfile table = frame.table;

        int rowCount = frame.rows.size();
        int columnCount = table.ensureChildren();
        for (int row = 0; row < rowCount; ++row) {
            int tableRow = row + firstRow;
            float height = frame.getRow(row).height;
            float left = frame.computeBounds().left;

            for (int column = 0; column < columnCount; ++column) {
                // Column width is 72 times the column's segment fraction; e.g. a fraction of 1.5
                // gives 108.
                float width = (float) (72. * table.getSegmentFraction(column, true));
                Column cell = table.getCellAt(tableRow, column, true);
                // A null cell draws nothing but still advances left by the column width.
                if (cell != null) {
                    Column leftCell = column > 0 ? table.getCellAt(tableRow, column - 1, true) : null;
                    // The top neighbour is looked up only below the frame's first row, so that row
                    // never treats the row above it in the table as the same cell.
                    Column topCell = row > 0 ? table.getCellAt(tableRow - 1, column, true) : null;
                    Column rightCell = null;
                    // Right and bottom neighbours are looked up only inside the frame, so the last
                    // column and last frame row get those edges; the two null tests also become
                    // the flags that enable the right and bottom outer lines.
                    if (column < columnCount - 1) {
                        rightCell = table.getCellAt(tableRow, column + 1, true);
                    }
                    Column bottomCell = null;
                    if (row < rowCount - 1) {
                        bottomCell = table.getCellAt(tableRow + 1, column, true);
                    }

                    // edges shared with the same merged cell are skipped; right and
                    // bottom edges are drawn only where no neighbouring cell follows
                    r.initStyles(leftCell != cell ? BorderSpec2.fromElement(
                                    table.getTopEdge(tableRow, column), false, gridStyle) : noBorder,
                            topCell != cell ? BorderSpec2.fromElement(
                                    table.getLeftEdge(tableRow, column), false, gridStyle) : noBorder,
                            rightCell == null ? BorderSpec2.fromElement(
                                    table.getBottomEdge(tableRow, column), false, gridStyle) : noBorder,
                            bottomCell == null ? BorderSpec2.fromElement(
                                    table.getRightEdge(tableRow, column), false, gridStyle) : noBorder,
                            rightCell == null, bottomCell == null);
                    // Each cell gets its own layout, draw and reset, so no spec carries over to
                    // the next cell.
                    r.layout(new TEXT_RECT(left, top, width, height), baseY);
                    r.draw(canvas, paint);
                    r.reset();
                }
                left += width;
            }
            top += height;
        }
    }

    @Override
    protected final void reset() {
        super.reset();
        dashedFlag = false;
        roundedFlag = false;
        shapeProperties = null;
    }

    /**
     * Sets the four outer specs, clears the inner specs and every margin, and stores the two flags
     * that hasRightOuter and hasBottomOuter return.
     */
    private void initStyles(BorderSpec2 first, BorderSpec2 second, BorderSpec2 third,
                            BorderSpec2 fourth, boolean rounded, boolean dashed) {

        roundedFlag = rounded;
        dashedFlag = dashed;

        leftSpec = first;
        leftSideSpec = second;
        rightSpec = third;
        bottomSpec = fourth;
        innerSpec = null;
        topSpec = null;

        hasOuterTop = hasSpec(leftSpec);
        hasLeftOuter = hasSpec(leftSideSpec);
        hasRightOuter = hasSpec(rightSpec);
        hasBottomOuter = hasSpec(bottomSpec);
        hasTopInner = hasSpec(topSpec);
        hasBottomInner = hasSpec(innerSpec);

        // Neighbouring specs are compared in a ring: left with left-side, left-side with right,
        // right with bottom, and bottom with left.
        topInset = sameSpec(leftSpec,leftSideSpec);
        bottomInset = sameSpec(leftSideSpec,rightSpec);
        bottomEdge = sameSpec(rightSpec,bottomSpec);
        leftEdge = sameSpec(bottomSpec,leftSpec);

        // No inner lines are used here, so every flag relating them is false.
        rightEdge = false;
        rightLine = false;
        topLine = false;
        bottomLine = false;

        topMargin = 0;
        bottomMargin = 0;
        leftMargin = 0;
        rightMargin = 0;
    }

    @Override
    protected final float getExtraWidth() {
        return 0;
    }

    /**
     * Active when at least one of the four outer specs is set.
     */
    @Override
    protected final boolean isActive() {
        return !(this.leftSpec == null && this.leftSideSpec == null
                && this.rightSpec == null && this.bottomSpec == null);
    }

    /**
     * The bottom and right outer lines follow the flags from initStyles rather than the base test;
     * for drawShape both flags are false after reset.
     */
    @Override
    protected final boolean hasBottomOuter() {
        return this.dashedFlag;
    }

    @Override
    protected final boolean hasRightOuter() {
        return this.roundedFlag;
    }

    @Override
    protected final ParagraphStyle getBorderFill() {
        return this.shapeProperties;
    }
}
