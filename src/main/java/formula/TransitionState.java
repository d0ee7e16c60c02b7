/*
 * Record of one view's RotatedMaskTransition run: the masked copy, the SingleSlideView it was
 * added to, its mask and snapshot bitmaps, and the MaskAnimation, used for cleanup and cancelling.
 */
package formula;

import android.graphics.Bitmap;

import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

final class TransitionState {

    public MaskedImageView maskedView;
    public SingleSlideView container;
    public Bitmap maskBitmap;
    public Bitmap snapshot;
    public MaskAnimation animation;

    private TransitionState(RotatedMaskTransition rotatedmasktransition) {
    }

    TransitionState(RotatedMaskTransition rotatedmasktransition, byte byte0) {
        this(rotatedmasktransition);
    }
}
