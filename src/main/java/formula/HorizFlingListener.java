/*
 * Starts a fling on a HorizScrollView when a gesture moves more than 5 pixels horizontally in
 * either direction with a horizontal speed above 300.
 */
package formula;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valroro.iphone.HorizScrollView;

public final class HorizFlingListener extends GestureDetector.SimpleOnGestureListener {

    private HorizScrollView scrollView;

    public HorizFlingListener(HorizScrollView scroll) {
        scrollView = scroll;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;

        try {
            float startPos = e1.getX();
            float endPos = e2.getX();

            // Both branches do the same thing. The velocity is negated before startFling, so a
            // leftward fling with velocityX -800 passes 800. Any exception, such as one from a
            // null start event, is swallowed and reported as not handled.
            if (startPos - endPos > 5.0F && Math.abs(velocityX) > 300.0F) {
                scrollView.startTimer();
                scrollView.startFling((int)(-velocityX));
                result = true;

            } else if (endPos - startPos > 5.0F && Math.abs(velocityX) > 300.0F) {
                scrollView.startTimer();
                scrollView.startFling((int)(-velocityX));
                result = true;
            }

        } catch (Exception e) {
        }

        return result;
    }
}
