/*
 * Polls a HorizScrollView every 100 ms for up to 10 s. Once the view has stopped scrolling, it
 * calls stopTimer and fires the scroll end.
 */
package formula;

import com.valroro.iphone.HorizScrollView;

public final class ScrollSnapTimer extends EmptyTimer {

    private HorizScrollView scrollView;

    public ScrollSnapTimer(HorizScrollView scroll, long del, long tick) {
        // The del and tick arguments are ignored; the fixed values are always used.
        super(10000L, 100L);
        scrollView = scroll;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onTick() {
        if (!scrollView.isScrolling()) {
            scrollView.stopTimer();
            HorizScrollView.fireScrollEnd(scrollView);
        }
    }
}
