/*
 * Timer callback that keeps a horizontal wheel view in step with its scroll view. On each tick it
 * animates the scroll toward a snapped position and reports the index under the current offset; on
 * finish it stores the gap between the snapped and current offsets, records the offset, and
 * redraws.
 */
package formula;

import com.valroro.infopopover.HorizWheelView;
import com.valroro.iphone.HorizScrollView;

public final class WheelScrollListener implements TimerCallback {
    private HorizWheelView wheelView;
    private HorizScrollView scrollView;

    public WheelScrollListener(HorizWheelView wheelView, HorizScrollView scrollView) {
        this.wheelView = wheelView;
        this.scrollView = scrollView;
    }

    @Override
    public final void onFinish() {
        int scrollX = this.scrollView.getScrollX();
        int snapped = this.wheelView.snapPosition(scrollX, 0.5F);
        // Example: snapped at 120 with scrollX at 100 gives a textOffset of 20; snapPosition gets
        // 0.5 here and 1.0 in onTick.
        this.wheelView.textOffset = snapped - scrollX;
        this.wheelView.anchorIndex = scrollX;
        this.wheelView.invalidate();
    }

    @Override
    public final void onTick() {
        int scrollX = this.scrollView.getScrollX();
        int snapped = this.wheelView.snapPosition(scrollX, 1.0F);
        this.scrollView.animateScrollTo(snapped, 0);
        // The index comes from the scroll offset read before the animation starts, not from the
        // snapped target.
        int index = this.wheelView.indexForScroll(scrollX);
        this.wheelView.notifySelected(index);
    }
}
