/*
 * Draws the borders of the MeshShape shown by a RowLayoutView, working in the host's pixel space
 * with the frame anchored at 0,0. For each cell it draws the top, left and diagonal borders. The
 * bottom and right borders are drawn only when the neighbouring cell does not supply a visible
 * shared edge. The four outer table edges follow the cells. Every line goes through
 * drawBorderLine, which skips null or invisible formats and draws an axis-aligned double line as
 * two thin parallel strokes.
 */
package formula;

import android.graphics.Canvas;
import android.graphics.Path;

import com.valroro.iphone.PIXEL_RECT;
import com.valroro.notes.RowLayoutView;

public final class TableBorderRenderer
{
    private RowLayoutView host = null;

    public TableBorderRenderer(RowLayoutView host)
    {
        this.host = host;
    }

    /**
     * draw cell borders
     */
    private void drawCellBorders(MeshShape mesh, Canvas canvas, PIXEL_RECT frame)
    {
        // Rows are walked by segment and cells by child index; the row below is matched cell for
        // cell by the same index j, and next may be null, which the check below handles.
        int segmentsCount = CurrencyData.countOf(mesh.segments);
        for (int i=0; i < segmentsCount; ++i)
        {
            Segment2 seg = mesh.getSegment(i);
            Segment2 next = mesh.getSegment(i + 1);
            int children = CurrencyData.countOf(seg.children);
            for (int j=0; j < children; ++j)
            {
                ShapeContainer item = (ShapeContainer)seg.getChild(j);
                PIXEL_RECT rect = this.host.getItemRect(item);
                // A cell the host gives no rect for is skipped entirely.
                if (rect != null)
                {
                    // The top edge is always attempted. The bottom edge is drawn only when the
                    // cell below has no visible top border, so an edge shared by two cells is
                    // drawn once, by the lower cell's top.
                    drawBorderLine(rect.left, rect.top, rect.right, rect.top, item.getTopBorder(), canvas, frame);

                    LineFormat lformat = null;
                    if (next != null) {
                        ShapeContainer below = (ShapeContainer) next.getChild(j);
                        ShapeContainer container = below;
                        if (container != null)
                            lformat = container.getTopBorder();
                    }

                    if ((lformat == null) || (!lformat.visible))
                        drawBorderLine(rect.left, rect.bottom, rect.right, rect.bottom, item.getBottomBorder(), canvas, frame);

                    drawBorderLine(rect.left, rect.top, rect.left, rect.bottom, item.getLeftBorder(), canvas, frame);
                    // The diagonal up border runs from bottom-left to top-right, and the diagonal
                    // down border from top-left to bottom-right.
                    drawBorderLine(rect.left, rect.bottom, rect.right, rect.top, item.getDiagonalUpBorder(), canvas, frame);
                    drawBorderLine(rect.left, rect.top, rect.right, rect.bottom, item.getDiagonalDownBorder(), canvas, frame);

                    lformat = null;
                    // The same rule applies across a row: the right edge is drawn only when the
                    // next cell in the row has no visible left border.
                    ShapeContainer container = (ShapeContainer)seg.getChild(j + 1);
                    if (container != null)
                        lformat = container.getLeftBorder();

                    if ((lformat == null) || (!lformat.visible))
                        drawBorderLine(rect.right, rect.top, rect.right, rect.bottom, item.getRightBorder(), canvas, frame);
                }
            }
        }
    }

    /**
     * draw a single border
     */
    private void drawBorderLine(float x, float y, float x2, float y2, LineFormat border, Canvas canvas, PIXEL_RECT frame)
    {
        // A null or invisible format draws nothing, which is what lets callers pass absent
        // neighbour borders freely.
        if ((border == null) || (!border.visible)) {
            return;
        }

        // Only vertical or horizontal lines get the double treatment; a diagonal double line falls
        // through to the single-stroke branch.
        if ((border.compoundStyle == CompoundLineType._clt_double) && ((x == x2) || (y == y2)))
        {
            // a double line is drawn as two lines of a third of the width each
            double width = border.width;
            // The width is divided by three while drawing. For example, 0.9 becomes 0.3, and
            // the two strokes sit toPixels(0.3 / 72) to each side of the line.
            double thirdWidth = width / 3.0D;
            // The shared LineFormat is narrowed here and restored to the saved width once drawing
            // is done.
            border.setWidth(thirdWidth);

            float delta = this.host.toPixels(thirdWidth / 72.0D);

            ShapeRenderer renderer = new ShapeRenderer(null, border, true, frame, this.host.toPixels(0.013888888992369175D));

            // An empty, closed Path2 is passed along; the strokes themselves are all in apath.
            Path2 path = new Path2();
            path.closed = true;

            Path apath = ImageUtils.obtainPath();
            // A vertical line gets strokes offset left and right by delta; a horizontal line gets
            // strokes offset up and down.
            if (x == x2)
            {
                apath.moveTo(x - delta, y);
                apath.lineTo(x2 - delta, y2);
                apath.moveTo(x + delta, y);
                apath.lineTo(x2 + delta, y2);
            }
            else
            {
                apath.moveTo(x, y - delta);
                apath.lineTo(x2, y2 - delta);
                apath.moveTo(x, y + delta);
                apath.lineTo(x2, y2 + delta);
            }

            renderer.draw(path, apath, canvas);
            border.setWidth(width);
        }
        else
        {
            ShapeRenderer renderer = new ShapeRenderer(null, border, true, frame, this.host.toPixels(0.013888888992369175D));

            Path2 path = new Path2();
            path.closed = true;

            Path apath = ImageUtils.obtainPath();
            apath.moveTo(x, y);
            apath.lineTo(x2, y2);

            renderer.draw(path, apath, canvas);
        }
    }

    /**
     * draw the outer borders of the table object
     */
    private void drawTableOuterBorders(MeshShape mesh, Canvas canvas, PIXEL_RECT rect)
    {
        // Top, bottom, left and right formats come from getHandleA, getHandleB, getHandleC and
        // getHandleD, in that order.
        LineFormat top = mesh.getHandleA();
        // The outer edges use the frame rect itself, so they lie on the host's pixel bounds rather
        // than on any cell rect.
        drawBorderLine(rect.left, rect.top, rect.right, rect.top, top, canvas, rect);

        LineFormat bottom = mesh.getHandleB();
        drawBorderLine(rect.left, rect.bottom, rect.right, rect.bottom, bottom, canvas, rect);

        LineFormat left = mesh.getHandleC();
        drawBorderLine(rect.left, rect.top, rect.left, rect.bottom, left, canvas, rect);

        LineFormat right = mesh.getHandleD();
        drawBorderLine(rect.right, rect.top, rect.right, rect.bottom, right, canvas, rect);
    }

    /**
     * draw the borders
     */
    public final void draw(Canvas canvas)
    {
        ShapeBase2 shape = this.host.getShape();
        // With no shape on the host, nothing is drawn.
        if (shape == null)
            return;

        // The host's shape must be a MeshShape; any other shape throws ClassCastException
        // here.
        MeshShape mesh = (MeshShape)shape;

        // The host's pixel size anchored at 0,0 serves both as the renderer frame for every line
        // and as the rect of the outer borders.
        PIXEL_RECT rect = new PIXEL_RECT(0.0F, 0.0F, this.host.getPixelFrame().width(), this.host.getPixelFrame().height());

        drawCellBorders(mesh, canvas, rect);

        // The outer borders are drawn after the cells, so they paint over any cell border lying on
        // the table's rim.
        drawTableOuterBorders(mesh, canvas, rect);
    }
}
