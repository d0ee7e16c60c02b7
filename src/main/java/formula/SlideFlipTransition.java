package formula;

import android.widget.FrameLayout;
import android.widget.ImageView;

import citrix.android.content.Context;

/**
 * Turns the slide like a page, using two image views that show the first and second bitmaps in
 * place of the slide.
 */
public final class SlideFlipTransition extends BitmapTransitionBase {
    ImageView backView;
    ImageView frontView;

    @Override
    public final int getBaseFlags() {
        return 5;
    }

    @Override
    public final int getOrFlags() {
        return 512;
    }

    @Override
    public final void onFinished(SlideEffectBase paramSlideEffectBase, boolean paramBoolean) {
        this.view.onPlayTransitionReady((BitmapTransitionBase) paramSlideEffectBase);
    }

    @Override
    public final void start() {
        FrameLayout localFrameLayout = (FrameLayout) this.textureView.getParent();
        this.pixelRect = this.slideView.getPixelFrame();
        // The real slide stays INVISIBLE while the copies stand in for it, and stop shows it
        // again.
        this.slideView.setVisibility(4);

        int originX = (int) this.pixelRect.left;
        int originY = (int) this.pixelRect.top;
        int right = (int) this.pixelRect.right;
        int height = (int) this.pixelRect.height();

        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams((int) this.pixelRect.width(), (int) this.pixelRect.height());

        this.backView = new ImageView(this.slideView.getContext());
        this.backView.setLayoutParams(localLayoutParams);
        // The back view is added first, so the front view draws above it.
        localFrameLayout.addView(this.backView);
        this.backView.setImageBitmap(this.secondBitmap);
        this.backView.setX(originX);
        this.backView.setY(originY);

        this.frontView = new ImageView(this.slideView.getContext());
        this.frontView.setLayoutParams(localLayoutParams);
        localFrameLayout.addView(this.frontView);
        this.frontView.setImageBitmap(this.firstBitmap);
        this.frontView.setX(originX);
        this.frontView.setY(originY);

        float density = Context.getResources(localFrameLayout.getContext()).getDisplayMetrics().density;
        // Bit 0 of the flags picks the reverse direction and the right-edge pivot.
        boolean reverse = (this.transitionFlags & 0x1) != 0;
        // Vertical center in parent coordinates, for example originY 100 and height 800 give 500.
        float halfHeight = (float) height / 2.0F + originY;
        // Depth scales with height and density, for example height 800 at density 2 gives 200.
        float depth = (float) height * density / 8.0F;
        // the flip pivots on the right edge when reversed, else on the left edge
        float pivotX = reverse ? (float) right : originX;

        FlipCameraAnimation localFlipCameraAnimation1 = new FlipCameraAnimation(reverse, -90.0F, 0.0F, 10.0F, pivotX, halfHeight, 0.0F, depth, false);
        // Each half takes half the duration, so the two halves together last the full duration.
        localFlipCameraAnimation1.setDuration((long) (this.duration / 2.0F));
        localFlipCameraAnimation1.setAnimationListener(new FlipEndListener(this, this));

        FlipCameraAnimation localFlipCameraAnimation2 = new FlipCameraAnimation(reverse, 0.0F, 90.0F, 10.0F, pivotX, halfHeight, 0.0F, depth, true);
        localFlipCameraAnimation2.setDuration((long) (this.duration / 2.0F));
        // The front turns 0 to 90 first. The -90 to 0 half is handed to the halfway listener.
        localFlipCameraAnimation2.setAnimationListener(new FlipHalfwayListener(this, localFlipCameraAnimation1));
        this.slideView.getOriginPoint();

        // The back view stays hidden while the front half turns.
        this.backView.setVisibility(4);
        this.frontView.startAnimation(localFlipCameraAnimation2);
    }

    @Override
    public final void stop() {
        FrameLayout localFrameLayout = (FrameLayout) this.textureView.getParent();
        this.slideView.setVisibility(0);
        // Removes the image copies added in start before the parent stops.
        localFrameLayout.removeView(this.frontView);
        localFrameLayout.removeView(this.backView);
        super.stop();
    }
}
