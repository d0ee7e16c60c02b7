/*
 * Builds and hosts one child view for each floating item on a page. createViewFor picks a view
 * class by the item's runtime type, and every factory goes through attachView, which wires the
 * child to this container's listener, controller and scale, adds it, gives it the item and
 * recomputes child bounds before calling onChildAdded. The other methods walk the child list:
 * finding a sibling in stacking order among those sharing an anchor and grouping, clearing bounds
 * recursively, testing whether a touch hits a dragged overlay's text, and refreshing floating
 * layouts when selection mode turns off. Several hooks return fixed defaults that subclasses can
 * override.
 */
package com.valroro.notes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valroro.iphone.CGPoint;

import formula.ConnectorShape;
import formula.AutofitType;
import formula.BackgroundItem;
import formula.Constants2;
import formula.CalloutShape;
import formula.EmptyItem;
import formula.ShapeBase2;
import formula.FloatingShapeAnchor;
import formula.FrameViewListener;
import formula.ShapeGroup3;
import formula.ImageUtils;
import formula.FreeformShape;
import formula.PictureShape;
import formula.PlaceholderItem;
import formula.RoundRectShape;
import formula.Shadow;
import formula.Shape2;
import formula.ShapeBase;
import formula.ShapeGroup2;
import formula.MeshShape;
import formula.TextOptions;
import formula.WatermarkType;

