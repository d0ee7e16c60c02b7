/*
 * Reveals a view with a radial sweep instead of a ViewPropertyAnimator: createAnimator snapshots
 * the view, hides it and lays a MaskedImageView holding the rotated snapshot over it, driven by a
 * RadialSweepAnimation. Each view's mask view, bitmaps and animation are kept in a map, so a
 * repeated call, onViewHidden or cancelAnimation can find them. onViewHidden sets the final
 * visibility and removes the mask.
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

public final class ViewRevealTransition extends DirectionalTransition {


    @Override
    public final int getBaseFlags() {
        return 0xC0000000;
    }

    @Override
    public final int getOrFlags() {
        return 0;
    }

    /**
     * An entry lives from createAnimator until onViewHidden or a later createAnimator call for the
     * same view.
     */
    private HashMap<View,RevealState> states = new HashMap<View,RevealState>();
    /**
     * These hold only the latest call's bitmaps; removeMask recycles the copies kept per view in
     * RevealState.
     */
    private Bitmap maskBitmap;
    private Bitmap snapshot;
    

    @Override
    protected final ViewPropertyAnimator createAnimator(View viewUnchecked) {
        final View view = viewUnchecked;

        SingleSlideView slideView = (SingleSlideView)view.getParent();

        // A view without a parent gets no mask; a parent of another type makes the cast throw
        // ClassCastException.
        if (slideView!=null) {

            // Bit 0x80000000 of transitionFlags selects the inverted sweep.
            final boolean invert = (transitionFlags & 0x80000000)!=0;

            // copy snapshot;
            snapshot = BitmapPool.obtain(null, view.getWidth(), view.getHeight());
            // The snapshot is drawn before the view is hidden, so it holds the view's current
            // content.
            view.draw(new Canvas(snapshot));
            view.setVisibility(View.INVISIBLE);

            // Copy the view's rotation directly from the view
            float rotation = view.getRotation();

            // Build transformation matrix. Rotation is around top-left
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation,0,0);

            // Build transformed bitmap
            Bitmap bitmap = Bitmap.createBitmap(snapshot, 0, 0, view.getWidth(), view.getHeight(), matrix, true);
            final int destWidth = bitmap.getWidth();
            final int destHeight = bitmap.getHeight();
            Paint maskPaint = ImageUtils.obtainTextPaint();

            maskBitmap = BitmapPool.obtain(null, destWidth, destHeight);
            Canvas maskCanvas = new Canvas(maskBitmap);

            maskCanvas.drawRect(0, 0, destWidth, destHeight, maskPaint);

            MaskedImageView maskView = new MaskedImageView(view.getContext());
            maskView.setBackgroundColor(0);
            maskView.setMaskParams(maskBitmap, 0, 0, destWidth, destHeight, false, false,null);
            maskView.setLayoutParams(new FrameLayout.LayoutParams(destWidth, destHeight));

            slideView.addView(maskView);
            maskView.layout(view.getLeft(),view.getTop(),view.getRight(),view.getBottom());

            // set view bitmap
            maskView.setImageBitmap(bitmap);

            // Start animation
            RadialSweepAnimation radialAnimation = new RadialSweepAnimation(maskView, invert);
            radialAnimation.setDuration((long) duration);
            radialAnimation.setStartOffset((long) startDelay);

            radialAnimation.setAnimationListener(new RevealEndListener(this, this, view));

            // remember info
            RevealState observer = new RevealState();
            observer.maskView = maskView;
            observer.parentView = slideView;
            observer.maskBitmap = maskBitmap;
            observer.snapshot = snapshot;
            observer.animation = radialAnimation;

            // Only one mask per view is kept: a replaced entry is detached and recycled before the
            // new sweep starts.
            RevealState previous = states.put(view, observer);
            if (previous!=null) {
                removeMask(previous);
            }

            maskView.startAnimation(radialAnimation);
        }

        // Return null as the reveal will update the view
        return null;
    }

    // Takes the mask view off its parent and recycles it with its bitmaps.
    private static void removeMask(RevealState observer) {
        // The map entry is left alone; callers replace or remove it themselves.
        if (observer.parentView!=null) {
            observer.parentView.removeView(observer.maskView);
        }
        observer.maskView.recycle();
        observer.maskView = null;
        BitmapPool.recycle(observer.maskBitmap);
        BitmapPool.recycle(observer.snapshot);
    }

    @Override
    public final void onViewHidden(View view) {

        // A normal reveal ends with the view shown and an inverted one ends with it hidden,
        // matching the sweep's last frame.
        boolean visible = (transitionFlags&0x80000000)==0;
        view.setVisibility(visible?View.VISIBLE:View.INVISIBLE);

        // remove mask view
        RevealState observer = states.get(view);
        if (observer!=null) {
            removeMask(observer);
            states.remove(view);
        }

        super.onViewHidden(view);
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView view, boolean isCurrentView, boolean abort) {
        super.cancelAnimation(view, isCurrentView, abort);

        // This clears animations on the frame view itself; the sweep runs on the mask view, so it
        // is cancelled through the stored state.
        view.clearAnimation();

        // If animation started and hasn't completed yet, cancel it now.
        if (states.containsKey(view)) {
            RevealState observer = states.get(view);
            if (observer.animation!=null)
                observer.animation.cancel();
        }
    }

}
