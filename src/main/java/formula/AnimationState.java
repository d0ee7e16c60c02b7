/*
 * Per-view record that MaskedSlideEffect keeps so onViewHidden and cancelAnimation can find the
 * overlay, its container, the pooled bitmaps and the animator set.
 */
package formula;

import android.animation.AnimatorSet;
import android.graphics.Bitmap;

import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

final class AnimationState {
    public Bitmap startBitmap;
    public MaskedImageView maskedView;
    public Bitmap endBitmap;
    public SingleSlideView slideView;
    public AnimatorSet animatorSet;
}
