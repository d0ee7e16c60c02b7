/*
 * Draws a row of text labels at a fixed step inside a HorizScrollView that is its grandparent, and
 * converts between scroll offsets and item indices. The step is getContentWidth() divided by the
 * item count, where the content width adds each label's measured width to a fixed padding.
 * Scrolling, snapping, drawing and measuring all use this same step, so they stay aligned.
 * Selection reports go through notifySelected, which drops a repeat of the current index before
 * the base class listeners are called. The view must sit two levels inside a HorizScrollView
 * before it is attached, scrolled or drawn.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.HorizScrollView;
import com.valroro.o2.api.R;

import java.util.ArrayList;

import formula.ImageUtils;
import formula.WheelScrollListener;

public class HorizWheelView extends SelectionPickerViewBase {
    private static int instanceCount = 0;
    private Paint paint = null;
    /**
     * Fixed height taken from a dimension resource and forced in onMeasure.
     */
    private int controlHeight;

    /**
     * Set by the picker; when not null, it is appended after a space wherever a label is measured
     * or drawn.
     */
    String suffix;

    /**
     * Subtracted from each label's x position in onDraw.
     */
    public int textOffset = 0;
    /**
     * snapPosition compares the origin with this value; origins below it snap without the
     * half-range bias.
     */
    public int anchorIndex = 0;

    /**
     * -1 means nothing has been selected yet, so the first notifySelected always gets through.
     */
    private int selectedPosition = -1;

    /**
     * Remembers which container already has a scroll listener, so re-attaching to the same
     * container does not add a second one.
     */
    private HorizScrollView scrollContainer = null;

    ArrayList items;

    private int getParentWidth() {
        // The grandparent is the scroll container; its width sets where the first label is
        // centred.
        return ((View)this.getParent().getParent()).getWidth();
    }

    public final int indexForScroll(int scrollValue) {
        int itemWidth = getContentWidth() / items.size();
        // Adding half a step before the integer division rounds to the nearest item: with a step
        // of 100, scroll 149 gives (149+50)/100 = 1 and 150 gives 2. The result is then clamped to
        // the last index.
        int index = (scrollValue + (itemWidth / 2)) / itemWidth;
        if (index > items.size() - 1) index = items.size() - 1;
        return index;
    }

    final void scrollToIndex(int index, boolean notifyListeners) {
        // When it is not notifying, it stores the index first, so a later notifySelected for that
        // index returns early and listeners are not called.
        if (!notifyListeners)
            this.selectedPosition = index;
        // The target offset is index × step, e.g. index 3 with a step of 100 scrolls to 300.
        int itemWidth = getContentWidth() / items.size();
        ((HorizScrollView)(this.getParent().getParent())).scrollToOffset(itemWidth * index, 0);
    }

    // Rounds the position to the nearest item boundary when it lies within the snap range.
    public final int snapPosition(int origin, float snapFactor) {
        // son is true when the origin lies left of anchorIndex, which removes the bias below.
        boolean son = false;
        if (origin < anchorIndex)
        {
            son = true;
        }

        int itemWidth = getContentWidth() / items.size();

        int toSnapUp = (int)(itemWidth * snapFactor);
        // The half-range bias shifts the snap window. With a step of 100 and factor 0.2, toSnapUp
        // is 20 and the bias is 10. Origin 305 gives 315%100 = 15 < 20 and snaps to 300, while
        // origin 340 gives 50 and stays at 340.
        int toSnapDown = son ? 0 : toSnapUp / 2;

        int snapLocation = (origin + toSnapDown) % itemWidth;

        int newPosition = origin;

        // abs is needed because % keeps the sign of a negative origin.
        if (Math.abs(snapLocation) < toSnapUp)
        {
            newPosition = ((origin + (itemWidth / 2)) / itemWidth) * itemWidth;
        }

        return newPosition;
    }

    private int getContentWidth() {
        int width = 0;
        for (String str : (ArrayList<String>)items) {
            str = withSuffix(str);
            // Each label with its suffix adds its measured width plus 70 px, truncated to int at
            // every step.
            width = (int)(this.paint.measureText(str) + 70.0f + width);
        }

        // Adds another 70 px per item plus 20 × 70 px. For example, 3 labels 50 px wide give 3 ×
        // 120 + 23 × 70 = 1970, a step of 656.
        return (width + ((items.size() + 20) * 70));
    }

    private String withSuffix(String str) {
        if (this.suffix != null)
            str += " " + this.suffix;
        return str;
    }

    @Override
    protected void onAttachedToWindow() {
        // Compared by reference, so a new listener is added only when the container changes.
        HorizScrollView container = (HorizScrollView)(this.getParent().getParent());
        if (container != this.scrollContainer) {
            this.scrollContainer = container;
            container.addScrollListener(new WheelScrollListener(this, container));
        }

        super.onAttachedToWindow();
    }

    public final String getItem(int index) {
        return (String) items.get(index);
    }

    public final void selectItem(String value, boolean notifyListeners) {
        int index = 0;
        for (String item : (ArrayList<String>)items) {
            // Matches the stored label without its suffix, ignoring case. The first match wins,
            // and no match leaves the wheel where it is.
            if (item.equalsIgnoreCase(value)) {
                scrollToIndex(index, notifyListeners);
                break;
            }
            index++;
        }
    }

    public final void selectPrevious()
    {
        HorizScrollView parent = (HorizScrollView)(this.getParent().getParent());
        // The current index comes from the live scroll position, not from selectedPosition.
        int position = indexForScroll(parent.getScrollX());
        int newPosition = Math.max(position - 1, 0);
        // Scrolls with notifyListeners true, which leaves selectedPosition alone, so the
        // notifySelected that follows reports the step unless the index is unchanged at index 0.
        scrollToIndex(newPosition, true);
        this.notifySelected(newPosition);
    }

    public final void selectNext()
    {
        HorizScrollView parent = (HorizScrollView)(this.getParent().getParent());
        int position = indexForScroll(parent.getScrollX());
        // Clamped to the last index, so stepping past the end repeats the last item.
        int newPosition = Math.min(position + 1, items.size() - 1);
        scrollToIndex(newPosition, true);
        this.notifySelected(newPosition);
    }

    public final void addItem(String str) {
        items.add(str);
    }

    public final void insertItem(int index, String str) {
        items.add(index, str);
    }

    public HorizWheelView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);

        this.setWillNotDraw(false);
        this.paint = new Paint();
        this.paint.setTypeface(Typeface.DEFAULT);
        this.paint.setAntiAlias(true);
        // Text size is 20 dp converted to pixels for this device.
        this.paint.setTextSize(ImageUtils.dpToPx(context, 20.0f));
        this.controlHeight = (int)citrix.android.content.Context.getResources(context).getDimension(R.dimen.o2__infopopover_control_height);

        this.items = new ArrayList();
    }

    @Override
    public final void notifySelected(int selection)
    {
        // Drops a repeat of the current selection, so scroll events that settle on the same index
        // do not call listeners again.
        if (this.selectedPosition == selection)
            return;
        this.selectedPosition = selection;
        super.notifySelected(selection);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int widthStep = this.getContentWidth() / items.size();
        CGRect rect = CGRect.create(0.0f, 0.0f, this.getWidth(), this.getHeight());
        this.paint.setColor(Color.BLACK);
        this.paint.setStyle(Paint.Style.STROKE);
        // The first label is centred at half the scroll container's width, so index 0 sits in the
        // middle when scrollX is 0.
        int x = this.getParentWidth() / 2;
        // ascent is negative, so the baseline falls below the vertical middle by half the text's
        // ascent.
        int y = (int)((rect.height() - this.paint.ascent()) / 2.0F);

        for (String text : (ArrayList<String>)items)
        {
            text = withSuffix(text);
            canvas.drawText(text, x - this.paint.measureText(text) / 2.0f - textOffset, y, this.paint);
            x += widthStep;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Only UNSPECIFIED mode changes the width, to the content width plus half a step; AT_MOST
        // and EXACTLY keep the spec size.
        if (widthMode != MeasureSpec.AT_MOST && widthMode != MeasureSpec.EXACTLY && widthMode == MeasureSpec.UNSPECIFIED)
            width = this.getContentWidth() + (this.getContentWidth() / items.size()) / 2;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured height is always controlHeight, whatever the height spec says.
        this.setMeasuredDimension(width, this.controlHeight);
        // The LinearLayout params are replaced only when they are missing or differ, which avoids
        // setting new params on every measure pass.
        if (this.getLayoutParams() == null || this.getLayoutParams().width != width || this.getLayoutParams().height != this.controlHeight)
            this.setLayoutParams(new LinearLayout.LayoutParams(width, this.controlHeight));
    }
}
