/*
 * Manages a caret for a text scroll view: a line view that blinks while visible and a popup just
 * below it that fades after a delay. computeSelectionRect turns a text cursor into the caret
 * rectangle, and showHandleAt uses that rectangle to place both views. Each timer start cancels
 * the timer held before it, and ensureHandleView must create the handle view before the visibility
 * methods run.
 */
package formula;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.iphone.TEXT_POINT;
import com.valroro.wordprocessor.CoreTextScrollView;

/**
 * Owns the caret line view (handleView) and a popup, with a fade timer for the popup and a blink
 * timer for the caret.
 */
public final class SelectionPopover {
    private final CoreTextScrollView scrollView;
    public boolean visible;
    private EmptyTimer fadeTimer;
    public DocumentEditor2 selection;
    private final PIXEL_POINT dragOffset = new PIXEL_POINT(0, 0);
    private boolean cursorShown;
    private SelectionHandleView handleView;
    public SelectionHandleView2 popup;

    public final float topPadding;
    public final float bottomPadding;
    private EmptyTimer blinkTimer;

    public SelectionPopover(CoreTextScrollView scrollView, Context context) {
        this.scrollView = scrollView;

        ensurePopup(context);

        topPadding = popup.getHandleWidth();
        bottomPadding = popup.getHandleHeight();
    }

    /**
     * The handle view is created lazily and hidden, so the caret stays off screen until setVisible
     * shows it.
     */
    public final SelectionHandleView ensureHandleView(Context context) {
        if (handleView == null) {
            handleView = new SelectionHandleView(context);
            handleView.setVisibility(View.INVISIBLE);
        }
        return handleView;
    }

    /**
     * Needs an existing handle view: it is detached from its parent, and both it and the popup are
     * dropped, so ensureHandleView must run again before the handle is used.
     */
    public final void reset() {
        cursorShown = false;
        visible = false;

        ViewGroup group = (ViewGroup) handleView.getParent();
        if (group != null)
            citrix.android.view.ViewGroup.removeView(group, handleView);
        handleView = null;
        popup = null;
    }

    private SelectionHandleView2 ensurePopup(Context context) {
        if (popup == null) {
            popup = new SelectionHandleView2(context, scrollView, HandleKind.MIDDLE);
        }
        return popup;
    }

    /**
     * Restarting the fade timer here makes the popup fade 4000 after the latest refresh, not after
     * the first one.
     */
    public final void refresh() {
        popup.updatePosition();

        startFadeTimer();
    }

    /**
     * The pending fade is cancelled too, so it cannot animate a popup that has already been
     * dismissed.
     */
    public final void dismiss() {
        popup.popup.dismiss();

        cancelFadeTimer();
    }

    public final void cancelFadeTimer() {
        if (fadeTimer != null) {
            fadeTimer.cancel();
            fadeTimer = null;
        }
    }

    private void startFadeTimer() {
        cancelFadeTimer();

        if (popup != null) {
            fadeTimer = new PopoverFadeTimer(this, 4000, 4000);
            fadeTimer.start();
        }
    }

    private void cancelBlinkTimer() {
        if (blinkTimer != null) {
            blinkTimer.cancel();
            blinkTimer = null;
        }
    }

    private void startBlinkTimer() {
        cancelBlinkTimer();
        blinkTimer = new CursorBlinkTimer(this, Long.MAX_VALUE, 500);
        blinkTimer.start();
    }

    /**
     * Acts only when the value changes. Showing restarts the blink timer; hiding stops it and
     * dismisses the popup, which also cancels the popup's fade.
     */
    public final void setVisible(boolean newValue) {
        if (visible != newValue) {
            visible = newValue;
            handleView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

            cancelBlinkTimer();
            if (visible)
                startBlinkTimer();
            else
                dismiss();
        }
    }

    final void toggleCursor() {
        cursorShown = !cursorShown;
        handleView.setVisibility(cursorShown ? View.VISIBLE : View.INVISIBLE);
    }

    public final void hideHandle() {
        cursorShown = false;
        handleView.setVisibility(View.INVISIBLE);
    }

