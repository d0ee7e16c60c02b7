/*
 * Per-view record of a masked wipe. It holds the overlay and the SingleSlideView it was added to,
 * both pool bitmaps to return, and the animation to cancel.
 */
package formula;

import android.graphics.Bitmap;

import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

final class MaskedBitmapState
{
    public Bitmap maskBitmap;
    public SingleSlideView parent;
    public MaskedImageView overlay;
    public Bitmap snapshotBitmap;
    public StripeWipeAnimation animation;

    private MaskedBitmapState(final MaskedBitmapEffect effect) {
    }

    MaskedBitmapState(final MaskedBitmapEffect effect, final byte b) {
        this(effect);
    }
}
