/*
 * Each instance is a FrameLayout that draws one document shape and places it on screen. Instances
 * nest through parentView and children to form a tree, and the node flagged topLevel owns a
 * SelectionOverlayView. A shape's logical rectangle, in inches, becomes a pixel frame by
 * multiplying by dpi, and that frame is widened by padding for strokes, arrow heads, shadows and
 * how far the drawn path reaches past its bounds. Touches go through dispatchTouchEvent, which
 * offers them first to the selected view, then to children that claim them, and then to the
 * framework. onTouchEvent runs a down/move/up sequence that rotates the view from a handle, drags
 * a shape handle, or pans the selection while showing a translucent snapshot, and it reports each
 * step through the FrameViewListener field. A parent frame is normally that listener for its
 * children, which is why the view implements the interface itself.
 */
package com.valroro.notes;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.LOGICAL_POINT;
import com.valroro.iphone.LOGICAL_RECT;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.iphone.TEXT_RECT;
import com.valroro.o2.api.R;

import java.util.ArrayList;
import java.util.List;

import formula.Accumulator;
import formula.ArgList;
import formula.ArrowType;
import formula.ByteBuffer2;
import formula.Camera3DProps;
import formula.ColorUtil;
import formula.CoordinatePair;
import formula.EditMode;
import formula.DocumentLayoutHelper;
import formula.EmptyTimer;
import formula.FrameViewListener;
import formula.ImageUtils;
import formula.InfoPopover;
import formula.LineFormat;
import formula.CurrencyData;
import formula.NamedIndex;
import formula.Outline;
import formula.Path2;
import formula.PathAngleShape;
import formula.PathPoint;
import formula.PathPointType;
import formula.PopupHost;
import formula.RenderSource;
import formula.ShadowStyle;
import formula.Shadow;
import formula.Shape2;
import formula.ShapeBase2;
import formula.ShapeGeometryHolder;
import formula.ShapeGroup2;
import formula.ShapeGroup3;
import formula.ShapeRenderer;
import formula.ShapeType2;
import formula.GradientShape;
import formula.ScrollEndTask;
import formula.ViewFocusTask;
import formula.PointTapTask;
import formula.StateSwitchMap;

/**
 * As FrameViewListener, the default callbacks here are the parent-side half of the protocol: a
 * parent keeps its own selected list and answers getBounds, onLongPress and onDragStart for its
 * children. As PopupHost, the view is passed to the InfoPopover it creates.
 */
public class BaseOfficeDocumentFrameView extends FrameLayout implements PopupHost, FrameViewListener
{

    /**
     * Receives gesture and selection callbacks. Most calls check it for null, but resetTranslation
     * and the start of a rotation call it directly, so it must be set before a selected view is
     * rotated or reset.
     */
    public FrameViewListener listener;
    public RenderSource controller;

    /**
     * Set by addChildView or setParentView. setShape and getLocalRect dereference it, so a view
     * needs a parent before it gets a shape or measures overflow.
     */
    protected BaseOfficeDocumentFrameView parentView;
    public Matrix transform;
    /**
     * Computed in setShape from the shape's parent group; an anchored view refuses touches in
     * isTouchable.
     */
    boolean anchored;

    protected ShapeBase2 shape;

    /**
     * Static, so one flag is shared by every frame view. It is cleared on each ACTION_DOWN and in
     * refreshView, and a true value seen on ACTION_MOVE turns the gesture into a pan.
     */
    public static boolean longPressed;
    /**
     * Pixel inset at zoom 1, scaled by zoom in handleOffset, so 30 becomes 60 at zoom 2.
     */
    private static float handleInset = 30;

    /**
     * Finger position and view centre captured when a rotation starts; each move measures its
     * angle against these two.
     */
    private CGPoint touchStartPoint;
    private CGPoint rotationCenter;
    private float rotationStartAngle;

    /**
     * A value of -1 means the path has not been measured yet. updateOverflow stores 0 or the
     * positive number of pixels the path reaches past its bounds.
     */
    private int overflowPadding = -1;

    /**
     * Raw screen point of the current ACTION_DOWN. It is non-null only while a gesture is in
     * progress, so move and up events with no down are ignored.
     */
    protected CGPoint downRawPoint;

    /**
     * Handle grabbed on ACTION_DOWN. While it is non-null, moves drag this handle instead of
     * panning.
     */
    private ShapeGeometryHolder activeHandle;
    private boolean loupeShowing;
    private InfoPopover loupe;

    private EmptyTimer longPressTimer;
    private EmptyTimer hoverTimer;

    /**
     * Translucent copy of this view shown in the top-level's parent while the view is dragged; the
     * real view is made INVISIBLE meanwhile.
     */
    private ImageView snapshotView;
    private boolean suppressed;

    /**
     * Pixels per logical inch. zoom is always dpi / 72, as setScale keeps them in step.
     */
    public float dpi = 72;
    public float zoom = 1f;

    public SelectionOverlayView overlayView;
    public boolean topLevel;

    /**
     * Frame last passed to layout, already widened by getStrokePadding, so its origin lies up and
     * left of the shape by that padding.
     */
    public PIXEL_RECT pixelFrame;
    /**
     * Cached logical rectangle in inches; null makes getPixelBounds read it again from the shape.
     */
    LOGICAL_RECT logicalFrame;

    public boolean layoutDirty;
    public boolean redrawPending;
    boolean snapshotting;

    /**
     * Frame views tracked as shape children. This list is separate from the ViewGroup's child
     * list, which also holds the overlay.
     */
    public ArrayList<BaseOfficeDocumentFrameView> children = new ArrayList<BaseOfficeDocumentFrameView>();
    protected boolean rotating;
    protected boolean panning;

    /**
     * Raw touch position minus this view's screen position, updated on every tracked
     * single-pointer event.
     */
    public final PIXEL_POINT touchOffset = PIXEL_POINT.of(0, 0);
    /**
     * Views this frame has selected; getSelectedView treats the first entry as the selection.
     */
    public ArrayList<BaseOfficeDocumentFrameView> selected = new ArrayList<BaseOfficeDocumentFrameView>();

    /**
     * Pointer recorded at the first ACTION_DOWN. Events from any other pointer, or with more than
     * one pointer down, end the gesture.
     */
    private int activePointerId = 0;
    protected final float touchSlop;
    private float handleHitRadius;

    protected int editMode = EditMode.NONE;
    private boolean animating;
    public boolean selectable = false;

    public static void invalidateOverlayOf(BaseOfficeDocumentFrameView view)
    {
        // Lets callers outside the instance ask for the overlay redraw that invalidateOverlay
        // performs privately.
        view.invalidateOverlay();
    }

    public BaseOfficeDocumentFrameView(Context context)
    {
        this(context, null);
    }

