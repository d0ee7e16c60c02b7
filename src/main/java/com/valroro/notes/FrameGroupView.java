package com.valroro.notes;

import android.content.Context;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_RECT;

import formula.ArgList;
import formula.EditMode;
import formula.FrameViewListener;
import formula.ShapeGroup3;
import formula.ShapeBase2;

public class FrameGroupView extends FloatingItemContainerView
{
    private FrameViewListener rootFrame;
    /**
     * False with the one-argument constructor. That constructor also leaves editMode and child
     * clipping unchanged.
     */
    private boolean skipTransform = false;
    private PIXEL_RECT unionRect = new PIXEL_RECT();

    public FrameGroupView(Context context)
    {
        super(context);
    }

    /**
     * @param context: Context for the view.
     * @param skipTransform: When true, it forces the children to use their own untransformed frames when computing their group-relative frame.
     * They may be out of the visual bounds of the group as a result, so clipping of children is disabled.
     */
    public FrameGroupView(Context context, boolean skipTransform)
    {
        super(context);
        this.editMode = EditMode.FRAME;

        this.skipTransform = skipTransform;
        setClipChildren(false);
    }

    @Override
    public final void setShape(ShapeBase2 s)
    {
        super.setShape(s);
        rootFrame = parentView;

        //prepare children
        ArgList children = ((ShapeGroup3) getShape()).children;
        int total = children.size16();
        for(int i = 0; i < total; i++)
        {
            ShapeBase2 tempShape = (ShapeBase2) children.get2(i);
            BaseOfficeDocumentFrameView frameView = this.createViewFor(tempShape);
            // The members of a locked group (a slide's drawing) take touches each on its own.
            frameView.setEnabled(((ShapeGroup3) getShape()).locked());
        }
    }

    @Override
    protected final void applyRectChange(CGRect frame)
    {
        super.applyRectChange(frame);

        int size = this.children.size();
        for(int i = 0; i < size; i++)
        {
            BaseOfficeDocumentFrameView frame1 = this.children.get(i);
            // Each child gets its group-relative rect from getBounds, which follows skipTransform.
            CGRect bounds = this.getBounds(frame1);
            frame1.applyRectChange(bounds);
        }
    }

    @Override
    protected final FrameViewListener getChildListener()
    {
        // Returns the parent captured in setShape, or null if setShape has not run yet.
        return rootFrame;
    }

    /**
     * Returns a PIXEL_RECT in this view's local coordinates, corresponding to the bounds of the given child.
     */
    @Override
    public final PIXEL_RECT getBounds(BaseOfficeDocumentFrameView child)
    {
        PIXEL_RECT rect = child.getPixelBounds();
        ShapeBase2 s = child.getShape();
        // With no shape, or with skipTransform set, the child's own pixel bounds are returned
        // untranslated.
        if (s == null || skipTransform)
            return rect;

        PIXEL_RECT newFrame = getPixelBounds();
        rect = PIXEL_RECT.create3(rect.left - newFrame.left, rect.top - newFrame.top, rect.width(),
                rect.height());

        return rect;
    }

    /**
     * Returns the union of the children's bounds, each inflated for its shape.
     */
    @Override
    public final PIXEL_RECT getPixelBounds()
    {
        // The same unionRect instance is reused and returned on every call, so a caller's
        // reference changes on the next call. With no children it stays empty.
        unionRect.setEmpty();
        int size = this.children.size();
        BaseOfficeDocumentFrameView child;
        for(int i = 0; i < size; i++)
        {
            child  = this.children.get(i);
            PIXEL_RECT bounds = child.getPixelBounds();
            bounds = child.inflateForShape(bounds, child.getShape());
            unionRect.union(bounds);
        }
        return unionRect;
    }
}
