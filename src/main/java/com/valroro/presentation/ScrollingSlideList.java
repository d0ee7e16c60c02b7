/*
 * Shows slide thumbnails in a scrolling strip, set vertical in landscape and horizontal otherwise
 * at construction. Each SlideThumbnail carries an ImageView and a ProgressBar added as children of
 * this view. Drawing positions those children at computed rects rather than painting the slides,
 * adding only a selection highlight and 1-based number labels. Every size derives from the
 * cross-axis dimension and two separation resources. When the list is editable, a context menu
 * offers delete, hide or unhide, and duplicate. Menu choices, selection, hiding and reordering are
 * posted as ObjectEvents on the shared EventBus.
 */
package com.valroro.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import citrix.android.view.ViewGroup;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.OrderedScrollableItemView;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.o2.api.R;

import java.util.List;

import formula.DocumentLayoutHelper;
import formula.EventBus;
import formula.ImageUtils;
import formula.InfoPopover;
import formula.ActiveCheck;
import formula.NamedIndex;
import formula.ObjectAction;
import formula.ObjectEvent;
import formula.ObjectHolder;
import formula.PlaceholderContainer;
import formula.PopupHost;
import formula.RecordVisitor;
import formula.SlideThumbnail;
import formula.ThumbnailListener;

public class ScrollingSlideList extends OrderedScrollableItemView implements
        RecordVisitor, PopupHost, ThumbnailListener {
    private static EventBus eventBus = EventBus.getInstance();
    /**
     * Must be assigned before drawing, because the visible range is computed from its scroll
     * position and size.
     */
    FullScrollView scrollView;
    private InfoPopover contextMenu = null;
    /**
     * Gates the context menu, its actions and reordering; setParentScrollEnabled switches dragging
     * along with it.
     */
    private boolean editable = true;

    /**
     * Nothing is painted for an item here; its thumbnail views are only positioned.
     */
    @Override
    protected final void drawItem(Canvas canvas, Paint paint, CGRect rect, ActiveCheck state, int index) {
        placeSlide(canvas, paint, rect, index);
    }

    public ScrollingSlideList(Context context, AttributeSet attrs) {
        super(context, attrs);
        contextMenu = new InfoPopover(context, this);
        headerVisible = false;
        setVertical(DocumentLayoutHelper.isLandscape(context));
    }

    public final SlideThumbnail getSlide(int index) {
        return (SlideThumbnail) getItem(index);
    }

    /**
     * Acts only on a real change: the popover's orientation is set opposite to the list's, and an
     * open menu is dismissed rather than left at its old position.
     */
    @Override
    public final void setVertical(boolean vertical) {
        if (vertical != isVertical()) {
            super.setVertical(vertical);
            contextMenu.horizontal = !vertical;

            if (contextMenu.popupWindow.isShowing()) {
                contextMenu.dismiss();
            }
        }
    }

    @Override
    protected final int getBackgroundColor() {
        return citrix.android.content.Context.getResources(getContext()).getColor(
                R.color.o2__slideList_background_color);
    }

    /**
     * Vertical: the height is the preferred length capped by the available height, e.g. 10 rows of
     * 80 px thumbs with 10 px separation give 10 + 90 * 10 = 910, capped to 600. An unspecified
     * width keeps the last measured width and takes the spec height. Horizontal: the width is the
     * total length capped by the available width, but only when the height is specified; otherwise
     * the last measured height is kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        Paint paint = getPaint();

        int measuredHeight;
        if (isVertical()) {
            measuredHeight = (int) ImageUtils.min(getPreferredSize(), height);

            if (widthMode == View.MeasureSpec.UNSPECIFIED) {
                width = getMeasuredWidth();
                measuredHeight = height;
            }
        } else {
            int preferredWidth = (int) ImageUtils.min(measureTotalLength(paint), width);

            if (heightMode == View.MeasureSpec.UNSPECIFIED) {
                measuredHeight = getMeasuredHeight();
            } else {
                width = preferredWidth;
                measuredHeight = height;
            }
        }

        setMeasuredDimension(width, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Thumbnail views are laid out again only when this view's bounds have changed.
        if (changed) {
            layoutSlides();
        }
    }

    /**
     * Registers for SELECT object events, and advanceAnimation removes every registration of this
     * list; accept ignores what it receives.
     */
    public final void stopAnimation() {
        eventBus.register(this, ObjectEvent.class, ObjectAction.SELECT);
    }

    public final void advanceAnimation() {
        eventBus.unregister(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (contextMenu.popupWindow.isShowing()) {
            contextMenu.dismiss();
        }
    }

    public final void setParentScrollEnabled(boolean enabled) {
        editable = enabled;
        dragEnabled = enabled;
    }

    /**
     * The new bar is added as a child of this view, and insertSlide keeps the reference on the
     * thumbnail.
     */
    private ProgressBar createProgressBar() {
        ProgressBar result = new ProgressBar(getContext());
        ViewGroup.addView(this, result);
        return result;
    }

    private ImageView createThumbView() {
        ImageView result = new ImageView(getContext());
        ViewGroup.addView(this, result);
        return result;
    }

    /**
     * A thumbnail already in the list is not added again and gets no new views; only its created
     * flag is reset to true.
     */
    protected final void insertSlide(int index, SlideThumbnail st) {
        List slides = items;

        if (!slides.contains(st)) {
            st.imageView = createThumbView();
            st.progressBar = createProgressBar();
            slides.add(index, st);
        } else {
            st.resetCreated(true);
        }
    }

    @Override
    public final void removeItem(int index) {
        // The thumbnail's child views are removed before super drops the item, and then the rest
        // are laid out again because their positions shift.
        ViewGroup.removeView(this, getSlide(index).imageView);
        ViewGroup.removeView(this, getSlide(index).progressBar);
        super.removeItem(index);
        layoutSlides();
    }

    /**
     * The thumb height is 80/140 of the cross-axis size, so a 140 px wide vertical list gives 80
     * px thumbs.
     */
    private float getThumbSize() {
        return isVertical() ? (float) (getWidth() * 80 / 140) : getHeight() * 80 / 140;
    }

    /**
     * Returns the slide width, 100/140 of the cross-axis size, so slides keep a 5:4 shape; a 140
     * px list gives 100 by 80.
     */
    final float beginDrag() {
        return isVertical() ? (float) (getWidth() * 100 / 140) : getHeight() * 100 / 140;
    }

    /**
     * Vertical rows take the full width, while horizontal items are one slide width plus one
     * horizontal separation.
     */
    @Override
    protected final float measureItem(int index, Paint paint) {
        return isVertical() ? getWidth() : beginDrag() + getHorizontalSeparation();
    }

    /**
     * Vertical: one row's height, thumb plus vertical separation. Horizontal: the full view
     * height.
     */
    @Override
    protected final float getFixedItemSize() {
        return isVertical() ? getThumbSize() + getVerticalSeparation() : getHeight();
    }

    private float getVerticalSeparation() {
        return citrix.android.content.Context.getResources(getContext()).getDimension(
                R.dimen.o2__slide_vertical_separation);
    }

    private float getHorizontalSeparation() {
        return citrix.android.content.Context.getResources(getContext()).getDimension(
                R.dimen.o2__slide_horizontal_separation);
    }

    @Override
    protected final float getPreferredSize() {
        // The vertical length is a leading separation plus one row per item; horizontal returns
        // the current height.
        return isVertical()
            ? getVerticalSeparation() + (getThumbSize() + getVerticalSeparation()) * items.size()
            : getHeight();
    }

    /**
     * The horizontal length is a leading separation plus one slide width and separation per item:
     * height 140, separation 8 and 5 items give 8 + 108 * 5 = 548.
     */
    @Override
    protected final float measureTotalLength(Paint paint) {
        return isVertical()
                ? getWidth()
                : getHorizontalSeparation() +
                    (beginDrag() + getHorizontalSeparation()) * items.size();
    }

    /**
     * Fills the selected item's whole cell with a rounded rect whose gradient runs from the top
     * colour to the bottom colour over the upper half, and CLAMP keeps the lower half in the
     * bottom colour. The shader is cleared afterwards so the label text is not drawn with it.
     */
    private void drawSelection(CGRect bounds, Canvas canvas, Paint paint) {
        CGRect rect;

        if (isVertical()) {
            rect = CGRect.create(0, measureFixedBefore(selectedIndex, paint),
                    bounds.width(), getThumbSize() + getVerticalSeparation());
        } else {
            rect = CGRect.create(measureItemsBefore(selectedIndex, paint), 0,
                    beginDrag() + getHorizontalSeparation(), bounds.height());
        }

        final int fill = getResources().getColor(R.color.o2__selected_slide_color_top);
        final int border = getResources().getColor(R.color.o2__selected_slide_color_bottom);

        paint.setShader(new LinearGradient(0, rect.top, 0, rect.top + rect.height() / 2,
                fill, border, Shader.TileMode.CLAMP));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect, 6, 6, paint);
        paint.setShader(null);
    }

    /**
     * In a vertical list, the label's bottom is level with the thumb's bottom, and its width spans
     * from 0 to 5 px before the slide unless the text is wider. In a horizontal list, the label
     * sits just below the thumb. drawItems draws right-aligned text at the rect's right edge, with
     * the bottom as the baseline.
     */
    private CGRect getLabelRect(CGRect slideRect, Paint paint, String label) {
        float width = paint.measureText(label);
        float height = paint.descent() - paint.ascent();

        float left;
        float top;
        if (isVertical()) {
            left = 0;
            top = slideRect.top + getThumbSize() - height;
            width = Math.max(slideRect.left - 5, width);
        } else {
            left = slideRect.left;
            top = slideRect.top + getThumbSize() + height / 5 - 1;
        }

        return CGRect.create(left, top, width, height);
    }

    private void placeSlide(Canvas canvas, Paint paint, CGRect rect, int index) {
        layoutSlide(rect, index, false);
    }

    private void layoutSlide(CGRect slideRect, int index, boolean front) {
        SlideThumbnail thumb = getSlide(index);

        if (thumb != null && thumb.imageView != null) {
            // front raises the views above their siblings, and drawItems uses it for the dragged
            // slide.
            if (front) {
                thumb.imageView.bringToFront();
                thumb.progressBar.bringToFront();
            }
            thumb.imageView.layout((int) slideRect.left, (int) slideRect.top,
                    (int) slideRect.right, (int) slideRect.bottom);
            ProgressBar spinner = thumb.progressBar;

            if (spinner != null) {
                // The spinner is inset by a sixth on each side, so it fills the middle two thirds:
                // a 120 by 96 slide gets an 80 by 64 spinner.
                float dx = slideRect.width() / 6;
                float dy = slideRect.height() / 6;
                CGRect insetRect = CGRect.inset(slideRect, dx, dy);
                spinner.layout((int) insetRect.left, (int) insetRect.top,
                        (int) insetRect.right, (int) insetRect.bottom);
            }
        }
    }

    /**
     * Centres the slide in its cell. In a 140 px wide vertical list with 10 px separation, each
     * cell is 140 by 90 and each slide 100 by 80, so index 2 lands at left 20 and top 180 + 5 =
     * 185.
     */
    private CGRect getSlideRect(int index) {
        float before = isVertical() ? measureFixedBefore(index, null)
                : measureItemsBefore(index, null);
        float itemWidth = measureItem(index, null);
        float itemHeight = getFixedItemSize();

        float slideWidth = beginDrag();
        float slideHeight = getThumbSize();

        return isVertical()
                ? CGRect.create((itemWidth - slideWidth) / 2,
                        before + (itemHeight - slideHeight) / 2, beginDrag(), getThumbSize())
                : CGRect.create(before + (itemWidth - slideWidth) / 2,
                        (itemHeight - slideHeight) / 2, beginDrag(), getThumbSize());
    }

    /**
     * Uses the same placement as layoutSlide for every item without raising any to the front; each
     * thumbnail must already have its image view.
     */
    public final void layoutSlides() {
        for (int i = 0; i < items.size(); i++) {
            SlideThumbnail thumb = getSlide(i);
            CGRect slideRect = getSlideRect(i);
            thumb.imageView.layout((int) slideRect.left, (int) slideRect.top,
                    (int) slideRect.right, (int) slideRect.bottom);
            ProgressBar spinner = thumb.progressBar;

            if (spinner != null) {
                float dx = slideRect.width() / 6;
                float dy = slideRect.height() / 6;
                CGRect insetRect = CGRect.inset(slideRect, dx, dy);
                spinner.layout((int) insetRect.left, (int) insetRect.top,
                        (int) insetRect.right, (int) insetRect.bottom);
            }
        }
    }

    @Override
    protected final void drawItems(Canvas canvas, Paint paint, CGRect bounds) {
        int count = items.size();
        int first = computeFirstVisible();
        int last = computeLastVisible();

        // Walks the visible range backwards; an empty list gives last -1, so the loop body never
        // runs.
        for (int i = last; i >= first; i--) {
            CGRect slideRect = getSlideRect(i);

            // Each item other than the dragged one gets the selection highlight if it is selected,
            // has its views positioned and gets a 1-based white number label.
            if (i != draggedIndex) {
                if (i == selectedIndex) {
                    drawSelection(bounds, canvas, paint);
                }

                layoutSlide(slideRect, i, false);

                paint.setAntiAlias(true);
                paint.setColor(0xFFFFFFFF);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setTextSize(DocumentLayoutHelper.dpToPx(12, getContext()));
                paint.setTextAlign(Paint.Align.RIGHT);

                String label = Integer.toString(i + 1);
                RectF labelRect = getLabelRect(slideRect, paint, label);
                canvas.drawText(label, labelRect.right, labelRect.bottom, paint);
            } else if (selectedIndex != targetIndex) {
                // The dragged item is laid out at the selected slot's offset plus dragDelta and
                // raised to the front, with no label; while the selection equals the target,
                // nothing is laid out for it.
                float before = isVertical() ? measureFixedBefore(selectedIndex, paint)
                        : measureItemsBefore(selectedIndex, paint);

                if (selectedIndex == draggedIndex) {
                    before += dragDelta;
                }

                CGRect target = CGRect.create(
                        isVertical() ? slideRect.left : getHorizontalSeparation() / 2 + before,
                        isVertical() ? before + getVerticalSeparation() / 2 : slideRect.top,
                        slideRect.width(), slideRect.height());

                layoutSlide(target, i, true);
            }
        }
    }

    @Override
    protected final void onItemInserted(int index) {
        // Posts a DELETE event; setIndex calls this for the delete menu choice.
        eventBus.post(new ObjectEvent(ObjectAction.DELETE, index));
    }

    @Override
    protected final void onItemRemoved(int index) {
        // Posts a DUPLICATE event; setIndex calls this for the duplicate menu choice.
        eventBus.post(new ObjectEvent(ObjectAction.DUPLICATE, index));
    }

    @Override
    public final void setIndex(int index) {
        // Menu choices act on the current selection and are ignored when the list is not editable;
        // unknown ids do nothing.
        if (editable) {
            int selectedIndex = this.selectedIndex;
            if (index == R.id.o2__menu_delete) {
                onItemInserted(selectedIndex);
            } else if (index == R.id.o2__menu_hide) {
                onItemHidden(selectedIndex);
            } else if (index == R.id.o2__menu_unhide) {
                onItemChanged(selectedIndex);
            } else if (index == R.id.o2__menu_duplicate) {
                onItemRemoved(selectedIndex);
            }
        }
    }

    @Override
    protected final void onItemTapped() {
        if (editable) {
            Paint paint = getPaint();
            float thumbX;
            float thumbY;

            // The menu anchor is, vertically, the right edge of the selected row at its middle,
            // and horizontally, the centre of the selected item at the top edge.
            if (isVertical()) {
                thumbX = measureItem(selectedIndex, paint);
                thumbY = measureFixedBefore(selectedIndex, paint) + getFixedItemSize() / 2;
            } else {
                thumbX = measureItemsBefore(selectedIndex, paint) + measureItem(selectedIndex, paint) / 2;
                thumbY = 0;
            }

            PIXEL_POINT point = PIXEL_POINT.create((int) thumbX, (int) thumbY);
            contextMenu.readDisplaySize(point.toPoint());
        }
    }

    @Override
    public final boolean isShowing() {
        // The menu is rebuilt on each call, with hide or unhide chosen from the selected slide's
        // state. It returns true even when the list is not editable and the menu is left empty.
        contextMenu.reset();
        if (editable) {
            NamedIndex delete =
                    new NamedIndex(R.id.o2__menu_delete,
                            citrix.android.content.Context.getString(getContext(), R.string.o2__menu_delete));
            NamedIndex visibility = getSelectedSlide().isHidden()
                    ? new NamedIndex(R.id.o2__menu_unhide,
                            citrix.android.content.Context.getString(getContext(), R.string.o2__menu_unhide))
                    : new NamedIndex(R.id.o2__menu_hide,
                            citrix.android.content.Context.getString(getContext(), R.string.o2__menu_hide));
            NamedIndex duplicate = new NamedIndex(R.id.o2__menu_duplicate,
                    citrix.android.content.Context.getString(getContext(), R.string.o2__menu_duplicate));
            contextMenu.addItem(delete);
            contextMenu.addItem(visibility);
            contextMenu.addItem(duplicate);
        }

        return true;
    }

    public final SlideThumbnail getSelectedSlide() {
        return getSlide(selectedIndex);
    }

    @Override
    public final void accept(ObjectHolder object) {
    }

    @Override
    protected final float measureItemsBefore(int count, Paint paint) {
        // Clamps count to the item count, so an index past the end measures as the whole list: 7
        // with 5 horizontal items of 108 px gives 540.
        count = Math.min(count, items.size());
        return (isVertical() ? getWidth()
                : beginDrag() + getHorizontalSeparation()) * count;
    }

    @Override
    protected final float measureFixedBefore(int count, Paint paint) {
        count = Math.min(count, items.size());
        return (isVertical() ? getThumbSize() + getVerticalSeparation() : getHeight()) * count;
    }

    @Override
    protected final void onSelectionChanged(int index) {
        super.onSelectionChanged(index);
        // The SELECT event is posted after super runs.
        eventBus.post(new ObjectEvent(ObjectAction.SELECT, index));
    }

    @Override
    protected final void onItemHidden(int index) {
        super.onItemHidden(index);
        eventBus.post(new ObjectEvent(ObjectAction.HIDE, index));
    }

    @Override
    protected final void onItemChanged(int index) {
        super.onItemChanged(index);
        eventBus.post(new ObjectEvent(ObjectAction.UNHIDE, index));
    }

    @Override
    protected final void onReorder(int source, int target, boolean pull) {
        // Reorders and posts REORDER with source, target and pull only when the list is editable.
        if (editable) {
            super.onReorder(source, target, pull);
            eventBus.post(new ObjectEvent(ObjectAction.REORDER, source, target, pull));
        }
    }

    @Override
    public final void onThumbnailCreated(SlideThumbnail thumb) {
        // Dims a hidden slide, applies the new image, clears the created flag and redraws.
        ImageView imageView = thumb.imageView;
        setThumbDimmed(thumb.isHidden(), imageView);

        thumb.applyThumbnail();
        thumb.resetCreated(false);
        imageView.invalidate();
    }

    private static void setThumbDimmed(boolean dim, ImageView imageView) {
        // From API 16 the image alpha is halved to 127; older versions set the view alpha to 0.5,
        // and only when it differs.
        if (Build.VERSION.SDK_INT >= 16) {
            imageView.setImageAlpha(dim ? 127 : 255);
        } else {
            final float alpha = dim ? 0.5f : 1;
            if (alpha != imageView.getAlpha()) {
                imageView.setAlpha(alpha);
            }
        }
    }

    public final SlideThumbnail findSlide(PlaceholderContainer slide) {
        // Runs a linear search for the first thumbnail whose slide equals the argument, and
        // returns null if none matches.
        for (Object item : items) {
            SlideThumbnail slideThumbnail = (SlideThumbnail) item;
            if (slideThumbnail.slide.equals(slide)) {
                return slideThumbnail;
            }
        }
        return null;
    }

    /**
     * Cached by computeFirstVisible and read by computeLastVisible, so the two must be called in
     * that order.
     */
    private int firstVisible;
    private int lastVisible;
    private int itemWidth;
    private int itemHeight;
    private int viewportWidth;
    private int viewportHeight;

    public final int computeFirstVisible() {
        itemHeight = (int) getFixedItemSize();
        itemWidth = (int) measureItem(0, null);
        viewportWidth = scrollView.getWidth();
        viewportHeight = scrollView.getHeight();
        if (isVertical()) {
            // Divides the scroll offset by the item size as integers: scrollY 450 with 90 px rows
            // gives 5. The item size must be nonzero.
            firstVisible = scrollView.getScrollY() / itemHeight;
        } else {
            firstVisible = scrollView.getScrollX() / itemWidth;
        }
        return firstVisible;
    }

    public final int computeLastVisible() {
        if (isVertical()) {
            // Adds the number of items that fit in the viewport plus one, capped at the last
            // index: 5 + 600 / 90 + 1 = 12, capped to 9 with 10 items.
            lastVisible = Math.min(firstVisible + viewportHeight / itemHeight + 1, items.size() - 1);
        } else {
            lastVisible = Math.min(firstVisible + viewportWidth / itemWidth + 1, items.size() - 1);
        }
        return lastVisible;
    }
}
