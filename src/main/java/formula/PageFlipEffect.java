/*
 * Runs a page-flip style effect without a ViewPropertyAnimator. createAnimator draws the view into
 * a pooled bitmap, hides the view, and puts a MaskedImageView overlay into the parent showing a
 * rotated copy. A HalfWipeAnimation then runs on that overlay. The overlay, bitmaps and animation
 * are kept per view in activeAnimations. onViewHidden removes and releases them and sets the final
 * visibility, and cancelAnimation cancels the running animation.
 */
package formula;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

import java.util.HashMap;

public final class PageFlipEffect extends DirectionalTransition {
    /**
     * Maps each target view to its EffectState while the overlay exists; onViewHidden removes the
     * entry.
     */
    private HashMap activeAnimations = new HashMap();
    private Bitmap startBitmap;
    private Bitmap endBitmap;

    @Override
    public final int getBaseFlags() {
        // -1073741824 is 0xC0000000, so both the entrance and exit bits are present in the base
        // flags.
        return -1073741824;
    }

    @Override
    public final int getOrFlags() {
        return 0;
    }

    @Override
    protected final ViewPropertyAnimator createAnimator(View targetView) {
        // The parent must be a SingleSlideView; if there is no parent, nothing is drawn and the
        // view stays as it is.
        SingleSlideView parentView = (SingleSlideView)targetView.getParent();
        if (parentView != null) {
            // Integer.MIN_VALUE tests the 0x80000000 bit, which marks an exit effect.
            boolean exit = (this.transitionFlags & Integer.MIN_VALUE) != 0;
            this.startBitmap = BitmapPool.obtain((Bitmap) null, targetView.getWidth(), targetView.getHeight());
            Canvas sourceCanvas = new Canvas(this.startBitmap);
            targetView.draw(sourceCanvas);
            targetView.setVisibility(View.INVISIBLE);
            float viewRotation = targetView.getRotation();
            Matrix matrix = new Matrix();
            matrix.setRotate(viewRotation, 0.0F, 0.0F);
            // Rotating through a matrix yields a bitmap sized to the rotated bounds. For example,
            // a 100x50 view rotated 90 degrees gives 50x100, which is why the later sizes come
            // from rotatedBitmap.
            Bitmap rotatedBitmap = Bitmap.createBitmap(this.startBitmap, 0, 0, targetView.getWidth(), targetView.getHeight(), matrix, true);
            int bitmapWidth = rotatedBitmap.getWidth();
            int bitmapHeight = rotatedBitmap.getHeight();
            Paint whitePaint = ImageUtils.obtainTextPaint();
            // The mask bitmap is filled over its full area using the paint from
            // ImageUtils.obtainTextPaint.
            this.endBitmap = BitmapPool.obtain((Bitmap) null, bitmapWidth, bitmapHeight);
            Canvas overlayCanvas = new Canvas(this.endBitmap);
            overlayCanvas.drawRect(0.0F, 0.0F, (float)bitmapWidth, (float)bitmapHeight, whitePaint);
            MaskedImageView maskedImageView = new MaskedImageView(targetView.getContext());
            maskedImageView.setBackgroundColor(0);
            maskedImageView.setMaskParams(this.endBitmap, 0, 0, bitmapWidth, bitmapHeight, false, false, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bitmapWidth, bitmapHeight);
            maskedImageView.setLayoutParams(layoutParams);
            parentView.addView(maskedImageView);
            // The overlay is laid out over the target's own bounds, even though its layout params
            // use the rotated size.
            maskedImageView.layout(targetView.getLeft(), targetView.getTop(), targetView.getRight(), targetView.getBottom());
            maskedImageView.setImageBitmap(rotatedBitmap);
            HalfWipeAnimation halfWipeAnimation = new HalfWipeAnimation(maskedImageView, exit);
            halfWipeAnimation.setDuration((long)this.duration);
            halfWipeAnimation.setStartOffset((long)this.startDelay);
            halfWipeAnimation.setAnimationListener(new PageFlipListener(this, this, targetView));
            EffectState effectState = new EffectState(this, (byte)0);
            effectState.overlay = maskedImageView;
            effectState.parent = parentView;
            // Both pooled bitmaps are recorded so onViewHidden can return them to BitmapPool.
            effectState.startBitmap = this.endBitmap;
            effectState.endBitmap = this.startBitmap;
            effectState.animation = halfWipeAnimation;
            this.activeAnimations.put(targetView, effectState);
            maskedImageView.startAnimation(halfWipeAnimation);
        }

        // Returns null because the animation runs on the overlay, not through a
        // ViewPropertyAnimator.
        return null;
    }

    @Override
    public final void onViewHidden(View targetView) {
        // Exit effects leave the view invisible; all others leave it visible.
        targetView.setVisibility((this.transitionFlags & Integer.MIN_VALUE) != 0 ? View.INVISIBLE : View.VISIBLE);
        EffectState effectState = (EffectState)this.activeAnimations.get(targetView);
        if (effectState != null) {
            if (effectState.parent != null) {
                effectState.parent.removeView(effectState.overlay);
            }

            // The overlay is recycled after it is removed from the parent, and the entry is
            // dropped so the same view can flip again.
            effectState.overlay.recycle();
            effectState.overlay = null;
            BitmapPool.release(effectState.startBitmap);
            BitmapPool.release(effectState.endBitmap);
            this.activeAnimations.remove(targetView);
        }

        super.onViewHidden(targetView);
    }

    /**
     * Clears any animation on the target and cancels the HalfWipeAnimation on its overlay; the
     * overlay is not removed here.
     */
    final void cancelAnimation(BaseOfficeDocumentFrameView targetView, boolean reposition, boolean doTransition) {
        super.cancelAnimation(targetView, reposition, doTransition);
        targetView.clearAnimation();
        if (this.activeAnimations.containsKey(targetView)) {
            EffectState effectState = (EffectState)this.activeAnimations.get(targetView);
            if (effectState.animation != null) {
                effectState.animation.cancel();
            }
        }

    }
}
