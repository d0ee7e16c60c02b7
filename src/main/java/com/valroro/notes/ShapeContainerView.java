/*
 * A frame view for a ShapeGroup2 that builds a disabled child frame view for each child shape in
 * its geometry. Child rects are kept relative to this view: applyRectChange and getBounds both
 * subtract this view's pixel origin from each child's pixel bounds. It shows a selection border
 * only while held by a selection, always reports itself visible, dismisses the keyboard, and never
 * shows the rotation handle.
 */
package com.valroro.notes;

import android.content.Context;
import android.view.View;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_RECT;

import formula.ArgList;
import formula.CurrencyData;
import formula.EditMode;
import formula.ShapeBase2;
import formula.ShapeGroup2;

public class ShapeContainerView extends TargetedContainerView
{

    public ShapeContainerView(Context context)
    {
        super(context);
        this.editMode = EditMode.FRAME;
        setWillNotDraw(false);
    }

    @Override
    protected final BaseOfficeDocumentFrameView findTopLevel()
    {
        return parentView;
    }

    @Override
    public final void setShape(ShapeBase2 s)
    {
        super.setShape(s);
        // host and findTopLevel both resolve to parentView.
        host = parentView;

        // Assumes the shape is a ShapeGroup2. Any other shape type throws ClassCastException here.
        ShapeGroup2 gShape = (ShapeGroup2) getShape();
        int total = CurrencyData.count(gShape.geometry.children);
        for(int i = 0; i < total; i++)
        {
            ShapeBase2 tempShape = gShape.geometry.childAt(i);
            BaseOfficeDocumentFrameView frameView = createViewFor(tempShape);
            // Each child view is disabled as soon as createViewFor returns it.
            frameView.setEnabled(false);
        }
    }

    @Override
    public final boolean showsSelectionBorder()
    {
        return isHeldBySelection();
    }

    @Override
    public final boolean dismissKeyboard(View view)
    {
        return true;
    }

    @Override
    public final boolean isFrameVisible()
    {
        return true;
    }

    /**
     * Returns whether the rotation handle is shown for this view.
     */
    @Override
    protected final boolean isInteractiveMode()
    {
        return false;
    }

    @Override
    protected final void applyRectChange(CGRect frame)
    {
        super.applyRectChange(frame);
        PIXEL_RECT rect;
        int total = children.size();
        for(int i = 0; i < total; i++)
        {
            BaseOfficeDocumentFrameView frame2 = children.get(i);
            rect = frame2.getPixelBounds();
            // A child at left 120 inside a container at left 100 gets left 20; width and height
            // pass through unchanged.
            frame2.applyRectChange(CGRect.create(rect.left - pixelFrame.left, rect.top - pixelFrame.top,
                    rect.width(), rect.height()));
        }
    }

    @Override
    public final PIXEL_RECT getBounds(BaseOfficeDocumentFrameView view)
    {
        // The same subtraction as applyRectChange, but taken against getPixelBounds() rather than
        // the pixelFrame field.
        PIXEL_RECT viewPixelFrame = view.getPixelBounds();
        PIXEL_RECT myPixelFrame = getPixelBounds();
        return
                PIXEL_RECT.create3(viewPixelFrame.left - myPixelFrame.left,
                viewPixelFrame.top - myPixelFrame.top, viewPixelFrame.width(), viewPixelFrame.height());
    }
}
