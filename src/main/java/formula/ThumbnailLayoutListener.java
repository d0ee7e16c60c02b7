package formula;

import android.view.View;

import com.valroro.presentation.SingleSlideView;

/**
 * Waits for a slide view that was mid-layout: once its layout is done, the listener removes itself
 * and the thumbnail is drawn from the view.
 */
final class ThumbnailLayoutListener implements View.OnLayoutChangeListener {
    private final SlideThumbnail thumbnail;

    ThumbnailLayoutListener(SlideThumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        view.removeOnLayoutChangeListener(this);
        thumbnail.updateThumbnail((SingleSlideView) view);
    }
}