public class FloatingItemContainerView
extends BaseOfficeDocumentFrameView
{

    public FloatingItemContainerView(Context context) { super(context); }
    public FloatingItemContainerView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * This listener is handed to every new child; by default it is the container itself, and
     * subclasses can route children elsewhere.
     */
    protected FrameViewListener getChildListener() { return this; }

    /**
     * Tests run in order and the first match wins, so an item that passes several instanceof
     * checks gets the earliest view type; reordering branches can change which view an item
     * receives. A null item returns null and creates no view.
     */
    public BaseOfficeDocumentFrameView createViewFor(ShapeBase2 item) {

        BaseOfficeDocumentFrameView view = null;

        if (item instanceof ShapeGroup3) {
            view = createView((ShapeGroup3)item);
        }
        else if (item instanceof CalloutShape) {
            view = createView((CalloutShape)item);
        }
        else if (item instanceof PictureShape) {
            view = createView((PictureShape)item);
        }
        else if (item instanceof RoundRectShape) {

            Shape2 frame = (Shape2)item;
            TextOptions layout = frame.getLayout();

            // Only a text watermark whose autofit is resize-text gets the text-run view; every
            // other round-rect frame gets a container view.
            if (item.getWatermark() == WatermarkType._watermark_text &&
                layout.getAutoFit() == AutofitType._tat_resize_text) {

                view = createWatermarkView((RoundRectShape) item);
            }
            else
                view = createView((RoundRectShape)item);

        }
        else if (item instanceof BackgroundItem) {
            view = createView((BackgroundItem)item);
        }
        else if (item instanceof PlaceholderItem) {
            view = createView((PlaceholderItem)item);
        }
        else if (item instanceof EmptyItem) {
            view = createView((EmptyItem)item);
        }
        else if (item instanceof ConnectorShape) {
            view = createView((ConnectorShape)item);
        }
        else if (item instanceof ShapeGroup2) {
            view = createView((ShapeGroup2)item);
        }
        else if (item instanceof MeshShape) {
            view = createView((MeshShape)item);
        }
        else if (item instanceof ShapeBase) {
            view = createView((ShapeBase)item);
        }
        else if (item instanceof Shadow) {
            // Shadow items get a ConnectorEndView, which draws the arrowheads.
            view = getLineScale((Shadow)item);
        }
        else if (item instanceof FreeformShape) {
            view = createView((FreeformShape)item);
        }

        else if (item != null) {
            // Fallback for any other non-null item: a plain item overlay.
            view = createGenericView(item);
        }

        return view;
    }

    /**
     * The bitmap is loaded only after attachView, so the view already holds its item, listener and
     * scale when the image data arrives.
     */
    public final ImageFrameView createView(PictureShape picture) {
        ImageFrameView view = new ImageFrameView(getContext());
        attachView(view, picture);
        view.loadBitmap(picture.imageData.image, picture.imageData.kind);
        return view;
    }

    private CurveFrameView createView(CalloutShape picture) {
        CurveFrameView curve = new CurveFrameView(getContext());
        attachView(curve, picture);
        return curve;
    }

    private ContainerFrameView createView(RoundRectShape frame) {

        ContainerFrameView view = new ContainerFrameView(getContext());
        attachView(view, frame);
        return view;
    }

    private TextRunView createWatermarkView(RoundRectShape frame) {

        TextRunView view = new TextRunView(getContext());
        attachView(view, frame);
        return view;
    }

     private PlaceholderFrameView createView(PlaceholderItem frame) {

        return (PlaceholderFrameView) attachView(new PlaceholderFrameView(getContext()), frame);
    }

    private EmptyFrameView createView(EmptyItem frame) {

        return (EmptyFrameView) attachView(new EmptyFrameView(getContext()), frame);
    }

    private DefaultPageView createView(BackgroundItem bkgr) {

        return (DefaultPageView) attachView(new DefaultPageView(getContext()), bkgr);
    }

    private OverlayView createView(FreeformShape shape) {
        return (OverlayView) attachView(new OverlayView(getContext()), shape);
    }

    private ItemOverlayView createGenericView(ShapeBase2 shape) {
        return (ItemOverlayView) attachView(new ItemOverlayView(getContext()), shape);
    }

    private ConnectorEndView getLineScale(Shadow cxn) {
        return (ConnectorEndView) attachView(new ConnectorEndView(getContext()), cxn);
    }

    private OverlayView createView(ConnectorShape cxn) {
        return (OverlayView) attachView(new ArrowConnectorView(getContext()), cxn);
    }

    private ShapeContainerView createView(ShapeGroup2 shape) {
        return (ShapeContainerView) attachView(new ShapeContainerView(getContext()), shape);
    }

    /**
     * A group counts as floating when its parent is a FloatingShapeAnchor; the flag is fixed when
     * the view is built.
     */
    private FrameGroupView createView(ShapeGroup3 group) {
        FloatingShapeAnchor anchor = null;

        if (group.parent instanceof FloatingShapeAnchor)
            anchor = (FloatingShapeAnchor) group.parent;

        boolean floating = anchor != null;

        return (FrameGroupView) attachView(new FrameGroupView(getContext(), floating), group);
    }

    private RowLayoutView createView(MeshShape table) {
        RowLayoutView tableView = new RowLayoutView(getContext());
        // Tables take the container's current selection mode before they are attached.
        tableView.setSelectionMode(selectionMode);
        return (RowLayoutView) attachView(tableView, table);
    }

    private ChartFrameView createView(ShapeBase chart) {
        return (ChartFrameView) attachView(new ChartFrameView(getContext()), chart);
    }

    /**
     * Listener, controller and scale are set first, then the view is added and receives its item.
     * Bounds are recomputed before onChildAdded, so the hook sees the child already placed.
     * Returns the same view, which callers cast back to its concrete type.
     */
    protected final BaseOfficeDocumentFrameView attachView(BaseOfficeDocumentFrameView view, ShapeBase2 item) {
        view.listener = getChildListener();
        view.controller = controller;
        view.setScale(dpi);
        addChildView(view);
        view.setShape(item);
        BaseOfficeDocumentFrameView o = view;
        updateChildBounds();
        onChildAdded(o);
        return view;
    }

    /**
     * Default hooks: no offset, every child selectable, none grouped and no group anchor.
     */
    public CGPoint getDefaultOffset(BaseOfficeDocumentFrameView view) {
        return new CGPoint(0.0F, 0.0F);
    }

    public boolean isSelectable(BaseOfficeDocumentFrameView view) { return true; }

    public boolean isGrouped(BaseOfficeDocumentFrameView view) { return false; }

    public int detachAll() {
        return Constants2.second;
    }

    public View getGroupAnchor(BaseOfficeDocumentFrameView view) {
        return null;
    }

    /**
     * Returns null by default, so this class creates no view through this hook.
     */
    protected BaseOfficeDocumentFrameView addShapeView(ShapeBase2 item) {
            return null;
    }

    // Among siblings with the same anchor and grouping on the requested side,
    // returns the nearest one, or the farthest one when forEdit is set.
    protected final BaseOfficeDocumentFrameView findNearestSibling(BaseOfficeDocumentFrameView view, boolean before, boolean forEdit) {

        BaseOfficeDocumentFrameView newView = null;
        BaseOfficeDocumentFrameView target = null;
        BaseOfficeDocumentFrameView farthest = null;
        // Offsets are measured from the view's own index; the view's own offset is zero and is
        // never counted.
        int targetIndex = indexOfChild(view);
        // Anchors are compared by reference, so with the default getGroupAnchor every child shares
        // the null anchor.
        View anchor = getGroupAnchor(view);
        boolean group = isGrouped(view);
        int minDistance = Integer.MAX_VALUE;
        int maxDistance = Integer.MIN_VALUE;
        int last = children.size();

        for (int i = 0; i < last; ++i) {

            newView = (BaseOfficeDocumentFrameView) children.get(i);

            if (anchor == getGroupAnchor(newView) && group == isGrouped(newView)) {
                int currentIndex = indexOfChild(newView) - targetIndex;
                // With before set, only children at higher indices qualify; otherwise only lower
                // ones. Example: a view at index 2 with matching children at 4 and 5 and before
                // set gives nearest 4 and farthest 5. With none qualifying the result is null.
                if ((currentIndex > 0 && before) || (currentIndex < 0 && !before)) {
                    int distance = Math.abs(currentIndex);
                    if (distance < minDistance) {
                        minDistance = distance;
                        target = newView;
                    }
                    if (distance > maxDistance) {
                        maxDistance = distance;
                        farthest = newView;
                    }
                }
            }
        }

        return forEdit ? farthest : target;
    }

    /**
     * Read when table views are created and compared in setSelectionMode.
     */
    private boolean selectionMode = false;

    public final void setSelectionMode(boolean value) {

        boolean anchorsUpdated = value != selectionMode;

        selectionMode = value;

        // Work happens only on a switch from true to false: each overlay child with a floating
        // view has its pending flag cleared and is then laid out again. Setting the current value
        // again, or switching on, only stores the flag.
        if (!value && anchorsUpdated) {

            int last = children.size();

            for (int i = 0; i < last; ++i) {
                BaseOfficeDocumentFrameView view = (BaseOfficeDocumentFrameView) children.get(i);
                if (view instanceof ItemOverlayView) {
                    ItemOverlayView overlay = (ItemOverlayView) view;
                    if (overlay.floatingView != null) {
                        overlay.floatingView.setLayoutPending(false);
                        overlay.updateLayout();
                    }
                }
            }
        }
    }

    /**
     * Maps the touch into each overlay's coordinates and returns true at the first overlay that is
     * being dragged and whose text view contains the point; otherwise false.
     */
    public final boolean isTouchOnSelectable(View toView, MotionEvent event) {

        boolean foundDrawable = false;
        BaseOfficeDocumentFrameView view = null;
        ItemOverlayView overlay = null;
        CGPoint local = null;
        int count = children.size();

        for (int i = 0; i < count; ++i) {

            view = (BaseOfficeDocumentFrameView) children.get(i);

            if (view instanceof ItemOverlayView) {

                overlay = (ItemOverlayView) view;

                local = overlay != null ? ImageUtils.convertPointBetweenViews(toView, overlay,
                                CGPoint.create(event.getX(), event.getY())) : null;

                if (overlay.dragging && overlay.hitsTextView(local)) {
                    foundDrawable = true;
                    break;
                }
            }
        }

        return foundDrawable;
    }

    /**
     * Clears this view's bounds, then each child's, so nested containers of this type clear theirs
     * too.
     */
    @Override
    protected void clearBounds() {
        super.clearBounds();

        int last = children.size();

        for (int i = 0; i < last; ++i) {
            BaseOfficeDocumentFrameView view = (BaseOfficeDocumentFrameView) children.get(i);
            view.clearBounds();
        }
    }
}
