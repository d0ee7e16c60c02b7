/*
 * Holds what PageFlipEffect creates for one view, so the overlay and pooled bitmaps can later be
 * removed, released or cancelled.
 */
package formula;

import android.graphics.Bitmap;

import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

final class EffectState {
    public SingleSlideView parent;
    public MaskedImageView overlay;
    public Bitmap startBitmap;
    public Bitmap endBitmap;
    public HalfWipeAnimation animation;

    private EffectState(PageFlipEffect effect) {
    }

    EffectState(PageFlipEffect effect, byte unused) {
        this(effect);
    }
}
