/*
 * Feeds each touch to the scroll view's gesture detector first.
 */
package formula;

import android.view.MotionEvent;
import android.view.View;

import com.valroro.iphone.HorizScrollView;

public final class HorizScrollTouchListener implements View.OnTouchListener {

    private HorizScrollView scrollView;

    public HorizScrollTouchListener(HorizScrollView scroll) {
        scrollView = scroll;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean eventConsumed = true;

        if (!HorizScrollView.getGestureDetector(scrollView).onTouchEvent(event)) {
            // If the detector ignores the event, action 1 (UP) or 3 (CANCEL) still fires the
            // scroll end and counts as consumed. Other actions fall through as not consumed.
            if (event.getAction() != 1 && event.getAction() != 3) {
                eventConsumed = false;

            } else {
                HorizScrollView.fireScrollEnd(scrollView);
            }
        }

        return eventConsumed;
    }
}
