/*
 * Holds what ViewRevealTransition keeps per revealed view, so it can cancel the sweep, detach the
 * mask view and recycle both bitmaps.
 */
package formula;

import android.graphics.Bitmap;

import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

final class RevealState {
    public SingleSlideView parentView;
    public MaskedImageView maskView;
    public RadialSweepAnimation animation;
    public Bitmap maskBitmap;
    public Bitmap snapshot;
}
