/*
 * Applies pinch gestures to a FullScrollView. On begin, the scale is loaded from the zoom
 * callback. Each step multiplies the scale by the gesture factor, clamps it, and keeps the scroll
 * position inside the scaled content. On end, the callback receives the final scale.
 */
package formula;

import android.view.ScaleGestureDetector;
import android.view.View;

import com.valroro.iphone.FullScrollView;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private FullScrollView zoomableView;
    private FullScrollView scrollView;

    public ZoomScaleListener(FullScrollView view, FullScrollView scroll) {
        zoomableView = view;
        scrollView = scroll;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        zoomableView.zoomScale = (zoomableView.zoomScale * detector.getScaleFactor());
        // Clamped to the range from minZoomScale to maxZoomScale. For example, with max 4, scale
        // 3.5 and factor 1.2 give 4.2, which is stored as 4.
        zoomableView.zoomScale = Math.max(zoomableView.minZoomScale, Math.min(zoomableView.zoomScale, zoomableView.maxZoomScale));
        View child = zoomableView.getChildAt(0);
        int scaledWidth = (int) (child.getWidth() * child.getScaleX());
        int scaledHeight = (int) (child.getScaleY() * child.getHeight());
        int viewWidth = scrollView.getWidth();
        int viewHeight = scrollView.getHeight();
        // Scroll is bounded by the content size, from the child's current scale, minus the view
        // size. For example, content 600 in a view of 800 gives a bound of -200, which max raises
        // to 0.
        int newScrollX = Math.max(0, Math.min(scrollView.scrollPosX, scaledWidth-viewWidth));
        int newScrollY = Math.max(0, Math.min(scrollView.scrollPosY, scaledHeight-viewHeight));
        scrollView.refreshScroll();
        scrollView.scrollTo(newScrollX, newScrollY);
        if (zoomableView.zoomCallback != null) {
            zoomableView.zoomCallback.applyZoom(zoomableView.zoomScale);
        }
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        if (zoomableView.zoomCallback != null) {
            zoomableView.zoomScale = zoomableView.zoomCallback.getZoom();
            zoomableView.zoomCallback.beginZoom(scrollView);
        }
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        if (zoomableView.zoomCallback != null) {
            zoomableView.zoomCallback.endZoom(scrollView, zoomableView.zoomScale);
        }
        scrollView.refreshScroll();
    }
}