    public BaseOfficeDocumentFrameView(Context context, AttributeSet attrs)
    {
        // reset runs before clipping is turned off, so a newly built view starts with no children,
        // an empty pixel frame and no edit mode.
        super(context, attrs);

        Resources res = getResources();

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        handleHitRadius = res.getDimensionPixelSize(R.dimen.o2__handle_hit_radius);
        res.getDimensionPixelSize(R.dimen.o2__rotation_angle_text_size);
        res.getDimensionPixelSize(R.dimen.o2__rotation_angle_text_padding);

        reset();

        // Frames are widened for strokes and arrow heads and children can sit outside their
        // parent, so neither children nor padding clip the drawing.
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    protected void onAttachedToWindow()
    {
        // Only a view already marked topLevel when it attaches gets an overlay, so topLevel must
        // be set before the view enters a window.
        super.onAttachedToWindow();

        if (isTopLevel() && overlayView == null)
        {
            // The overlay is disabled and goes through super.addView, so the addView override
            // below does not place it before itself.
            overlayView = new SelectionOverlayView(getContext(), this);
            overlayView.setEnabled(false);
            super.addView(overlayView);
        }
    }

    protected boolean isTopLevel()
    {
        return topLevel;
    }

    @Override
    public void addView(View child)
    {
        // Each new child is inserted at the overlay's index so the overlay stays last and draws
        // above all shapes. With the overlay at index 2, a new child takes index 2 and the overlay
        // moves to 3.
        if (overlayView != null)
        {
            super.addView(child, indexOfChild(overlayView));
        }
        else
        {
            super.addView(child);
        }
    }

    @Override
    public void invalidate()
    {
        // Any redraw of a shape view also queues a redraw of the top-level overlay, so selection
        // chrome follows the shape.
        super.invalidate();

        invalidateOverlay();

    }

    private void invalidateOverlay()
    {
        // postInvalidate queues the redraw instead of drawing at once, and nothing happens when no
        // top-level view or overlay exists.
        BaseOfficeDocumentFrameView top = findTopLevel();
        if (top != null && top.overlayView != null)
            top.overlayView.postInvalidate();
    }

    public void reset()
    {
        // Returns the view to its freshly built state so it can be reused for another shape.
        listener = null;
        parentView = null;
        shape = null;
        // Descendant views are detached and removed before the selection is cleared, so onDetached
        // runs on each of them.
        removeAllChildViews();
        touchStartPoint = null;
        rotationCenter = null;
        rotationStartAngle = 0;
        touchOffset.set(0, 0);
        rotating = false;
        panning = false;
        rotationStartAngle = 0;
        activeHandle = null;
        animating = false;
        if (loupeShowing)
        {
            hideLoupe();
        }
        loupeShowing = false;
        topLevel = false;
        cancelLongPressTimer();
        cancelHover();
        longPressed = false;
        suppressed = false;
        pixelFrame = PIXEL_RECT.empty2();
        selected.clear();
        layoutDirty = false;
        redrawPending = false;
        // Removes any drag snapshot and makes the view VISIBLE again.
        hideKeyboard();
        editMode = EditMode.NONE;
        transform = null;
        anchored = false;
        logicalFrame = null;
        overflowPadding = -1;
    }

    private float handleOffset(int editMode)
    {
        float off = 0;
        // The lookup index is editMode - 1, so editMode must be at least 1 and inside the map.
        // Only a mapped value of 1 gives a non-zero inset.
        switch (StateSwitchMap.editModeMap[editMode - 1])
        {
            case 1:
                off = handleInset * zoom;
                break;
            default:
                break;
        }
        return off;
    }

    public PIXEL_RECT getPixelBounds()
    {
        // The logical rectangle is read from the shape once and cached until clearBounds, so later
        // reads skip DocumentLayoutHelper.
        if (logicalFrame == null)
            logicalFrame = DocumentLayoutHelper.getLogicalRect(shape);
        // Each logical edge in inches is multiplied by dpi: a left of 1.5 inches at dpi 144 gives
        // 216 pixels.
        return PIXEL_RECT.create3(toPixels(logicalFrame.left), toPixels(logicalFrame.top), toPixels(logicalFrame.width()), toPixels(logicalFrame.height()));
    }

    protected final void applyLogicalRect(CGRect rect)
    {
        // The cached logical rectangle is updated first and then written to the shape, so the
        // model and the cache agree.
        setLogicalBounds(rect);
        DocumentLayoutHelper.setLogicalRect(shape, logicalFrame);
    }

    protected final void setLogicalBounds(CGRect rect)
    {
        // Pixels are divided by dpi to give inches: a left of 144 at dpi 72 becomes 2.0.
        logicalFrame = LOGICAL_RECT.create2(rect.left / dpi, rect.top / dpi, rect.width() / dpi, rect.height() / dpi);
    }

    protected void clearBounds()
    {
        this.logicalFrame = null;
    }

    @Override
    public PIXEL_RECT getBounds(BaseOfficeDocumentFrameView view)
    {
        // When a parent is asked for a child's bounds, it answers with the child's own shape
        // rectangle in pixels, before stroke padding.
        return view.getPixelBounds();
    }

    public void layoutChild(BaseOfficeDocumentFrameView child, CGRect rect)
    {
        // Only the logical rectangle is changed; the view is laid out again on the next onLayout
        // pass.
        child.applyLogicalRect(rect);
    }

    public void addChildView(BaseOfficeDocumentFrameView child)
    {
        // addView puts the child below the overlay. It also joins children and gets its parent
        // link, so layout, hit testing and selection can reach it.
        this.addView(child);
        child.setBackgroundColor(0); // Color.TRANSPARENT
        this.children.add(child);
        child.parentView = this;
        child.invalidate();
    }

    public void onChildAdded(BaseOfficeDocumentFrameView child)
    {
    }

    public final void removeAllChildViews()
    {
        // The children are copied first because removeChildView removes entries from children
        // while the loop runs.
        final ArrayList<BaseOfficeDocumentFrameView> toRemove = new ArrayList<BaseOfficeDocumentFrameView>();
        final int count = this.children.size();
        for (int i = 0; i < count; i++)
        {
            final BaseOfficeDocumentFrameView child = this.children.get(i);
            toRemove.add(child);
        }

        for (BaseOfficeDocumentFrameView child : toRemove)
        {
            // Descendants get onDetached depth first before the child leaves the hierarchy.
            child.detachAll();
            removeChildView(child);
        }
        toRemove.clear();

        this.children.clear();
        selected.clear();
    }

    private void detachAll()
    {

        // Children are notified before their parent, so a parent's onDetached sees its children
        // already detached.
        final int count = this.children.size();
        for (int i = 0; i < count; i++)
        {
            final BaseOfficeDocumentFrameView child = this.children.get(i);
            child.detachAll();
        }
        onDetached();
    }

    public void onDetached()
    {
    }

    public final int getSiblingCount()
    {
        // A view with no parent reports 0; otherwise the count includes this view.
        if (parentView == null)
            return 0;
        return parentView.children.size();
    }

    public final BaseOfficeDocumentFrameView getSelectedView()
    {
        // Returns null when nothing is selected.
        return selected.size() > 0 ? selected.get(0) : null;
    }

    public final ShapeBase2 getShape()
    {
        return shape;
    }

    public void setShape(ShapeBase2 shape)
    {
        // The parent's getBounds gives the shape's pixel rectangle, and setPixelBounds widens it
        // by this shape's stroke padding before layout.
        this.shape = shape;
        PIXEL_RECT rect = parentView.getBounds(this);
        setPixelBounds(rect);
        // Needs a non-null shape, because isGroupShape reads its parent.
        anchored = isGroupShape();
    }

    public final BaseOfficeDocumentFrameView findViewForShape(ShapeBase2 shape)
    {
        // Shapes are compared by identity and only direct children are searched.
        final int count = this.children.size();
        for (int i = 0; i < count; i++)
        {
            final BaseOfficeDocumentFrameView view = this.children.get(i);

            if (view.shape == shape)
            {
                return view;
            }
        }
        return null;
    }

    public boolean isTouchable()
    {
        // Anchored views refuse touches. Otherwise the top-level view decides (it takes touches
        // while it takes edits), and a view with no top level is touchable.
        if (anchored)
            return false;

        BaseOfficeDocumentFrameView top = findTopLevel();
        return top == null || (top == this ? isDirty() : top.isTouchable());
    }

    public boolean isInEditMode2()
    {
        return editMode != EditMode.NONE;
    }

    public boolean isRotatable()
    {
        return false;
    }

    public final boolean isHeldBySelection()
    {
        // The parent's onLongPress reports whether this view is in its selected list, so this is
        // true exactly when the parent has this view selected.
        return listener != null && listener.onLongPress(this);
    }

    public boolean acceptsHandles()
    {
        return true;
    }

    /** Whether the selection border is drawn around this view while it is selected. */
    public boolean showsSelectionBorder()
    {
        return true;
    }

    /** A view hidden behind its drag snapshot is not drawn as a frame. */
    public boolean isFrameVisible()
    {
        return getVisibility() == VISIBLE;
    }

    private boolean isGroupShape()
    {
        // A view is anchored when its shape sits in an unlocked ShapeGroup3 or in any ShapeGroup2.
        // Top-level shapes and shapes in a locked ShapeGroup3 stay free.
        boolean isGroupShape;
        ShapeBase2 shape = this.shape;
        if (shape.parent instanceof ShapeGroup3)
        {
            isGroupShape = !((ShapeGroup3) shape.parent).locked();
        }
        else
        {
            if (shape.parent instanceof ShapeGroup2)
                isGroupShape = true;
            else
                isGroupShape = false;
        }
        return isGroupShape;
    }

    public final BaseOfficeDocumentFrameView findViewForShapeBounds(ShapeBase2 shape)
    {
        // Views are matched by value, not identity: location, width, height and shape type must
        // all be equal, and the first match wins. Every child must have a shape.
        CoordinatePair location = shape.getLocation();
        final int count = children.size();
        for (int i = 0; i < count; i++)
        {
            final BaseOfficeDocumentFrameView view = this.children.get(i);
            final ShapeBase2 shape0 = view.shape;
            CoordinatePair pair = shape0.getLocation();
            if (pair.positionX == location.positionX && pair.positionY == location.positionY && shape0.getHeight() == shape.getHeight()
                && shape0.getWidth() == shape.getWidth() && ShapeBase2.getShapeType(shape0) == ShapeBase2.getShapeType(shape))
            {
                return view;
            }

        }
        return null;
    }

    public ArrayList<BaseOfficeDocumentFrameView> getViewsForGroup(ShapeGroup3 shape)
    {
        // Collects direct children whose shape belongs to the group, either as a ShapeGroup3
        // parent or through a ShapeGroup2 whose geometry is the group. Nested ShapeGroup3 children
        // are then searched recursively.
        ArrayList<BaseOfficeDocumentFrameView> views = new ArrayList<BaseOfficeDocumentFrameView>();
        final int count = children.size();
        for (int i = 0; i < count; i++)
        {
            final BaseOfficeDocumentFrameView view = this.children.get(i);
            final ShapeBase2 shape0 = view.shape;

            if (shape0.parent instanceof ShapeGroup3)
            {
                if (shape0.parent == shape)
                    views.add(view);
            }
            else if (shape0.parent instanceof ShapeGroup2)
            {
                if (((ShapeGroup2) shape0.parent).geometry == shape)
                    views.add(view);
            }
        }

        if (shape.children != null)
        {
            int sz = shape.children.size16();
            for (int j = 0; j < sz; j++)
            {
                DocumentLayoutHelper child = shape.children.get2(j);
                if (child != null && child instanceof ShapeGroup3)
                {
                    ArrayList<BaseOfficeDocumentFrameView> childViews = getViewsForGroup((ShapeGroup3) child);
                    for (BaseOfficeDocumentFrameView v : childViews)
                    {
                        // A view can be found both directly and through a nested group, so
                        // contains keeps each view once in the result.
                        if (!views.contains(v))
                            views.add(v);
                    }
                }
            }
        }
        return views;
    }

    final CGRect computeInsetRect()
    {
        // The top edge moves down by the handle offset and the height shrinks by the same amount.
        // With height 200 and offset 30, the rect starts at y 30 and is 170 tall.
        float off = handleOffset(editMode);
        return CGRect.create(0, off, pixelFrame.width(), pixelFrame.height() - off);
    }

    public final CGRect getTransformedBounds()
    {
        // All four corners are mapped to window coordinates so that view rotation and scale count.
        // The result is the axis-aligned box around them, moved by the frame origin.
        CGPoint tl = DocumentLayoutHelper.getLocationInWindowPoint(this, 0, 0);
        CGPoint tr = DocumentLayoutHelper.getLocationInWindowPoint(this, getWidth(), 0);
        CGPoint br = DocumentLayoutHelper.getLocationInWindowPoint(this, getWidth(), getHeight());
        CGPoint bl = DocumentLayoutHelper.getLocationInWindowPoint(this, 0, getHeight());

        float left = Math.min(tl.x, Math.min(tr.x, Math.min(br.x, bl.x)));
        float right = Math.max(tl.x, Math.max(tr.x, Math.max(br.x, bl.x)));
        float top = Math.min(tl.y, Math.min(tr.y, Math.min(br.y, bl.y)));
        float bottom = Math.max(tl.y, Math.max(tr.y, Math.max(br.y, bl.y)));

        CGPoint o = getOriginPoint();

        return CGRect.create(o.x + left, o.y + top, right - left, bottom - top);
    }

    private PIXEL_POINT getOriginPoint()
    {
        // This is the widened frame's corner, which lies up and left of the shape itself by the
        // stroke padding.
        return new PIXEL_POINT(pixelFrame.left, pixelFrame.top);
    }

    void onPrepare()
    {
    }

    void applyPixelBounds(PIXEL_RECT rect)
    {
        setPixelBounds(rect);
    }

    protected void applyRectChange(CGRect cgrect)
    {
        // The rectangle is converted and laid out first, and rotation is applied after, so the
        // rotation works on the new frame size.
        final PIXEL_RECT rect = ImageUtils.toPixelRect(cgrect);

        applyPixelBounds(rect);
        applyRotation();
        invalidate();
    }

    public final void updateChildBounds()
    {
        // Children without a shape are skipped. The others get their bounds again from getBounds
        // and are laid out with rotation applied.
        final int count = children.size();
        for (int i = 0; i < count; i++)
        {
            BaseOfficeDocumentFrameView childView = children.get(i);
            if (childView.shape != null)
            {
                CGRect shapeRect = (CGRect) getBounds(childView);
                childView.applyRectChange(shapeRect);
            }
        }
    }

    public void invalidateChildren()
    {
        final int count = children.size();
        for (int i = 0; i < count; i++)
        {
            View childView = children.get(i);
            childView.invalidate();
        }
    }

    protected BaseOfficeDocumentFrameView findTopLevel()
    {
        // Walks up parentView until a view flagged topLevel is found, and returns null if the
        // chain ends without one.
        if (topLevel)
            return this;

        if (parentView != null)
            return parentView.findTopLevel();

        return null;
    }

    protected final float getTopScale()
    {
        // Scale of the top-level view, or 1 when there is none.
        return findTopLevel() != null ? findTopLevel().getScaleX() : 1f;
    }

    private ViewParent getTopParent()
    {
        // Requires a top-level view; with none, findTopLevel returns null and this call throws.
        return findTopLevel().getParent();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // super.onLayout is not called: the overlay fills this view, and each tracked child gets
        // its own bounds from getBounds.
        if (overlayView != null)
        {
            overlayView.layout(0, 0, r - l, b - t);
        }

        final int count = children.size();
        for (int i = 0; i < count; i++)
        {
            final BaseOfficeDocumentFrameView child = this.children.get(i);
            child.setPixelBounds(getBounds(child));
        }
    }

    protected final PIXEL_RECT inflateForShape(PIXEL_RECT pf, ShapeBase2 shape)
    {
        if (shape != null)
        {
            // The padding is added on every side. Rect (10, 10, 100 x 50) with padding 3 becomes
            // (7, 7, 106 x 56). A null shape leaves the rect unchanged.
            final int pad = getStrokePadding(shape);
            pf = new PIXEL_RECT(pf.left - pad, pf.top - pad, pf.width() + (pad << 1), pf.height() + (pad << 1));
        }
        return pf;
    }

    public final void setParentView(BaseOfficeDocumentFrameView parentView)
    {
        this.parentView = parentView;
    }

    public void setPixelBounds(PIXEL_RECT rect)
    {
        rect = inflateForShape(rect, shape);
        // pixelFrame keeps the widened float rect, while layout gets edges cut down to integers,
        // so 10.7 becomes 10.
        this.pixelFrame = rect;

        int left = (int) rect.left;
        int top = (int) rect.top;
        int right = (int) rect.right;
        int bottom = (int) rect.bottom;
        layout(left, top, right, bottom);
    }

    public final PIXEL_RECT getPixelFrame()
    {
        return pixelFrame;
    }

    public final int getStrokePadding(ShapeBase2 shape)
    {
        float padding = 0;

        // Only Shape2 shapes get padding; any other shape returns 0.
        if (shape instanceof Shape2)
        {
            Shape2 shape2 = (Shape2) shape;

            // For shapes with arrow heads, the larger head on either end sets the extra margin.
            if (shape instanceof Shadow)
            {
                // arrow heads
                float arrowPad = 0;
                Shadow shadow = ((Shadow) shape);
                boolean startLine = isVisibleLine(shadow.getStartPoint());
                boolean endLine = isVisibleLine(shadow.getEndPoint());
                if (startLine || endLine)
                {
                    float inset = Math.max(startLine ? getArrowInset(shadow, true) : 0, endLine ? getArrowInset(shadow, false) : 0);
                    float insetOff = Math.max(startLine ? getArrowOffset(shadow, true) : 0, endLine ? getArrowOffset(shadow, false) : 0);
                    // Half the head's width combines with its length as a diagonal, scaled by
                    // zoom. Inset 4 and offset 6 give sqrt(36 / 4 + 16) = 5, so 10 pixels at zoom
                    // 2.
                    arrowPad = zoomedLength((float) Math.sqrt(insetOff * insetOff / 4 + inset * inset));
                    // The negated test also turns a NaN result into 0, not just negative values.
                    if (!(0 < arrowPad))
                        arrowPad = 0;
                }
                padding = arrowPad + toPixels(ImageUtils.pointsToInches(shadow.getGeometry().width));
            }

            Outline labels = shape2.getLabels();
            if (labels != null)
                padding += toPixels(ImageUtils.pointsToInches(labels.strokeWidth));

            GradientShape ports = shape2.getGeometryPath();
            if (ports != null && ports.mode == ShadowStyle._ss_outer)
                padding += toPixels(ImageUtils.pointsToInches(ports.skewY));

            LineFormat format = shape2.getGeometry();
            if (format != null && format.visible)
                padding += toPixels(ImageUtils.pointsToInches(format.width));

            // The path overflow is measured lazily the first time padding is needed. Without a
            // parent, updateOverflow does nothing, the value stays -1 and nothing is added.
            if (overflowPadding == -1)
                updateOverflow(null, null);
            if (overflowPadding != -1)
            {
                padding += overflowPadding;
            }
            if (padding > 0)
            {
                // Adding 0.5 before the int cast rounds to the nearest pixel: 2.3 gives 2 and 2.6
                // gives 3. Zero padding stays 0.
                padding += 0.5f;
            }
        }

        return (int) padding;
    }

    protected static boolean isVisibleLine(PathAngleShape line)
    {
        ArrowType ae = line != null ? line.headType : null;
        // Null, none and plain-line ends have no head, so they add no padding.
        return ae != null && ae != ArrowType._as_none && ae != ArrowType._as_line;
    }

    protected static float getArrowInset(Shadow shadow, boolean start)
    {
        // The end's startAdjust is bucketed by quantizeScale and scaled by line width. A value of
        // 0.3 on a 5-point line gives 6 x 2.5 = 15.
        float v = (float) (start ? shadow.getStartPoint().startAdjust : shadow.getEndPoint().startAdjust);
        return quantizeScale(v) * getLineScale(shadow);
    }

    protected static float getArrowOffset(Shadow shadow, boolean start)
    {
        // Same as getArrowInset but reads endAdjust, the other dimension of the arrow head.
        float v = (float) (start ? shadow.getStartPoint().endAdjust : shadow.getEndPoint().endAdjust);
        return quantizeScale(v) * getLineScale(shadow);
    }

    private static float getLineScale(Shadow shadow)
    {
        float scale = 1f;
        float lineWidth = (float) shadow.getGeometry().width;
        // Lines up to 2 points wide keep scale 1; wider lines scale by half their width, so 5
        // points gives 2.5.
        if (lineWidth > 2f)
            scale = lineWidth / 2f;
        return scale;
    }

    private static float quantizeScale(double s)
    {
        float scale;
        // Maps a size setting to one of three multipliers: up to 0.25 gives 4, up to 0.5 gives 6,
        // and anything larger gives 9.
        if (s <= .25f)
            scale = 4;
        else
        {
            if (s <= .5f)
                scale = 6;
            else
                scale = 9;
        }
        return scale;
    }

    public void alignChild(BaseOfficeDocumentFrameView childView)
    {
        int w = childView.getWidth();
        // The shape's logical position is the widened origin plus the current drag translation
        // plus the padding. Origin 97, tx 20 and padding 3 at dpi 72 move the shape to 120 / 72,
        // about 1.67 inches.
        CGPoint o = childView.getOriginPoint();
        int pad = childView.getStrokePadding(childView.shape);
        float tx = childView.getTranslationX();
        float ty = childView.getTranslationY();
        moveChildTo((o.x + tx + pad) / dpi, (o.y + ty + pad) / dpi, childView);
    }

    @Override
    public void onShow(BaseOfficeDocumentFrameView view)
    {
        // The three callbacks below only pass events up to this view's own listener.
        if (listener != null)
            listener.onShow(view);

    }

    @Override
    public void onHide(BaseOfficeDocumentFrameView view)
    {
        if (listener != null)
            listener.onHide(view);
    }

    @Override
    public void onTouchDown(BaseOfficeDocumentFrameView view)
    {
        if (listener != null)
            listener.onTouchDown(view);
    }

    @Override
    public boolean onLongPress(BaseOfficeDocumentFrameView view)
    {
        // A parent answers its children's isHeldBySelection with plain membership in its selected
        // list.
        return selected.contains(view);
    }

    public void setScale(float scale)
    {
        // Children get the same dpi recursively, and zoom is measured against 72 dpi, so 144 gives
        // zoom 2. Nothing is laid out again here.
        this.dpi = scale;
        zoom = scale / 72f;

        final int count = children.size();
        for (int i = 0; i < count; i++)
        {
            children.get(i).setScale(scale);
        }
    }

    public final float toPixels(double points)
    {
        // Inches to pixels at the current dpi.
        return (float) (dpi * points);
    }

    protected final float zoomedLength(double inches)
    {
        // Unlike toPixels, this scales by zoom, that is dpi / 72.
        return (float) (zoom * inches);
    }

    public final PIXEL_RECT textToPixels(TEXT_RECT r)
    {
        float s = zoom;
        // Text-space units are scaled by zoom: at zoom 2 a 10-unit rect becomes 20 pixels.
        // pixelToText divides by zoom, so zoom must not be 0.
        return PIXEL_RECT.create3(r.left * s, r.top * s, r.width() * s, r.height() * s);
    }

    public final TEXT_RECT pixelToText(PIXEL_RECT r)
    {
        float s = zoom;
        return TEXT_RECT.create4(r.left / s, r.top / s, r.width() / s, r.height() / s);
    }

    private void moveChildTo(float logicalX, float logicalY, BaseOfficeDocumentFrameView child)
    {
        if (child.shape != null)
        {
            // The shape moves first, and its cached size is then turned into a pixel rect that
            // layoutChild stores back as logical bounds.
            child.shape.moveTo(logicalX, logicalY);
            float w = (float) child.shape.getCachedWidth();
            float h = (float) child.shape.getCachedHeight();
            layoutChild(child, CGRect.create(toPixels(logicalX), toPixels(logicalY), toPixels(w), toPixels(h)));
        }
    }

    public final ArrayList<BaseOfficeDocumentFrameView> getSelectedViews()
    {
        return selected;
    }

    public void setSelectedView(BaseOfficeDocumentFrameView view)
    {
        // Every child redraws first, so the view losing the selection drops its selection drawing.
        invalidateChildren();

        BaseOfficeDocumentFrameView currentSelected = getSelectedView();

        // A different selected view is deselected first, which commits its edit through its
        // listener, and the list is then cleared.
        if (currentSelected != null && view != currentSelected && !isAnyChildBusy())
        {
            currentSelected.notifyDeselected();
            selected.clear();
        }

        if (view != null)
        {
            // A view already in the list is not added twice. Passing null only deselects.
            if (!onLongPress(view))
                selected.add(view);
        }
    }

    public final void clearSelectedView()
    {
        BaseOfficeDocumentFrameView currentSelected = getSelectedView();
        // Nothing happens when there is no selection.
        if (currentSelected != null)
            setSelectedView(null);
    }

    @Override
    public void onPrepare(BaseOfficeDocumentFrameView view)
    {
        // For a parent, a child's tap-prepare and zoom callbacks both just select that child.
        setSelectedView(view);
    }

    @Override
    public final void onZoom(BaseOfficeDocumentFrameView view)
    {
        setSelectedView(view);
    }

    public final void resetSelection()
    {
        // The list is also cleared directly, so it ends up empty even when setSelectedView removes
        // nothing.
        setSelectedView(null);
        selected.clear();
    }

    public final void setTransform(Matrix transform)
    {
        this.transform = transform;
    }

    protected static boolean isRotated(double r)
    {
        // Both 0 and 360 count as unrotated: 360 gives false and 90 gives true.
        return r != 0 && r != 360;
    }

    private boolean hasRotation(ShapeBase2 shape)
    {
        boolean retVal = false;
        // Shapes other than Shape2 make this cast throw. The check looks only at the 3D camera's X
        // and Y rotation.
        Shape2 shape2 = (Shape2) shape;
        if (shape2 != null)
        {
            Camera3DProps camera = shape2.getStrokeStyle();
            if (camera != null)
                retVal = isRotated(camera.rotationX) || isRotated(camera.rotationY);
        }
        return retVal;
    }

    protected void applyRotation()
    {

        // Group frames keep the rotation they have.
        if (this instanceof FrameGroupView)
            return;

        ShapeBase2 shape = this.shape;
        // With a 3D camera tilt the view's 2D rotation is left alone; otherwise the view rotates
        // by the shape's absolute rotation, turned into degrees.
        if (!hasRotation(shape))
        {
            double rotation = shape.getAbsoluteRotation();
            setRotation((float) ColorUtil.toDegrees((float) rotation));
        }
    }

    public void removeChildView(BaseOfficeDocumentFrameView view)
    {
        // The view leaves both tracking lists before it leaves the ViewGroup, so selection and
        // layout stop seeing it first.
        selected.remove(view);
        children.remove(view);
        ViewParent parent = view.getParent();
        if (parent != null)
            citrix.android.view.ViewGroup.removeView((ViewGroup) view.getParent(), view);
        // A removed view that still shows a drag snapshot has it removed, and the view becomes
        // visible again.
        if (view.snapshotView != null)
            view.hideKeyboard();
    }

    public final void resetTranslation()
    {
        // The cache is cleared first so the listener's getBounds reads the shape's current
        // rectangle. The drag translation is then dropped, because the new frame already holds the
        // position.
        clearBounds();
        applyPixelBounds(listener.getBounds(this));
        setTranslationY(0);
        setTranslationX(0);
        invalidate();
    }

    private boolean isAnyChildBusy()
    {
        final int count = children.size();
        for (int i = 0; i < count; i++)
        {
            final BaseOfficeDocumentFrameView child = children.get(i);
        }
        return false;
    }

    public final void cancelLongPressTimer()
    {
        if (longPressTimer != null)
        {
            // Cancels the timer and clears it so a later start creates a new one.
            longPressTimer.cancel();
            longPressTimer = null;
        }
    }

    private void showSnapshot()
    {
        ViewGroup parent = (ViewGroup) getTopParent();
        // Only one snapshot exists at a time, and nothing happens when the top-level view has no
        // parent.
        if (parent != null && snapshotView == null)
        {
            snapshotView = new ImageView(getContext());
            snapshotView.setAdjustViewBounds(false);
            snapshotView.setScaleType(ImageView.ScaleType.FIT_XY);

            snapshotting = true;
            // The view is drawn into an ARGB bitmap of its current size, so width and height must
            // be above 0 or Bitmap.createBitmap throws.
            Bitmap bm = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bm));
            snapshotting = false;

            snapshotView.setImageBitmap(bm);
            snapshotView.setAlpha(0.4f);
            snapshotView.setEnabled(false);
            // The snapshot goes into the top-level's parent, not into this view, so it stays
            // visible after this view is hidden. layoutSnapshot then lines it up.
            citrix.android.view.ViewGroup.addView(parent, snapshotView);
            layoutSnapshot();
        }
    }

    private void startLongPress()
    {
        // The static flag is cleared before a new timer starts, so only the new timer's result can
        // start a pan.
        longPressed = false;
        cancelLongPressTimer();
        longPressTimer = new ScrollEndTask(this, 200L, 50L, this);
        longPressTimer.start();
    }

    private void updateSnapshotFor(BaseOfficeDocumentFrameView child)
    {
        // The snapshot appears only when the given view is selected in the parent, this view
        // accepts handles, and the parent is waiting for layout or redraw. This view is then
        // hidden so only the snapshot shows.
        if (parentView != null && parentView.onLongPress(child) && acceptsHandles())
        {
            if (parentView.layoutDirty || parentView.redrawPending)
            {
                showSnapshot();
                setVisibility(INVISIBLE);
            }
        }
    }

    public final void cancelHover()
    {
        if (hoverTimer != null)
        {
            hoverTimer.cancel();
            hoverTimer = null;
        }
    }

    private void startHover()
    {
        // Any running hover timer is cancelled first, so at most one hover timer per view is
        // active.
        cancelHover();
        hoverTimer = new ViewFocusTask(this, 200L, 200L, this);
        hoverTimer.start();
    }

    public final void cancelChildHovers()
    {
        final int count = children.size();
        for (int i = 0; i < count; i++)
        {
            final BaseOfficeDocumentFrameView view = children.get(i);
            view.cancelHover();
        }
    }

    public boolean notifyDeselected()
    {
        // Commits the listener's pending edit. The return value is true in every case.
        if (listener != null)
            listener.commitEdit();
        return true;
    }

    protected boolean dismissKeyboard(View view)
    {

        // Selects this view in its parent, or clears this view's own selection when it has no
        // parent.
        if (parentView != null)
            parentView.setSelectedView(this);
        else
            setSelectedView(null);

        // The context must be an Activity or this cast throws. The keyboard is hidden only when a
        // subclass opts in, the soft input is accepting text and a view is given.
        Activity act = (Activity) getContext();
        if (shouldDismissKeyboard() && DocumentLayoutHelper.isSoftInputAccepting(act) && view != null)
        {
            DocumentLayoutHelper.hideSoftInput(act, view.getWindowToken());
        }
        return true;
    }

    public boolean shouldDismissKeyboard()
    {
        return false;
    }

    public final boolean hitTest(MotionEvent event)
    {
        // Only rotatable views claim touches here. A touch counts when it is near the rotation
        // handle or near one of the shape's handles.
        if (isRotatable())
            return isNearHandle(event) || hitsShapeHandle(event);
        return false;
    }

    private boolean hitsShapeHandle(MotionEvent event)
    {
        Shape2 geometry = (Shape2) shape;
        ShapeGeometryHolder hit = null;
        if (geometry != null)
        {
            // The hit radius is turned into inches so it can be compared with shape coordinates:
            // 48 pixels at dpi 144 is about 0.33 inches.
            float radius = handleHitRadius / dpi;
            LOGICAL_POINT loc = toLogicalPoint(event);
            hit = geometry.findNearest(loc.x, loc.y, radius);
        }
        return hit != null;
    }

    private LOGICAL_POINT toLogicalPoint(MotionEvent event)
    {
        // The raw screen point becomes view-local, goes through the inverse of the view's
        // transform, moves into top-level coordinates, loses the top-level's default offset and is
        // divided by dpi.
        CGPoint topXY = DocumentLayoutHelper.getViewOrigin(this);
        float ex = event.getRawX() - topXY.x;
        float ey = event.getRawY() - topXY.y;

        CGPoint pt = CGPoint.create(ex, ey);
        pt = DocumentLayoutHelper.inverseMapCGPoint(this, pt);
        // Requires the top-level view to be a FloatingItemContainerView; any other type makes the
        // cast throw.
        FloatingItemContainerView top = ((FloatingItemContainerView) findTopLevel());
        pt = DocumentLayoutHelper.offsetByView(this, top, pt);

        CGPoint offset = top.getDefaultOffset(this);
        CGPoint loc0 = CGPoint.create(pt.x - offset.x, pt.y - offset.y);

        return LOGICAL_POINT.of(loc0.x / dpi, loc0.y / dpi);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent curt)
    {
        boolean retVal = false;

        // First stage: if this view is not itself selected and its selected child claims the
        // touch, a copy moved into the child's coordinates goes to that child.
        if (!isHeldBySelection() && forwardToSelected(curt))
        {
            BaseOfficeDocumentFrameView selectedView = getSelectedView();
            // A copy is used because offsetLocation changes the event, and the caller still needs
            // the original. Each copy is recycled once used.
            MotionEvent clone = MotionEvent.obtain(curt);
            CGPoint delta = DocumentLayoutHelper.convertPointBetweenViews(this, selectedView);
            clone.offsetLocation(delta.x, delta.y);
            retVal = selectedView.dispatchTouchEvent(clone);
            clone.recycle();
        }

        // Second stage, only on editable trees: children are tried in list order, and the first
        // one that both claims and handles the event ends the loop.
        if (!retVal && isEditable())
        {
            final int count = children.size();
            for (int i = 0; i < count; i++)
            {
                final BaseOfficeDocumentFrameView cur = children.get(i);
                if (cur.consumesTouch(curt))
                {
                    MotionEvent clone = MotionEvent.obtain(curt);
                    CGPoint delta = DocumentLayoutHelper.convertPointBetweenViews(this, cur);
                    clone.offsetLocation(delta.x, delta.y);
                    retVal = cur.dispatchTouchEvent(clone);
                    clone.recycle();
                    if (retVal)
                        break;
                }
            }
        }

        if (!retVal)
            retVal = super.dispatchTouchEvent(curt);

        return retVal;
    }

    private boolean forwardToSelected(MotionEvent event)
    {
        boolean handled = false;
        BaseOfficeDocumentFrameView selectedView = getSelectedView();

        // Only checks whether the selected child would claim the touch; the event is dispatched in
        // dispatchTouchEvent.
        if (selectedView != null && selectedView != this && selectedView.isEnabled() && selectedView.isTouchable())
        {
            MotionEvent clone = MotionEvent.obtain(event);
            CGPoint delta = DocumentLayoutHelper.convertPointBetweenViews(this, selectedView);
            clone.offsetLocation(delta.x, delta.y);
            handled = selectedView.consumesTouch(clone);
            clone.recycle();
        }
        return handled;
    }

    protected boolean consumesTouch(MotionEvent curt)
    {
        // A view in the middle of a pan, rotation or handle drag keeps every later event, even
        // outside its handles.
        return isManipulating() || hitTest(curt);
    }

    private static float angleBetween(CGPoint start, CGPoint end)
    {
        // Each argument is a vector from the rotation centre. The result is in radians between -2π
        // and 2π; from (1, 0) to (0, 1) it is π/2.
        double startTheta = Math.atan2(start.y, start.x);
        double endTheta = Math.atan2(end.y, end.x);
        return (float) (endTheta - startTheta);
    }

    // snaps angles close to multiples of a right angle onto them
    private static float snapAngle(float rotation)
    {
        // The remainder keeps the sign of the rotation, so negative angles need the second set of
        // windows. Each window is about 0.05 radians either side, so 1.55 becomes π/2 and 1.45
        // stays as it is.
        double angle = rotation % 6.283185307179586;

        if (angle < 3.191592654334851 && angle > 3.091592652844735)
        {
            angle = 3.141592653589793;
        }
        else if (angle < 1.6207963275399546 && angle > 1.5207963260498385)
        {
            angle = 1.5707963267948966;
        }
        else if (angle < 4.762388981129748 && angle > 4.662388979639632)
        {
            angle = 4.71238898038469;
        }
        else if (angle < 0.05000000074505806 && angle > -0.05000000074505806)
        {
            angle = 0;
        }

        if (angle < -3.091592652844735 && angle > -3.191592654334851)
        {
            angle = -3.141592653589793;
        }
        else if (angle < -1.5207963260498385 && angle > -1.6207963275399546)
        {
            angle = -1.5707963267948966;
        }
        else if (angle < -4.662388979639632 && angle > -4.762388981129748)
        {
            angle = -4.71238898038469;
        }

        return (float) angle;
    }

    private boolean translateSelected(float tx, float ty)
    {
        // Every view in the parent's selection gets the same absolute translation, since the
        // deltas are measured from the down point. The result is false without a parent or with an
        // empty selection.
        boolean translated = false;

        if (this.parentView != null)
        {
            final ArrayList<BaseOfficeDocumentFrameView> selectedViews = this.parentView.getSelectionList();
            final int count = selectedViews.size();
            for (int i = 0; i < count; i++)
            {
                final BaseOfficeDocumentFrameView view = selectedViews.get(i);
                view.setTranslationX(tx);
                view.setTranslationY(ty);
                translated = true;
            }
        }

        return translated;

    }

    public final boolean isHandleDragging()
    {
        return activeHandle != null;
    }

    // -------------------------------------------------------------------------------------------
    // Helper to check if our children are panning.
    // -------------------------------------------------------------------------------------------

    public final boolean anyChildPanning()
    {
        final int count = children.size();
        for (int i = 0; i < count; i++)
        {
            final BaseOfficeDocumentFrameView child = children.get(i);
            if (child.panning)
                return true;
        }
        return false;
    }

    // -------------------------------------------------------------------------------------------
    // Helper to check if any of our children have active handles.
    // -------------------------------------------------------------------------------------------

    public final boolean anyChildHasHandle()
    {
        final int count = children.size();
        for (int i = 0; i < count; i++)
        {
            final BaseOfficeDocumentFrameView child = children.get(i);
            if (child.isHandleDragging())
                return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent curt)
    {
        // Returned only by ACTION_DOWN, so the framework keeps sending this view the rest of the
        // gesture.
        final boolean ret = true;

        if (isTouchable() && isEnabled())
        {
            // A single-pointer down records the pointer; later events are looked up by that id.
            if (curt.getPointerCount() == 1 && curt.getAction() == MotionEvent.ACTION_DOWN)
                activePointerId = curt.getPointerId(0);

            final int index = curt.findPointerIndex(activePointerId);

            // Only events from the tracked pointer with no other pointer down go to the state
            // machine. Anything else goes to the else branch, which ends the gesture.
            if (curt.getActionIndex() == index && curt.getPointerCount() == 1)
            {

                float x = curt.getX(index);
                float y = curt.getY(index);

                final CGPoint curloc = CGPoint.create(x, y);
                final CGPoint rawloc = CGPoint.create(curt.getRawX(), curt.getRawY());
                final float tx = rawloc.x - DocumentLayoutHelper.getViewX(this);
                final float ty = rawloc.y - DocumentLayoutHelper.getViewY(this);
                touchOffset.set(tx, ty);

                switch (curt.getActionMasked())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        // The long-press timer starts on every down. A view not yet selected only
                        // starts a hover; a selected view chooses rotation, a handle drag or a
                        // pan.
                        downRawPoint = rawloc;
                        startLongPress();
                        if (!isHeldBySelection())
                        {
                            startHover();
                        }
                        else
                        {
                            if (isNearHandle(curt))
                            {
                                // The rotation starts from the shape's angle, with the view centre
                                // as pivot.
                                rotating = true;
                                rotationStartAngle = (float) this.shape.rotation;
                                touchStartPoint = curloc;
                                rotationCenter = CGPoint.create(getWidth() / 2, getHeight() / 2);
                                this.listener.onDragEnd(this);
                            }
                            else
                            {
                                // With no handle under the finger the touch is a pan. A handle
                                // other than the move handle shows a snapshot while it is dragged.
                                activeHandle = findHandleAt(curt);
                                if (activeHandle == null)
                                {
                                    panning = true;
                                    if (this.listener != null)
                                        this.listener.onUnselect(this);
                                }
                                else
                                {
                                    if (!BaseOfficeDocumentFrameView.isMoveHandle(activeHandle))
                                    {
                                        updateSnapshotFor(this);
                                    }
                                }
                            }
                        }
                    }
                        return ret;
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    {
                        // Reports whether this view was selected, so an unselected view returns
                        // false here.
                        boolean handled = false;
                        if (downRawPoint != null)
                        {
                            handled = isHeldBySelection();
                            cancelLongPressTimer();
                            cancelHover();

                            int dx = (int) (rawloc.x - downRawPoint.x);
                            int dy = (int) (rawloc.y - downRawPoint.y);

                            // A tap is a release within touch slop of the down point. With slop 8,
                            // moving (5, 6) gives 61 <= 64, which is a tap.
                            boolean tap = dx * dx + dy * dy <= touchSlop * touchSlop;

                            if (tap)
                            {
                                // Tapping an unselected view asks the listener to prepare it,
                                // which a parent does by selecting it. Tapping a selected view
                                // away from its handles goes to handleTapAt.
                                if (!handled)
                                {
                                    if (this.listener != null)
                                        this.listener.onPrepare(this);
                                    dismissKeyboard(this);
                                }
                                else if (!hitTest(curt))
                                {
                                    handleTapAt(curloc);
                                }
                            }

                            // Every release commits through the listener, tap or not, before
                            // refreshView clears the gesture state.
                            if (this.listener != null)
                                commitEdit2();

                        }
                        refreshView();
                        return handled;
                    }
                    case MotionEvent.ACTION_MOVE:
                    {
                        if (downRawPoint != null)
                        {
                            boolean handled = false;
                            int dx = (int) (rawloc.x - downRawPoint.x);
                            int dy = (int) (rawloc.y - downRawPoint.y);
                            // Movement past touch slop cancels both timers, so a drag can never
                            // turn into a long press or hover.
                            boolean exceedTouchSlop = dx * dx + dy * dy > touchSlop * touchSlop;
                            if (exceedTouchSlop)
                            {
                                cancelHover();
                                cancelLongPressTimer();
                            }
                            // The angle swept around the centre is added to the start angle,
                            // snapped, stored on the shape, applied to the view and then reported.
                            // No other branch runs on a rotating move.
                            if (rotating)
                            {
                                // --------------------------------------
                                // Rotate the shape to follow the point
                                // --------------------------------------
                                final CGPoint curr = CGPoint.create(touchStartPoint.x - rotationCenter.x, touchStartPoint.y - rotationCenter.y);
                                final CGPoint next = CGPoint.create(curloc.x - rotationCenter.x, curloc.y - rotationCenter.y);
                                float rotation = snapAngle(angleBetween(curr, next) + rotationStartAngle);
                                shape.setRotation(rotation);
                                applyRotation();
                                resetTranslation();
                                notifyMoved();
                                return ret;
                            }

                            // A handle follows the finger only after the slop is passed, so a
                            // small jitter does not reshape the figure. The move still counts as
                            // handled.
                            if (isHandleDragging())
                            {
                                // --------------------------------------
                                // Drag the active handle
                                // --------------------------------------
                                if (exceedTouchSlop)
                                {
                                    // The handle moves to the finger in inches. The frame is then
                                    // laid out from the shape again and the listener hears about
                                    // the resize.
                                    final LOGICAL_POINT loc = this.toLogicalPoint(curt);
                                    activeHandle.adjustPoints(loc.x, loc.y);
                                    resetTranslation();
                                    onPrepare();
                                    notifyResized();
                                    clearBounds();
                                }
                                handled = true;
                            }
                            else
                            {
                                // A long press that finished during the gesture turns this move
                                // into a pan, even if the down did not start one.
                                if (longPressed)
                                {
                                    // --------------------------------------
                                    // Prepare to move the shape
                                    // --------------------------------------
                                    longPressed = false;
                                    panning = true;
                                    updateSnapshotFor(this);
                                }

                                if (panning)
                                {
                                    // --------------------------------------
                                    // Translate the selected shapes
                                    // --------------------------------------
                                    if (exceedTouchSlop)
                                    {
                                        // Shows a snapshot on the first move past slop if none
                                        // exists yet.
                                        if (snapshotView == null)
                                        {
                                            updateSnapshotFor(this);
                                        }

                                        // The deltas are whole pixels measured from the down
                                        // point, so each move replaces the previous translation
                                        // rather than adding to it.
                                        if (translateSelected(dx, dy))
                                        {
                                            notifyDragged();
                                            clearBounds();
                                        }
                                    }
                                    handled = true;
                                }
                            }

                            // The snapshot follows the view's new translation after every move.
                            if (snapshotView != null)
                                layoutSnapshot();
                            return handled;
                        }
                    }
                        break;
                    // Other actions, such as a cancel, commit any gesture in progress and reset
                    // the state.
                    default:
                    {
                        if (this.listener != null && downRawPoint != null)
                            commitEdit2();
                        refreshView();
                    }
                        break;
                }
            }
            else
            {
                if (this.listener != null && downRawPoint != null)
                    commitEdit2();
                refreshView();
            }
        }
        // Reached for untouchable or disabled views, for moves with no recorded down, and after
        // the default and else branches.
        return false;
    }

    void notifyMoved()
    {
        // The three notify helpers below report rotation, handle resize and pan through onShow,
        // onTouchDown and onHide.
        invalidate();
        onShow(this);
    }

    private void notifyResized()
    {
        invalidate();
        onTouchDown(this);
    }

    private void notifyDragged()
    {
        invalidateOverlay();
        onHide(this);
    }

    private void commitEdit2()
    {
        // A rotation is reported with onLayout2. Anything else is reported with onDragStart, which
        // lets a parent write a drag or resize into the shape. The listener must be non-null;
        // every caller checks it.
        if (rotating)
        {
            this.listener.onLayout2(this);
        }
        else
        {
            this.listener.onDragStart(this);
        }
        invalidate();
        this.listener.cancelEdit();
    }

    public final boolean isManipulating()
    {
        // True while any of the three gestures is active; consumesTouch uses it to keep events
        // coming.
        return panning || rotating || isHandleDragging();
    }

    static boolean isMoveHandle(final ShapeGeometryHolder handle)
    {
        // Null handles are neither move nor adjust handles.
        return handle != null && handle.getShapeType() == ShapeType2.MOVE;
    }

    static boolean isAdjustHandle(final ShapeGeometryHolder handle)
    {
        boolean isAdjustHandle = false;
        if (handle != null)
        {
            int shapeType = handle.getShapeType();
            isAdjustHandle = shapeType == ShapeType2.ADJUST_X || shapeType == ShapeType2.ADJUST_Y || shapeType == ShapeType2.ADJUST_XY
                || shapeType == ShapeType2.ADJUST_POLAR;
        }
        return isAdjustHandle;
    }

    private void layoutSnapshot()
    {
        // The snapshot is placed where this view sits in the snapshot's parent, and it copies
        // translation and rotation so it follows the drag exactly.
        int x = DocumentLayoutHelper.convertX(this, (View) snapshotView.getParent());
        int y = DocumentLayoutHelper.convertY(this, (View) snapshotView.getParent());
        snapshotView.layout(x, y, x + getWidth(), y + getHeight());
        snapshotView.setTranslationX(getTranslationX());
        snapshotView.setTranslationY(getTranslationY());
        snapshotView.setRotation(getRotation());
    }

    private void handleTapAt(CGPoint pt)
    {

        // A tap first closes the loupe. A later tap posts a PointTapTask 100 ms on, but only when
        // the listener has no selection.
        if (loupeShowing)
        {
            hideLoupe();
        }
        else
        {
            if (listener != null && !listener.hasSelection())
            {
                postDelayed(new PointTapTask(this, pt), 100);
            }
        }
    }

    private boolean isNearHandle(MotionEvent event)
    {
        boolean ret = false;
        // Only in interactive mode. The touch must lie strictly inside the hit radius around the
        // rotation handle: with radius 40, a distance of (30, 20) gives 1300 < 1600 and hits.
        if (isInteractiveMode())
        {
            CGPoint handlePoint0 = getHandlePoint();
            handlePoint0 = DocumentLayoutHelper.getLocationInWindowCGPoint(this, handlePoint0);
            float x = event.getX() - handlePoint0.x;
            float y = event.getY() - handlePoint0.y;
            ret = x * x + y * y < handleHitRadius * handleHitRadius;
        }
        return ret;
    }

    private CGPoint getHandlePoint()
    {
        CGPoint handlePoint = null;
        // The overlay reports where the rotation handle is for this view, and that point is moved
        // into this view's coordinates. The top-level view must be a FloatingItemContainerView.
        FloatingItemContainerView overlay = (FloatingItemContainerView) findTopLevel();
        if (isInteractiveMode() && overlay != null)
        {
            handlePoint = overlay.overlayView.getRotationHandlePoint(this);
            handlePoint = DocumentLayoutHelper.offsetByView(overlay, this, handlePoint);
        }
        return handlePoint;
    }

    protected boolean isInteractiveMode()
    {
        // The parent's isEditing returns its selectable flag, so handles respond only under a
        // selectable parent.
        return listener != null && listener.isEditing();
    }

    private void refreshView()
    {
        // Clears all gesture state at the end of a gesture: it ends any rotation, removes the
        // snapshot and cancels both timers.
        if (rotating)
        {
            endRotation();
        }
        panning = false;
        activeHandle = null;
        longPressed = false;
        downRawPoint = null;
        hideKeyboard();
        cancelLongPressTimer();
        cancelHover();
    }

    private void endRotation()
    {
        // Restores the idle rotation state so the next ACTION_DOWN starts clean.
        rotating = false;
        rotationStartAngle = 0;
        touchStartPoint = null;
        rotationCenter = null;
    }

    private void hideKeyboard()
    {
        // Removes the snapshot from its parent if it has one, clears the reference, and shows and
        // redraws the real view that was hidden during the drag.
        if (snapshotView != null)
        {
            ViewGroup parent = (ViewGroup) snapshotView.getParent();
            if (parent != null)
                citrix.android.view.ViewGroup.removeView(parent, snapshotView);
            snapshotView = null;
            setVisibility(VISIBLE);
            invalidate();
        }
    }

    private ShapeGeometryHolder findHandleAt(MotionEvent event)
    {
        ShapeGeometryHolder hit = null;
        Shape2 shape = (Shape2) this.shape;
        // The touch is turned into logical coordinates before the null check, so a top-level view
        // is needed even when there is no shape.
        LOGICAL_POINT loc = toLogicalPoint(event);
        if (shape != null)
        {
            float radius = handleHitRadius / dpi;
            // Finds the nearest handle within the hit radius in inches; null when none is close
            // enough.
            hit = shape.findNearest(loc.x, loc.y, radius);
        }
        return hit;
    }

    @Override
    public boolean hasSelection()
    {
        return false;
    }

    public ArrayList<BaseOfficeDocumentFrameView> getSelectionList()
    {
        return selected;
    }

    @Override
    public void setIndex(int index)
    {
    }

    @Override
    public boolean isShowing()
    {
        return false;
    }

    @Override
    public void onSelect(BaseOfficeDocumentFrameView view)
    {
        // A parent answers a child's select callback by removing that child entirely and emptying
        // its selection.
        removeChildView(view);
        selected.clear();
        invalidate();
    }

    @Override
    public void commitEdit()
    {
    }

    @Override
    public void onUnselect(BaseOfficeDocumentFrameView view)
    {

    }

    @Override
    public void scrollTo2(BaseOfficeDocumentFrameView view)
    {
    }

    @Override
    public void onDragStart(BaseOfficeDocumentFrameView childView)
    {
        // Runs from a child's commitEdit2 before refreshView clears activeHandle, so a finished
        // handle drag or pan is still visible here. Its position is written to the shape and the
        // translation dropped.
        boolean nonZeroTx = childView.getTranslationX() != 0 || childView.getTranslationY() != 0;
        if (childView.isHandleDragging() || nonZeroTx)
        {
            alignChild(childView);
            childView.resetTranslation();
        }
    }

    @Override
    public void onDragEnd(BaseOfficeDocumentFrameView childView)
    {
    }

    @Override
    public void onLayout2(BaseOfficeDocumentFrameView childView)
    {
    }

    @Override
    public void cancelEdit()
    {
    }

    @Override
    public final boolean isEditing()
    {
        // The value children read through isInteractiveMode to decide whether their handles
        // respond.
        return selectable;
    }

    public final void refreshLoupe()
    {
        if (loupe != null)
        {
            // Moving by zero asks the popover to place itself again at its current anchor.
            loupe.moveBy(0, 0);
        }
    }

    public final void showLabel(int index, String text)
    {
        // Adds a labelled entry to the popover, creating it first if needed.
        NamedIndex ni = new NamedIndex(index, text);
        getZoom().addItem(ni);
    }

    /** Empties the popup menu before its items are added again. */
    public final void resetMenu()
    {
        getZoom().reset();
    }

    protected boolean acceptsIndex(int index)
    {
        return false;
    }

    private void showLoupeAt(Point point)
    {
        // The flag set here is what handleTapAt and reset check before hiding the loupe.
        getZoom().show(this, point);
        loupeShowing = true;
    }

    private InfoPopover getZoom()
    {
        if (loupe == null)
        {
            // Created on first use and made sticky, with this view as its host.
            loupe = new InfoPopover(getContext(), this);
            loupe.sticky = true;
        }
        return loupe;
    }

    public final void showLoupeForPoint(CGPoint pt)
    {
        showLoupeAt(toLoupePoint(pt));
        loupeShowing = true;
    }

    public Point toLoupePoint(CGPoint pt)
    {
        // Anchors the popover at the view's horizontal centre, one stroke padding below its top,
        // in window coordinates.
        CGPoint p = new CGPoint(getWidth() / 2, getStrokePadding(shape));
        return DocumentLayoutHelper.getLocationInWindowCGPoint(this, p).toPoint();
    }

    public final void hideLoupe()
    {
        if (loupe != null)
            loupe.dismiss();
        // Clears the flag even when no popover exists.
        loupeShowing = false;
    }

    public final void bringForward(boolean whole)
    {
        // Requires the parent to be a FloatingItemContainerView. The view moves just above the
        // nearest sibling found in the forward direction.
        FloatingItemContainerView layout = (FloatingItemContainerView) getParent();
        BaseOfficeDocumentFrameView next = layout.findNearestSibling(this, true, whole);
        if (next != null)
        {
            layout.removeView(this);
            layout.addView(this, layout.indexOfChild(next) + 1);

            // The shape model is reordered to match: bringToFront when whole is true, otherwise
            // addToPage.
            if (whole)
                shape.bringToFront();
            else
                shape.addToPage();
        }
    }

    public final void sendBackward(boolean whole)
    {
        FloatingItemContainerView layout = (FloatingItemContainerView) getParent();
        BaseOfficeDocumentFrameView prev = layout.findNearestSibling(this, false, whole);
        if (prev != null)
        {
            layout.removeView(this);
            // Inserting at the sibling's index puts this view just below it. If the sibling is at
            // index 3 after removal, this view takes 3 and the sibling moves to 4.
            layout.addView(this, layout.indexOfChild(prev));

            if (whole)
                shape.sendToBack();
            else
                shape.removeFromPage();
        }
    }

    public void applyStyle(ByteBuffer2 cssData)
    {

    }

    /**
     * Mirrored end points and curve control points of the first sub-path only, refilled on every
     * buildPath call.
     */
    protected final List<CGPoint> pathPoints = new ArrayList<CGPoint>();
    /**
     * True when a curve segment was added. With a renderer it is reset for each sub-path, so it
     * describes the last one; updateOverflow uses it to choose how to measure bounds.
     */
    private boolean hasCurves;

    private void addPathPoint(int i, CGPoint point)
    {
        if (i == 0)
            pathPoints.add(point);
    }

    protected final Path buildPath(ArgList pathsList, CGRect bounds, ShapeRenderer renderer, Canvas canvas)
    {
        // Each sub-path's points are scaled from fractions of the bounds into pixels, built as
        // lines, arcs and curves, and mirrored about the bounds' centre.
        pathPoints.clear();

        float points[] = new float[2];
        int count = (pathsList != null) ? pathsList.size16() : 0;
        Path path = new Path();
        Path lineSegPath;
        hasCurves = false;

        Shape2 geometry = (Shape2) this.shape;
        Matrix mirror = new Matrix();
        // Flips become a scale of -1 about the centre of the bounds. With bounds (0, 0, 100, 50)
        // flipped horizontally, x becomes 100 - x.
        float sx = geometry.isHorizontallyFlipped() ? -1 : 1;
        float sy = geometry.isVerticallyFlipped() ? -1 : 1;
        float px = bounds.left + (bounds.width() / 2);
        float py = bounds.top + (bounds.height() / 2);
        mirror.setScale(sx, sy, px, py);

        for (int i = 0; i < count; i++)
        {
            // With a renderer, each sub-path starts from an empty path so it can be drawn on its
            // own.
            if (renderer != null)
            {
                path.rewind();
                hasCurves = false;
            }
            Path2 pathPoly = (Path2) pathsList.get2(i);
            if (pathPoly != null)
            {
                float prevX = 0, prevY = 0;
                float originX = bounds.left;
                float originY = bounds.top;
                float destWidth = bounds.width();
                float destHeight = bounds.height();
                float destX = 0, destY = 0;
                Matrix segMatrix = null;
                Path insetPath = null;

                // Path with its own coordinate space, scaled into the bounds afterwards
                if (pathPoly.dashed)
                {
                    // Dividing the bounds size by the path's own width and height gives the scale
                    // back to the bounds: 200 pixels over a width of 100 scales by 2. Points are
                    // built in the path's space first.
                    float scaleX = (float) (destWidth / pathPoly.strokeWidth);
                    float scaleY = (float) (destHeight / pathPoly.miterLimit);
                    insetPath = new Path();
                    segMatrix = new Matrix();
                    segMatrix.setScale(scaleX, scaleY, 0, 0);
                    segMatrix.postTranslate(originX, originY);

                    destWidth = (float) pathPoly.strokeWidth;
                    destHeight = (float) pathPoly.miterLimit;
                    originY = 0;
                    originX = 0;
                }

                lineSegPath = (insetPath != null) ? insetPath : path;

                // The segments are walked in order. prevX and prevY carry the current end point so
                // arcs can start from it.
                int segmentCount = CurrencyData.sizeOf(pathPoly.points);
                for (int j = 0; j < segmentCount; j++)
                {
                    PathPoint ps = pathPoly.getPoint(j);
                    if (ps == null)
                        continue;

                    if (ps.type == PathPointType._ppt_close)
                    {
                        lineSegPath.close();
                    }
                    else if (ps.type == PathPointType._ppt_arc_to)
                    {
                        // Arcs with a zero or negative radius add nothing. The two radii scale the
                        // bounds, and their ratio turns the stored angles into angles on the
                        // ellipse.
                        if (ps.arcY > 0 && ps.arcX > 0)
                        {
                            float a = (float) (ps.arcY * destWidth);
                            float b = (float) (ps.arcX * destHeight);
                            float borderRatio = b / a;

                            double startAngle = ImageUtils.computeAngle(ps.arcWidth, borderRatio);
                            double stopAngle = ImageUtils.computeAngle(ps.arcWidth + ps.arcHeight, borderRatio);

                            float sweepAngle = (float) ColorUtil.toDegrees(ImageUtils.normalizeAngle(stopAngle - startAngle));
                            // A negative stored sweep runs the other way. A normalized 270 degrees
                            // becomes -90.
                            if (ps.arcHeight < 0)
                                sweepAngle = -(360 - sweepAngle);

                            // center of the ellipse the arc lies on
                            float centerX = (float) (prevX - Math.cos(startAngle) * a);
                            // With radii 50 and 25 and a start angle of 0, the centre lies 50
                            // pixels left of the previous point.
                            float centerY = (float) (prevY - Math.sin(startAngle) * b);
                            prevX = (float) (centerX + a * Math.cos(stopAngle));
                            prevY = (float) (Math.sin(stopAngle) * b + centerY);

                            float l = centerX - a;
                            float t = centerY - b;
                            float r = a + centerX;
                            float btm = b + centerY;

                            RectF rf = new RectF(l, t, r, btm);
                            float ss = (float) ColorUtil.toDegrees(startAngle);
                            // An exact 360-degree sweep is nudged just below so the arc is added
                            // as a near-complete ellipse.
                            if (sweepAngle == 360f)
                                sweepAngle = 359.99f;
                            lineSegPath.arcTo(rf, ss, sweepAngle);
                        }
                    }
                    else
                    {
                        // Point coordinates are fractions of the bounds. ps.x 0.5 with width 200
                        // and origin 10 gives 110.
                        destX = (float) (originX + destWidth * ps.x);
                        destY = (float) (originY + destHeight * ps.y);

                        if (ps.type == PathPointType._ppt_move_to)
                        {
                            lineSegPath.moveTo(destX, destY);
                            prevX = destX;
                            prevY = destY;
                        }
                        else if (ps.type == PathPointType._ppt_line_to)
                        {
                            lineSegPath.lineTo(destX, destY);
                            prevX = destX;
                            prevY = destY;
                        }
                        else
                        {
                            float cX = (float) (originX + destWidth * ps.x1);
                            float cY = (float) (originY + destHeight * ps.y1);
                            hasCurves = true;

                            if (ps.type == PathPointType._ppt_quad_bez_to)
                            {
                                // For a quadratic the control point is (x, y) and the end point is
                                // (x1, y1), so the current point moves to (x1, y1).
                                lineSegPath.quadTo(destX, destY, cX, cY);
                                prevX = cX;
                                prevY = cY;
                            }
                            else
                            {
                                // For a cubic, (x, y) and (x1, y1) are control points and (x2, y2)
                                // is the end. The middle control point is also recorded, mirrored.
                                float pointArray[] = new float[] { cX, cY };
                                mirror.mapPoints(points, pointArray);
                                addPathPoint(i, CGPoint.create(points[0], points[1]));
                                float cX2 = (float) (originX + destWidth * ps.x2);
                                float cY2 = (float) (originY + destHeight * ps.y2);
                                lineSegPath.cubicTo(destX, destY, cX, cY, cX2, cY2);
                                prevX = cX2;
                                prevY = cY2;
                            }
                        }
                    }
                    // After every segment, including close and skipped arcs, the current point is
                    // mirrored and recorded for the first sub-path.
                    float pointArray[] = new float[] { prevX, prevY };
                    mirror.mapPoints(points, pointArray);
                    addPathPoint(i, CGPoint.create(points[0], points[1]));
                }

                if (insetPath != null)
                {
                    // The path built in its own space is added to the main path through the matrix
                    // that scales it into the bounds.
                    path.addPath(insetPath, segMatrix);
                }
                // A styled renderer draws each sub-path with its own style right after mirroring
                // it.
                if (renderer != null && renderer.useStyle)
                {
                    path.transform(mirror);
                    renderer.draw(pathPoly, path, canvas);
                }
            }
        }

        path.transform(mirror);

        if (renderer != null && !renderer.useStyle)
            renderer.draw(null, path, canvas);

        // Returns null when there are no sub-paths, even though the empty path was still
        // transformed.
        return (count <= 0) ? null : path;
    }

    Path buildPathFor(Canvas canvas, CGRect bounds, ShapeRenderer renderer)
    {
        Path path = null;
        Shape2 geometry = (Shape2) this.shape;
        if (geometry != null)
        {
            // Shapes other than Shape2 make this cast throw. A null shape gives null.
            path = buildPath(geometry.getPoints(), bounds, renderer, canvas);
        }
        return path;
    }

    final PIXEL_RECT getLocalRect()
    {
        // The shape's rect is moved by this view's widened origin into local coordinates. A parent
        // left of 100 with a frame left of 97 gives a local left of 3.
        PIXEL_RECT rect = parentView.getBounds(this);
        CGPoint origin = getOriginPoint();
        rect.offset(-origin.x, -origin.y);
        return rect;
    }

    public final void updateOverflow(Canvas canvas, ShapeRenderer renderer)
    {

        if (parentView != null)
        {
            // The old value is kept to detect a change. Setting 0 first means a measurement with
            // no overflow still marks the shape as measured.
            int overflow = overflowPadding;
            overflowPadding = 0;

            CGRect bounds = getLocalRect();

            if (renderer != null && renderer.lineStyle != null)
            {
                // A visible line style widens the bounds by half its stroke on each side, because
                // half a stroke falls outside the outline.
                if (renderer.lineStyle.visible)
                {
                    float shapePad = toPixels(ImageUtils.pointsToInches(renderer.lineStyle.width));
                    bounds.inset(-shapePad / 2f, -shapePad / 2f);
                }
            }

            Path path = buildPathFor(canvas, bounds, renderer);

            // Find how far the path reaches beyond the bounds
            if (path != null && !path.isEmpty())
            {
                RectF box = new RectF(0, 0, 0, 0);
                // Straight paths use the exact control-point bounds; paths with curves are sampled
                // along their length.
                if (!hasCurves)
                    path.computeBounds(box, false);
                else
                    computeCurveBounds(path, box);

                if (!box.isEmpty())
                {
                    // The larger overflow in either direction is rounded up. A box 105.2 wide on
                    // bounds 100 wide gives 106 - 100 = 6 pixels of padding.
                    double o1 = Math.ceil(box.width()) - bounds.width();
                    double o2 = Math.ceil(box.height()) - bounds.height();
                    int over = (int) Math.ceil(Math.max(o1, o2));
                    if (over > 0)
                    {
                        overflowPadding = over;
                        // reset frame size to new padding value
                        if (overflow != over)
                        {
                            // A changed value asks for layout again so the frame grows, except on
                            // the first measurement, which happens during padding or layout
                            // anyway.
                            if (overflow != -1)
                            {
                                requestLayout();
                            }
                        }
                    }
                }
            }

        }
    }

    // calc bounds for curves
    private static void computeCurveBounds(Path path, RectF bounds)
    {
        // Samples about ten evenly spaced points along the path's length and takes their extremes.
        // A path of zero length leaves the passed bounds unchanged.
        PathMeasure pm = new PathMeasure();

        pm.setPath(path, false);

        float pos[] = new float[2];
        float arcLen = pm.getLength();

        float dx = arcLen / 10;
        float dl = 0;
        float maxX = 0;
        float minX = Float.MAX_VALUE;
        float maxY = 0;
        float minY = Float.MAX_VALUE;

        while (dl < arcLen)
        {
            pm.getPosTan(dl, pos, null);

            if (minX > pos[0])
                minX = pos[0];
            if (maxX < pos[0])
                maxX = pos[0];

            if (minY > pos[1])
                minY = pos[1];
            if (maxY < pos[1])
                maxY = pos[1];

            dl += dx;
        }

        if (!(minX == Float.MAX_VALUE || minY == Float.MAX_VALUE))
            bounds.set(minX, minY, maxX, maxY);
    }

    static LOGICAL_POINT getHandleLogicalPoint(ShapeGeometryHolder handle)
    {
        // The handle's points are refreshed before its position is read, so the point is current
        // with the shape.
        handle.updatePoints();
        Accumulator x = new Accumulator();
        Accumulator y = new Accumulator();
        handle.getPosition(x, y);
        LOGICAL_POINT handleLoc = LOGICAL_POINT.of((float) x.total, (float) y.total);
        return handleLoc;
    }

    public boolean isEditable()
    {
        // Decided by the top-level view; a view with no top level is not editable.
        BaseOfficeDocumentFrameView root = findTopLevel();
        return root != null && root.isEditable();
    }

}
