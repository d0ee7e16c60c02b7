/*
 * Lays out a mesh shape as stacked rows of text label views, painting its fill behind them and
 * table borders over them. setShape builds one row per mesh segment, with a disabled label view
 * for each cell that has a round-rect, then calls layoutRows, which sizes each row to fit its
 * content and places every label over the rows it spans. clearBounds reruns that layout, and child
 * bounds are reported relative to this view's own pixel bounds.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_RECT;

import java.util.ArrayList;

import formula.RoundRectShape;
import formula.ShapeContainer;
import formula.Fill;
import formula.ShapeBase2;
import formula.Segment2;
import formula.MeshShape;
import formula.ArgList;
import formula.ImageUtils;
import formula.EditMode;
import formula.ShapeRenderer;
import formula.TableBorderRenderer;
import formula.ShapeCategory;
import formula.CurrencyData;

public class RowLayoutView extends TargetedContainerView
{
    /**
     * One ShapeCategory per mesh segment, in segment order, holding the row's height floor (value)
     * and its label views.
     */
    private ArrayList rows = new ArrayList();

    private TableBorderRenderer overlayRenderer;

    public RowLayoutView(Context context)
    {
        super(context);

        editMode = EditMode.DEFAULT_MODE;
        setWillNotDraw(false);

        overlayRenderer = new TableBorderRenderer(this);
    }

    @Override
    protected final BaseOfficeDocumentFrameView findTopLevel()
    {
        return parentView;
    }


    /**
     * Runs two passes. The first records each item's needed bottom, its vertical insets measured
     * from the top of its starting row, against the last row it spans; a row's height is the
     * larger of its value and how far that bottom reaches below the row's top. Example: values 20
     * and 20 with one item in row 0 spanning two rows with insets 50 record 50 against row 1, so
     * row 0 stays 20 and row 1 becomes max(20, 50 - 20) = 30.
     */
    private void layoutRows()
    {
        int rowCount = rows.size();

        double[] rowsvector = new double[rowCount];
        double[] rdRows2 = new double[rowCount];

        double yoff = 0;

        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
        {
            ShapeCategory row = (ShapeCategory)rows.get(rowIndex);
            final int itemCount = row.items.size();

            for (int i = 0; i < itemCount; i++)
            {
                final TextLabelView item = (TextLabelView)row.items.get(i);
                double adjustment = item.getVerticalInsets();
                // item.index counts the rows the item covers, so its last row is rowIndex + index
                // - 1, and that row must lie within rowCount.
                rdRows2[item.index + rowIndex - 1] = Math.max(rdRows2[item.index + rowIndex - 1], adjustment + yoff);
            }

            rowsvector[rowIndex] = Math.max(row.value, rdRows2[rowIndex] - yoff);
            yoff += rowsvector[rowIndex];
        }

        // The second pass stacks rows from the first item's current top, so the table keeps its
        // vertical position; with no item in the first row the stack starts at 0.
        yoff = 0;
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
        {
            ShapeCategory row = (ShapeCategory)rows.get(rowIndex);
            final int itemCount = row.items.size();

            for (int i = 0; i < itemCount; i++)
            {
                final TextLabelView item = (TextLabelView)row.items.get(i);
                double ysize = 0;
                // Sums the heights of every row the item spans, so a spanning label covers all of
                // them.
                for (int j = rowIndex; j < item.index + rowIndex; j++) {
                    ysize += rowsvector[j];
                }
                PIXEL_RECT frame = item.getPixelBounds();

                if (rowIndex == 0 && i == 0) {
                    yoff = frame.top;
                }

                frame.top = (float)yoff;
                frame.bottom = (float)(yoff + ysize);

                item.setLogicalBounds(frame);
            }

            yoff += rowsvector[rowIndex];
        }

        // This view ends at the bottom of the last row and keeps its own top.
        PIXEL_RECT frame = getPixelBounds();
        frame.bottom = (float)yoff;
        setLogicalBounds(frame);
    }

    @Override
    public final void setShape(ShapeBase2 shape)
    {
        super.setShape(shape);

        host = listener;

        MeshShape meshShape = (MeshShape)getShape();

        // Rows are rebuilt from scratch on each call.
        rows.clear();

        int rowCount = CurrencyData.sizeOf(meshShape.segments);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
        {
            Segment2 tupleShape = meshShape.getSegment(rowIndex);

            ShapeCategory categoryShape = new ShapeCategory(this, toPixels(tupleShape.weight));
            rows.add(categoryShape);

            int childCount = CurrencyData.sizeOf(tupleShape.children);
            for (int colIndex = 0; colIndex < childCount; colIndex++)
            {
                ShapeContainer containerShape = tupleShape.getChild(colIndex);

                RoundRectShape roundRectShape = containerShape.roundRect;

                // Children without a round-rect get no label, so a row can hold fewer items than
                // its segment has children.
                if (roundRectShape != null)
                {
                    TextLabelView view = new TextLabelView(getContext(), containerShape.rowSpan);
                    attachView(view, roundRectShape);
                    view.setEnabled(false);
                    categoryShape.items.add(view);
                }
            }
        }

        layoutRows();
    }

    @Override
    public final PIXEL_RECT getBounds(BaseOfficeDocumentFrameView child)
    {
        PIXEL_RECT bounds = child.getPixelBounds();
        PIXEL_RECT frame = getPixelBounds();
        return PIXEL_RECT.create3(bounds.left - frame.left, bounds.top - frame.top, bounds.width(), bounds.height());
    }

    public final PIXEL_RECT getItemRect(ShapeContainer item)
    {
        PIXEL_RECT bounds = null;

        RoundRectShape textBox = item.roundRect;

        if (textBox != null)
        {
            BaseOfficeDocumentFrameView view = findViewForShape(textBox);
            // As its view is placed (getBounds): pixelFrame is this view's place in its parent's view,
            // which in a group is not on the page as the item's bounds are.
            if (view != null)
                bounds = getBounds(view);
        }

        return bounds;
    }

    @Override
    protected final void applyRectChange(CGRect rect)
    {
        super.applyRectChange(rect);

        final int itemCount = children.size();

        for (int i = 0; i < itemCount; i++)
        {
            final BaseOfficeDocumentFrameView item = (BaseOfficeDocumentFrameView)children.get(i);

            CGRect rect2 = item.getPixelBounds();
            item.applyRectChange(CGRect.create(rect2.left - pixelFrame.left, rect2.top - pixelFrame.top, rect2.width(), rect2.height()));
        }
    }

    @Override
    public final boolean isInEditMode2()
    {
        return listener.onLongPress(this);
    }

    @Override
    public final boolean dismissKeyboard(View view)
    {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        MeshShape meshShape = (MeshShape)getShape();

        Fill fill = meshShape.findFill();

        if (fill != null)
        {
            PIXEL_RECT dstRect = new PIXEL_RECT(0, 0, getWidth(), getHeight());

            Path bgPath = ImageUtils.obtainPath();
            bgPath.addRect(dstRect, Path.Direction.CCW);

            ShapeRenderer shapeRenderer = new ShapeRenderer(getContext(), zoomedLength(1.0));

            shapeRenderer.bounds = dstRect;
            shapeRenderer.fillStyle = fill;
            shapeRenderer.useStyle = false;
            shapeRenderer.drawFill(canvas, bgPath, fill, dstRect, 0.0f);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);

        if (overlayRenderer != null)
            overlayRenderer.draw(canvas);
    }

    @Override
    protected final void clearBounds()
    {
        super.clearBounds();

        layoutRows();
    }
}
