package formula;

import android.graphics.Point;

import com.valroro.iphone.FullScrollView;

/**
 * Receives the zoom gestures of a {@link FullScrollView}.
 */

public interface ZoomCallback {
    void beginZoom(FullScrollView scrollView);

    /**
     * Gets the final scale after the gesture's last clamped step.
     */
    void endZoom(FullScrollView scrollView, float scale);

    void applyZoom(float scale);

    float getZoom();

    void resetZoom();

    void setAnchor(Point anchor);
}
