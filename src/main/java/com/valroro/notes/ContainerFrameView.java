/*
 * A frame view that hosts a SelectionHandlerView child for a ListParagraph model, and decides at
 * draw time whether that child or the inherited floatingView is drawn. setModel creates the child
 * on the first call, or gives a new model to the existing child. It then sets the model's line
 * spacing and copies the attributes of the paragraph at floatingView's first cursor onto the whole
 * content model. onPrepare, updateLayout, applyRectChange and setScale forward to the child only
 * once it exists. showsBorder, set from the shape's hyperlink flag, gates both the dashed border
 * and which child drawChild lets through.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.view.View;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.R;

import formula.DocumentEditor;
import formula.CharStyle;
import formula.EditMode;
import formula.ImageUtils;
import formula.ListParagraph;
import formula.ShapeBase2;

/**
 * Frame view for a shape that shows text content in a child view.
 */
public class ContainerFrameView extends ItemOverlayView
{
    /**
     * Stroke width of the dashed border, read once from a dimension resource.
     */
    private final float borderWidth;
    public SelectionHandlerView content;
    private ListParagraph contentModel;
    /**
     * Set from the shape's hasHyperlink in setShape. While it is false, showsPlaceholder is false,
     * so no border is drawn, content is never drawn and floatingView always is.
     */
    private boolean showsBorder;

    public ContainerFrameView(Context context)
    {
        super(context);
        this.editMode = EditMode.FRAME;
        borderWidth = (float) getResources().getDimension(R.dimen.o2__default_frame_border_thickness);
        // Turns on this view group's own drawing pass, which a ViewGroup otherwise skips.
        setWillNotDraw(false);
    }

    @Override
    public final void setShape(ShapeBase2 s)
    {
        super.setShape(s);
        showsBorder = s.hasHyperlink();
    }

    @Override
    final void onPrepare()
    {
        super.onPrepare();
        if (content != null)
        {
            // Line spacing is fixed at 60.0 unless the text wraps. Wrapping text takes it from the
            // text rect's width divided by dpi.
            boolean wrapsLines = wrapsText();
            if (!wrapsLines)
                setLineSpacing(content.getModel(), 60.0);
            else
            {
                final CGRect rect = computeTextRect();
                setLineSpacing(content.getModel(), rect.width() / dpi);
            }
            // Flags the child's layout as pending after its spacing has been set.
            content.setLayoutPending(true);
        }
    }

    @Override
    public final void updateLayout()
    {
        super.updateLayout();
        if (content != null)
        {
            layoutFloatingView(content);
        }
    }

    @Override
    protected final void applyRectChange(CGRect frame)
    {
        super.applyRectChange(frame);
        if (content != null)
            content.relayout(true);
    }


    @Override
    public final void setScale(float newValue)
    {
        super.setScale(newValue);
        if (content != null)
        {
            content.setScale(newValue);
        }
    }

    private boolean showsPlaceholder()
    {
        // Evaluated on every draw, so it tracks the current state. It is true only with the border
        // on, floatingView's model at an extent of 1 or less, the frame visible and enabled, and
        // no drag in progress.
        return showsBorder && floatingView.getModel().store.getExtent() <= 1 && isFrameVisible() && isEnabled() && !dragging;
    }

    public final void setModel(ListParagraph model)
    {
        // Passing the same instance again is a no-op, so spacing and the style copy run only when
        // the model changes.
        if (model != contentModel)
        {
            contentModel = model;
            boolean wrapsLines = wrapsText();
            if (!wrapsLines)
            {
                setLineSpacing(contentModel, 60.0);
            }
            else
            {
                final CGRect rect = computeTextRect();
                setLineSpacing(contentModel, rect.width() / dpi);
            }
            if (content != null)
            {
                content.setModel(model);
            }
            else
            {
                // On the first model, the child is built and its page controller and frame are
                // pointed back at this view. It is made non-interactive, allowed to draw outside
                // its bounds, scaled by dpi and then added.
                content = new SelectionHandlerView(getContext(), contentModel, null, controller);
                content.pageController = this;
                content.pageFrame = this;
                content.setInteractive(false);
                content.setClipToPadding(false);
                content.setClipChildren(false);
                content.setScale(dpi);
                addView(content);
            }
            // Runs after content is set, because copyFirstParagraphStyle does nothing while
            // content is null.
            copyFirstParagraphStyle();
        }
    }

    private void copyFirstParagraphStyle()
    {
        if ((content != null) && (floatingView != null))
        {
            CharStyle originalStyle = DocumentEditor.paragraphOf(floatingView.getModel().getCursor(0)).getAttributes();
            ListParagraph m = content.getModel();
            // The range 0 to extent - 1 spans the whole model; with an extent of 1 it is 0 to 0.
            m.applyStyleToRange(m.createRange(0, m.store.getExtent() - 1), originalStyle);
        }
    }

    @Override
    protected final void drawForeground(Canvas canvas)
    {
        if (showsPlaceholder())
        {
            // The 2-on, 2-off dash pattern is used only while content is visible; otherwise the
            // border is a solid line.
            drawDashedBorder(canvas, ((content != null) && (content.getVisibility() == View.VISIBLE)));
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View childView, long drawingTime)
    {
        boolean result;
        // content is drawn only when showsPlaceholder is true and floatingView only when it is false,
        // so at most one of the two shows.
        if (childView == content)
            result = showsPlaceholder() && super.drawChild(canvas, childView, drawingTime);
        else
            if (childView == floatingView)
                result = (!showsPlaceholder()) && super.drawChild(canvas, childView, drawingTime);
            else
                result = super.drawChild(canvas, childView, drawingTime);
        return result;
    }

    private CGRect drawDashedBorder(Canvas canvas, boolean isOpaque)
    {
        PIXEL_RECT rect = getLocalRect();
        Paint p = ImageUtils.obtainTextPaint();
        p.setColor(Color.LTGRAY);
        p.setStyle(Style.STROKE);
        p.setStrokeWidth(borderWidth);
        if (isOpaque)
        {
            p.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));
        }
        p.setAntiAlias(false);
        canvas.drawRect(rect, p);
        return rect;
    }
}
