/*
 * A picker tile that shows one shape fitted to its bounds and, on a tap, adds a copy of that shape
 * to its content view and posts a creation event on the shared bus. onLayout fits only the first
 * child, and a tap commits once and then disables the picker.
 */
package com.valroro.notes;

import android.content.Context;
import android.view.MotionEvent;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.R;

import formula.EventBus;
import formula.Shape2;
import formula.ShapeBase2;
import formula.EventKind;
import formula.ShapeFormatEvent;

public class ShapePickerView extends FloatingItemContainerView
{
    private static EventBus eventDispatcher = EventBus.getInstance();

    /**
     * Receives committed copies and answers detachAll for this picker.
     */
    private FloatingItemContainerView contentView = null;

    /**
     * Inset applied on each side of the fitted shape.
     */
    private final float shapePadding;

    public ShapePickerView(Context context, FloatingItemContainerView highlightView)
    {
        super(context);

        shapePadding = citrix.android.content.Context.getResources(context).getDimension(R.dimen.o2__shapepicker_shape_padding);

        topLevel = true;

        contentView = highlightView;

        setClipChildren(false);
    }

    @Override
    public final int detachAll()
    {
        return contentView.detachAll();
    }

    public final void commitShape(BaseOfficeDocumentFrameView view)
    {
        // A null view or a view without a shape commits nothing.
        if (view != null)
        {
            ShapeBase2 shape = view.getShape();
            if (shape != null)
            {
                // A copy goes to the content view, so the picker keeps its own sample shape.
                Shape2 copy = (Shape2)shape.cloneBefore(null);

                copy.getPoints();

                contentView.addShapeView(copy);

                eventDispatcher.post(new ShapeFormatEvent(EventKind.CREATED));
            }
        }
    }

    @Override
    public final void setSelectedView(BaseOfficeDocumentFrameView view)
    {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        if (children.size() > 0)
        {
            BaseOfficeDocumentFrameView view = (BaseOfficeDocumentFrameView)children.get(0); // only the first child is laid out
            setScale(getWidth() / 2.0f);

            view.setPixelBounds(PIXEL_RECT.create3(0.0f, 0.0f, right - left, bottom - top));

            ShapeBase2 shape = view.getShape();

            float newWidth;
            float newHeight;

            // The cached dimensions are read crosswise, so aspectRatio is cached height over
            // cached width. Example: height 200 and width 100 in a 300-pixel square give ratio 2,
            // so 300 high and 150 wide; at ratio 0.5 the width is 300 and the height 150.
            float shapeWidth = (float)shape.getCachedHeight();
            float shapeHeight = (float)shape.getCachedWidth();

            int absoluteShapeHeight = Math.min(right - left, bottom - top);

            if (shapeHeight != shapeWidth)
            {
                float aspectRatio = shapeWidth / shapeHeight;
                if (aspectRatio > 1.0f)
                {
                    newHeight = absoluteShapeHeight;
                    newWidth = newHeight / aspectRatio;
                }
                else
                {
                    newHeight = aspectRatio * absoluteShapeHeight;
                    newWidth = absoluteShapeHeight;
                }
            }
            else
            {
                newHeight = newWidth = absoluteShapeHeight;
            }

            // The fitted rect sits at the top-left and shrinks by shapePadding on each side.
            view.applyLogicalRect(CGRect.inset(CGRect.create(0.0f, 0.0f, (int)newWidth, (int)newHeight), shapePadding , shapePadding));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (isEnabled())
        {
            // Only an up on an enabled picker commits, and disabling afterwards stops repeat
            // commits; every event is consumed.
            switch (event.getAction())
            {
                case MotionEvent.ACTION_UP:
                    commitShape((BaseOfficeDocumentFrameView) getChildAt(0));
                    setEnabled(false);
            }
        }

        return true;
    }

    @Override
    public final boolean isDirty()
    {
        return false;
    }

    @Override
    protected final boolean isTopLevel()
    {
        return true;
    }

    @Override
    public final boolean isEditable()
    {
        return false;
    }
}
