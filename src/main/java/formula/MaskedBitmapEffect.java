/*
 * Replaces a view with a masked snapshot of itself for a stripe wipe. createAnimator draws the
 * view into a pooled bitmap, hides the view and rotates the snapshot by the view's rotation. The
 * rotated snapshot is shown in a MaskedImageView added to the parent SingleSlideView, and
 * StripeWipeAnimation rewrites that view's mask on each frame. The overlay, its parent, both pool
 * bitmaps and the animation are kept per view in a MaskedBitmapState. onViewHidden sets the view's
 * final visibility, removes and recycles the overlay and returns both bitmaps to the pool, while
 * cancelAnimation only cancels the animation.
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

public final class MaskedBitmapEffect extends DirectionalTransition {
    /**
     * These two fields hold only the most recent view's bitmaps. Each state keeps its own
     * references, and those are the ones recycled.
     */
    private Bitmap maskBitmap;
    private HashMap states;
    private Bitmap snapshotBitmap;
    
    public MaskedBitmapEffect() {
        this.states = new HashMap();
    }
    
    @Override
    public final int getBaseFlags() {
        return 0xC0000000;
    }
    
    @Override
    public final int getOrFlags() {
        return 0;
    }
    
    @Override
    protected final ViewPropertyAnimator createAnimator(final View view) {
        // The cast expects the parent to be a SingleSlideView. A view without a parent gets no
        // animation and still returns null.
        final SingleSlideView singleSlideView = (SingleSlideView)view.getParent();
        if (singleSlideView != null) {
            // The top bit of transitionFlags selects the reverse wipe, and in onViewHidden it also
            // leaves the view invisible at the end.
            final boolean b = (this.transitionFlags & 0x80000000) != 0x0;
            this.snapshotBitmap = BitmapPool.obtain((Bitmap)null, view.getWidth(), view.getHeight());
            final Canvas canvas = new Canvas(this.snapshotBitmap);
            view.draw(canvas);
            // 4 is View.INVISIBLE. The view is hidden only after it has been drawn into the
            // snapshot, so only the overlay shows during the wipe.
            view.setVisibility(4);
            final float rotation = view.getRotation();
            final Matrix matrix = new Matrix();
            matrix.setRotate(rotation, 0.0f, 0.0f);
            // Rotating about the origin with filtering yields a bitmap sized to the rotated
            // bounds, so a 200 by 100 view at 90 degrees gives 100 by 200. The mask therefore uses
            // this bitmap's size, not the view's.
            final Bitmap bitmap = Bitmap.createBitmap(this.snapshotBitmap, 0, 0, view.getWidth(), view.getHeight(), matrix, true);
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            final Paint obtainTextPaint = ImageUtils.obtainTextPaint();
            this.maskBitmap = BitmapPool.obtain((Bitmap)null, width, height);
            new Canvas(this.maskBitmap).drawRect(0.0f, 0.0f, (float)width, (float)height, obtainTextPaint);
            // The rotated snapshot is shown in an overlay whose mask is animated
            final MaskedImageView maskedImageView = new MaskedImageView(view.getContext());
            maskedImageView.setBackgroundColor(0);
            maskedImageView.setMaskParams(this.maskBitmap, 0, 0, width, height, false, false, null);
            maskedImageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            singleSlideView.addView(maskedImageView);
            // Laid out over the view's own bounds, which can differ from the rotated size given in
            // the layout params.
            maskedImageView.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            maskedImageView.setImageBitmap(bitmap);
            final StripeWipeAnimation stripeWipeAnimation = new StripeWipeAnimation(maskedImageView, b);
            stripeWipeAnimation.setDuration((long)this.duration);
            stripeWipeAnimation.setStartOffset((long)this.startDelay);
            stripeWipeAnimation.setAnimationListener(new MaskedBitmapAnimationListener(this, this, view));
            final MaskedBitmapState tag = new MaskedBitmapState(this, (byte)0);
            tag.overlay = maskedImageView;
            tag.parent = singleSlideView;
            tag.maskBitmap = this.maskBitmap;
            tag.snapshotBitmap = this.snapshotBitmap;
            tag.animation = stripeWipeAnimation;
            this.states.put(view, tag);
            maskedImageView.startAnimation(stripeWipeAnimation);
        }
        return null;
    }
    
    @Override
    public final void onViewHidden(final View view) {
        view.setVisibility((this.transitionFlags & 0x80000000) != 0x0 ? 4 : 0);
        final MaskedBitmapState maskedBitmapState = (MaskedBitmapState)this.states.get(view);
        if (maskedBitmapState != null) {
            if (maskedBitmapState.parent != null) {
                maskedBitmapState.parent.removeView(maskedBitmapState.overlay);
            }
            maskedBitmapState.overlay.recycle();
            maskedBitmapState.overlay = null;
            BitmapPool.recycle(maskedBitmapState.maskBitmap);
            BitmapPool.recycle(maskedBitmapState.snapshotBitmap);
            this.states.remove(view);
        }
        super.onViewHidden(view);
    }
    
    @Override
    final void cancelAnimation(final BaseOfficeDocumentFrameView baseOfficeDocumentFrameView, final boolean b, final boolean b2) {
        super.cancelAnimation(baseOfficeDocumentFrameView, b, b2);
        baseOfficeDocumentFrameView.clearAnimation();
        if (this.states.containsKey(baseOfficeDocumentFrameView)) {
            final MaskedBitmapState maskedBitmapState = (MaskedBitmapState)this.states.get(baseOfficeDocumentFrameView);
            if (maskedBitmapState.animation != null) {
                maskedBitmapState.animation.cancel();
            }
        }
    }
}
