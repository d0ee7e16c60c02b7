/*
 * A document scroll view that edits a shape's text and leaves zoom, read-only and editable state,
 * dirtiness and commits to its page controller. Style changes and ending a session push pending
 * text into the controller's shape through markPagesDirty. In editable mode it tracks taps itself
 * and passes the hyperlink under a finished tap to the render source; for a read-only controller
 * touches go to the base selection handling. While layered, each draw renders into a pooled
 * snapshot bitmap instead of the screen.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.TEXT_POINT;
import com.valroro.presentation.SingleSlideView;
import com.valroro.wordprocessor.CoreTextPageView;
import com.valroro.wordprocessor.DocumentScrollView;

import formula.BitmapPool;
import formula.DocumentLayoutHelper;
import formula.Hyperlink2;
import formula.TextCursor;
import formula.ListParagraph;
import formula.Shape2;
import formula.TextAlignment;
import formula.PageLayout;
import formula.RenderSource;
import formula.DocumentViewState;

public class SelectionHandlerView extends DocumentScrollView
{
    /**
     * Touch, edit, session and dirty paths use this without a null check, while zoom, layout and
     * resetZoom fall back when it is null.
     */
    public DocumentViewState pageController;

    public float horizontalOffset = 0;
    public float verticalOffset = 0;

    // Ids that the slide show's animation builds keep hidden (AnimationSequence fills it).
    public java.util.List visibilityIds;

    // While the owning overlay draws effects, this view paints into snapshot and the overlay draws
    // that bitmap into its effect layer, so the text gets the effects too.
    private boolean layered;
    private Bitmap snapshot;
    private Matrix transform;

    /**
     * Turning layering off returns the snapshot to the pool and drops it; either change
     * invalidates so the next draw uses the new mode.
     */
    public final void setLayered(boolean value)
    {
        if (layered != value)
        {
            layered = value;
            if (!value)
            {
                BitmapPool.recycle(snapshot);
                snapshot = null;
            }
            invalidate();
        }
    }

    /** The overlay's camera transform of the last frame; null when it has none. */
    public final void setTransform(Matrix value)
    {
        transform = value;
    }

    public final Bitmap getSnapshot()
    {
        return snapshot;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // With layering on and a non-empty size, the whole view renders into the snapshot and
        // nothing reaches the given canvas; at zero width or height it draws normally.
        if (layered && getWidth() > 0 && getHeight() > 0)
        {
            snapshot = BitmapPool.obtain(snapshot, getWidth(), getHeight());
            super.draw(new Canvas(snapshot));
            return;
        }
        super.draw(canvas);
    }

    public SelectionHandlerView(Context context, ListParagraph text, PageLayout pageLayout, RenderSource source)
    {
        super(context, text, pageLayout, source);
    }

    final boolean isCenterAligned()
    {
        return getAlignment() == formula.TextAlignment._ta_center;
    }

    final boolean isRightAligned()
    {
        return getAlignment() == formula.TextAlignment._ta_right;
    }

    /**
     * Applies pending text changes to the controller's shape text box, so the controller must be
     * an ItemOverlayView holding a Shape2.
     */
    private void markPagesDirty()
    {
        Shape2 shape = (Shape2)(((ItemOverlayView)pageController).getShape());
        shape.getTextBox(true).applyPending();
    }

    @Override
    public final void resetZoom()
    {
        super.resetZoom();
        // Only a first page with more than one line gets a zoom derived from the view height in
        // points.
        if (editor.getPage(0, true).frames.size() > 1)
        {
            double scale = toPoints((double)getHeight());
            setPageZoom(scale);
        }

        // The 60 spacing applies both when there is no controller and when wrapsText returns
        // false.
        boolean result = pageController != null ? ((ItemOverlayView)pageController).wrapsText() : false;
        if (!result)
        {
            setPageSpacing(60.0);
        }
    }

    @Override
    protected final void refreshLayout2()
    {
        // The controller's layout update runs after the base relayout and is skipped when there is
        // no controller.
        super.refreshLayout2();
        if (pageController != null)
            ((ItemOverlayView)pageController).updateLayout();
    }

    public final void performGoTo()
    {
        if (isEditing())
        {
            markPagesDirty();
        }
    }

    @Override
    protected final boolean onInterceptTouch(MotionEvent event)
    {
        return false;
    }

    /**
     * Both focus flags change together, so key and touch focus stay in step.
     */
    public final void positionSelection(boolean value)
    {
        setFocusable(value);
        setFocusableInTouchMode(value);
    }

    @Override
    public final boolean onScrollStopped()
    {
        positionSelection(true);
        return super.onScrollStopped();
    }

    @Override
    public final boolean onScrollBegin()
    {
        return super.onScrollBegin();
    }

    @Override
    public final boolean endSession()
    {
        // Pending text is applied before the base ends the session; afterwards the controller
        // refreshes, focus is dropped and handles and overlay are removed.
        performGoTo();
        boolean result = super.endSession();
        pageController.refreshView();
        positionSelection(false);
        hideDragHandles();
        hideSelectionOverlay();
        return result;
    }

    @Override
    protected final double getContentHeightDouble()
    {
        // At least the parent's height: content 300 in a 500-tall parent gives 500, and with no
        // parent the floor is 0.
        View parent = (View)getParent();
        float height = parent != null ? parent.getHeight() : 0;
        return Math.max(getContentHeight(), height);
    }

    @Override
    protected final void commitEdit()
    {
        pageController.commitEdit2();
    }

    @Override
    protected final void scrollToCursor(boolean animated, boolean zoom, float delay)
    {
    }

    /**
     * Each style change runs the base handling first, then pushes the result into the shape's text
     * box; size, color and alignment do the same.
     */
    @Override
    public final void onFontChanged(Boolean preserveSelection)
    {
        super.onFontChanged(preserveSelection);
        markPagesDirty();
    }

    @Override
    public final void onSizeChanged(Boolean preserveSelection)
    {
        super.onSizeChanged(preserveSelection);
        markPagesDirty();
    }

    @Override
    public final void onColorChanged(Boolean preserveSelection)
    {
        super.onColorChanged(preserveSelection);
        markPagesDirty();
    }

    @Override
    public final void onAlignChanged(Boolean preserveSelection)
    {
        super.onAlignChanged(preserveSelection);
        markPagesDirty();
    }

    @Override
    protected final boolean supportsPinchZoom()
    {
        return false;
    }

    /**
     * The content point of the last down, and whether that press started on a hyperlink and has
     * not moved or been cancelled.
     */
    private CGPoint pressPoint;
    private boolean pressed;

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean result;

        if (hasSelectionUi())
        {
            result = super.onTouchEvent(event);
        }
        else if (isEditableMode())
        {
            // Adding the scroll offsets puts the point in content pixels, as findTargetAt expects.
            PIXEL_POINT touchPoint = PIXEL_POINT.create(event.getX() + getScrollX(), event.getY() + getScrollY());

            result = false;

            switch (event.getActionMasked())
            {
                case MotionEvent.ACTION_DOWN:
                    pressPoint = touchPoint;

                    // Down is consumed only on a hyperlink; otherwise the gesture is left
                    // unclaimed.
                    if (findTargetAt(touchPoint) != null)
                    {
                        pressed = true;
                        result = true;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    result = pressed;

                    if (pressPoint != null)
                    {
                        int dx = (int)(pressPoint.x - touchPoint.x);
                        int dy = (int)(pressPoint.y - touchPoint.y);
                        // Squared distances of truncated deltas: with touchSlop 8, moves of 6 and
                        // 6 give 72 > 64, which ends the press.
                        boolean moved = dx * dx + dy * dy > touchSlop * touchSlop;
                        if (moved) pressed = false;
                    }
                    break;

                // A second finger or a cancel drops the press and its start point.
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_CANCEL:
                    pressed = false;
                    pressPoint = null;
                    break;

                case MotionEvent.ACTION_UP:
                    if (pressed)
                    {
                        // The link is looked up again at the up point before it goes to the render
                        // source.
                        renderSource.apply(findTargetAt(touchPoint));
                        result = true;
                    }
                    pressed = false;
                    break;

                default:
                    result = false;
            }
        }
        else
        {
            result = false;
        }

        return result;
    }

    /** The hyperlink of the text under a point in content pixels, or null. */
    private Hyperlink2 findTargetAt(PIXEL_POINT point)
    {
        // Picks the page under y, then moves a copy of the editor cursor to the point in points
        // relative to that page's top, leaving the editor's cursor in place; y 1500 on a page
        // starting at 1200 is 300 pixels into it before conversion.
        int index = pageIndexAt(point.y);
        PageLayout page = editor.getPage(index, true);
        if (page == null || editor.cursor == null)
            return null;
        TextCursor cursor = editor.cursor.copy();
        DocumentLayoutHelper.moveCursorToPoint(cursor, TEXT_POINT.create((float) toPoints((double) point.x),
                (float) toPoints((double) (point.y - getPageOffset(index)))), page, null);
        return cursor.getParagraphFormat();
    }

    /** Whether a tap at a point of this view lands on a hyperlink. */
    public final boolean hitTest(PIXEL_POINT point)
    {
        return findTargetAt(point) != null;
    }

    @Override
    public final boolean hasSelectionUi()
    {
        return pageController.isReadOnly();
    }

    @Override
    public final boolean isDirty()
    {
        return pageController.isDirty();
    }

    @Override
    protected final float getZoom()
    {
        // The base view lays its text out while it is being made, before its controller is set.
        return pageController != null ? pageController.getZoom() : super.getZoom();
    }

    @Override
    public final void hideSelectionOverlay()
    {
        super.hideSelectionOverlay();

        // After the base hides it, the overlay is disposed and the reference dropped.
        if (selectionOverlay != null)
        {
            selectionOverlay.dispose();
            selectionOverlay = null;
        }
    }

    @Override
    public final void hideDragHandles()
    {
        super.hideDragHandles();
        dragHandles = null;
    }

    @Override
    public final int[] getScreenOffset()
    {
        // Only a CoreTextPageView's scroll view or a SingleSlideView's parent is used; any other
        // top-level view leaves both offsets 0.
        BaseOfficeDocumentFrameView top = ((ItemOverlayView)pageController).findTopLevel();

        int[] offsets = new int[2];

        FullScrollView parent;

        if (top instanceof CoreTextPageView)
            parent = ((CoreTextPageView)top).scrollView;
        else if (top instanceof SingleSlideView)
            parent = (FullScrollView)top.getParent();
        else
            parent = null;

        if (parent != null)
        {
            // returns the top and bottom screen edges of the scroll view
            parent.getLocationOnScreen(offsets);
            // getLocationOnScreen fills x then y; y moves to the first slot and the second becomes
            // y plus height, so a scroll view at y 200 that is 800 tall gives {200, 1000}.
            offsets[0] = offsets[1];
            offsets[1] += parent.getHeight();
        }

        return offsets;
    }

    @Override
    protected final boolean isEditableMode()
    {
        return pageController.isEditable();
    }
}