    private PIXEL_RECT computeRect(TextCursor cursor) {
        return computeSelectionRect(cursor, selection, scrollView);
    }

    /**
     * Returns an empty rect when no page holds the cursor. Otherwise the rect is centered on the
     * caret point, moved down by its page's offset, with selectionOffset as its width and the
     * caret height as its height.
     */
    public static PIXEL_RECT computeSelectionRect(TextCursor cursor, DocumentEditor2 selection, CoreTextScrollView scrollView) {
        PIXEL_RECT pixel_rect = PIXEL_RECT.empty2();
        PageLayout page = selection.findPageForPosition(cursor, selection.sticky);
        if (page != null) {
            TEXT_POINT text_point = selection.getPointAt(cursor, selection.sticky, selection.sticky);
            boolean pendingWrap = selection.pendingWrap;
            PIXEL_POINT caretPoint = PIXEL_POINT.obtain(scrollView.toPoints(text_point.x), (float) (scrollView.toPoints(text_point.y) + scrollView.getPageOffset(page.sectionIndex)));
            float caretHeight = DocumentLayoutHelper.getCaretHeight(cursor, page, pendingWrap);
            float caretDescent = DocumentLayoutHelper.getCaretDescent(cursor, page, pendingWrap);
            float lineHeight = DocumentLayoutHelper.getLineHeightAtCursor(cursor, page, pendingWrap);
            float lineDescent = DocumentLayoutHelper.getLineDescent(cursor, page, pendingWrap);
            float caretHeightPoints = scrollView.toPoints(caretHeight);
            float caretDescentPoints = scrollView.toPoints(caretDescent);
            float heightPoints = scrollView.toPoints(lineHeight);
            float descentPoints = scrollView.toPoints(lineDescent);

            // The baseline is the caret y plus the line height minus the line descent, and the top
            // is the baseline minus the caret height less the caret descent. With y 100, line
            // height 20, line descent 4, caret height 12 and caret descent 3, the baseline is 116,
            // the top 107 and the bottom 119.
            float top = heightPoints + caretPoint.y - descentPoints;
            top -= caretHeightPoints - caretDescentPoints;

            float selectionOffset = scrollView.getSelectionOffset();
            pixel_rect.set(caretPoint.x - selectionOffset / 2, top, caretPoint.x + selectionOffset / 2, caretHeightPoints + top);
        }

        return pixel_rect;
    }

    /**
     * The rect changes in place, so the handle takes it first. The rect then moves down by its own
     * height and takes the popup's handle height, which puts the popup right under the caret.
     */
    public final void showHandleAt(TextCursor cursor, float offsetX) {
        PIXEL_RECT pixel_rect = computeRect(cursor);
        pixel_rect.offset(offsetX, 0);
        handleView.setRect(pixel_rect);

        pixel_rect.offset(0, pixel_rect.height());

        pixel_rect.set(pixel_rect.left, pixel_rect.top, pixel_rect.right, pixel_rect.top + popup.getHandleHeight());
        popup.setBounds(pixel_rect);
    }

    /**
     * Hit-tests the shown popup's bounds, inset by 4 at the left and top, with width and height
     * each reduced by 8. While dragging, a hit stores the offset to the area's center x and
     * quarter-height y, and a miss sets it to zero. When the popup is hidden, it returns false.
     */
    public final boolean updateDrag(PIXEL_POINT p, boolean dragging) {
        boolean inside;
        if (popup.popup.isShowing()) {
            float inset = 4;
            PIXEL_RECT pixel_rect = PIXEL_RECT.create3(popup.bounds.left + inset, popup.bounds.top + inset, popup.getWidth() - (8), popup.getHeight() - (8));
            inside = pixel_rect.contains(p.x, p.y);
            if (dragging) {
                if (inside) {
                    dragOffset.x = pixel_rect.centerX() - p.x;
                    dragOffset.y = (pixel_rect.top + pixel_rect.height() / 4) - p.y;
                } else {
                    dragOffset.x = 0;
                    dragOffset.y = 0;
                }
            }
            return inside;
        }
        return false;
    }
}
