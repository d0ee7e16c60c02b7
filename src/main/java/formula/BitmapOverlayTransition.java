/*
 * Plays a slide transition by stacking two views over the slide's texture view in that view's
 * FrameLayout parent, both sized and placed at the slide's pixel frame. The lower view is a plain
 * ImageView showing the second bitmap, and above it is a MaskedImageView showing the first bitmap.
 * A RadialSweepAnimation drives the mask of the upper view. When that animation ends, onFinished
 * removes the masked view, returns the mask bitmap to BitmapPool and reports readiness to the
 * owning view, while stop later removes the lower ImageView. start relies on prepare having
 * already set the bitmaps, slide view and texture view.
 */
package formula;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valroro.utils.MaskedImageView;

public final class BitmapOverlayTransition extends BitmapTransitionBase
{
    private MaskedImageView maskView;
    private FrameLayout container;
    private ImageView imageView;
    private Bitmap maskBitmap;
    
    /**
     * Neither flag method sets any bits for this transition.
     */
    @Override
    public final int getBaseFlags() {
        return 0;
    }
    
    @Override
    public final int getOrFlags() {
        return 0;
    }
    
    @Override
    public final void start() {
        // The overlays go into the texture view's parent, so that parent must be a FrameLayout or
        // the cast throws ClassCastException.
        this.container = (FrameLayout)this.textureView.getParent();
        this.pixelRect = this.slideView.getPixelFrame();
        final int n = (int)this.pixelRect.left;
        final int n2 = (int)this.pixelRect.top;
        final float right = this.pixelRect.right;
        final float bottom = this.pixelRect.bottom;
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)this.pixelRect.width(), (int)this.pixelRect.height());
        (this.imageView = new ImageView(this.slideView.getContext())).setLayoutParams(layoutParams);
        // Added before the masked view, so it draws beneath it.
        this.container.addView(this.imageView);
        this.imageView.setImageBitmap(this.secondBitmap);
        this.imageView.setX((float)n);
        this.imageView.setY((float)n2);
        final int n3 = (int)this.pixelRect.width();
        final int n4 = (int)this.pixelRect.height();
        final Paint paint = new Paint();
        // Takes the mask bitmap from the pool at the frame's truncated integer size, handing back
        // the previous one, and fills it with a default Paint.
        this.maskBitmap = BitmapPool.obtain(this.maskBitmap, n3, n4);
        new Canvas(this.maskBitmap).drawRect(0.0f, 0.0f, (float)n3, (float)n4, paint);
        (this.maskView = new MaskedImageView(this.slideView.getContext())).setBackgroundColor(0);
        this.maskView.setMaskParams(this.maskBitmap, 0, 0, n3, n4, false, false, null);
        this.maskView.setLayoutParams(layoutParams);
        this.container.addView(this.maskView);
        this.maskView.setImageBitmap(this.firstBitmap);
        this.maskView.setX((float)n);
        this.maskView.setY((float)n2);
        final RadialSweepAnimation radialSweepAnimation = new RadialSweepAnimation(this.maskView, true);
        radialSweepAnimation.setDuration((long)this.duration);
        radialSweepAnimation.setAnimationListener(new BitmapOverlayAnimationListener(this, this));
        this.maskView.startAnimation(radialSweepAnimation);
    }
    
    @Override
    public final void onFinished(final SlideEffectBase slideEffectBase, final boolean b) {
        // Only the masked view is removed here; the lower ImageView stays on screen until stop
        // runs.
        this.container.removeView(this.maskView);
        this.maskView.recycle();
        this.maskView = null;
        BitmapPool.recycle(this.maskBitmap);
        this.view.onPlayTransitionReady((BitmapTransitionBase) slideEffectBase);
    }
    
    @Override
    public final void stop() {
        ((FrameLayout)this.textureView.getParent()).removeView(this.imageView);
        this.imageView = null;
        super.stop();
    }
}
