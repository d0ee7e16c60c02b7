/*
 * Per-view state for TextureCrossfadeAnimator: setupTextures fills in the bitmaps and view, and
 * createAnimator adds the effect and renderer.
 */
package formula;

import android.graphics.Bitmap;
import android.view.View;

final class TextureCrossfadeHolder {
    public Bitmap fromBitmap;
    public Bitmap toBitmap;
    public View view;
    public PageEffect effect;
    public GLViewAnimationRenderer renderer;

    private TextureCrossfadeHolder(TextureCrossfadeAnimator holdee) {
    }

    TextureCrossfadeHolder(TextureCrossfadeAnimator holdee, byte unused) {
        this(holdee);
    }
}
