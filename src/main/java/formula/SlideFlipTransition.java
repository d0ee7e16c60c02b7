/*
 * Plays a page flip between two slide bitmaps. start hides the slide view and stacks two image
 * views over its pixel frame in the texture view's parent. The back view shows the second bitmap
 * and starts hidden; the front view shows the first bitmap on top. start then runs the first flip
 * half on the front view, whose listener is handed the second half. stop shows the slide view
 * again, removes both image views and calls the base stop.
 */
package formula;

import android.widget.FrameLayout;
import android.widget.ImageView;

import citrix.android.content.Context;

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
    public final void onFinished(SlideEffectBase effect, boolean finished) {
        // Throws ClassCastException if the effect is not a BitmapTransitionBase.
        this.view.onPlayTransitionReady((BitmapTransitionBase) effect);
    }

    @Override
    public final void start() {
        FrameLayout parent = (FrameLayout) this.textureView.getParent();
        this.pixelRect = this.slideView.getPixelFrame();
        this.slideView.setVisibility(4);

        int originX = (int) this.pixelRect.left;
        int originY = (int) this.pixelRect.top;
        int right = (int) this.pixelRect.right;
        int height = (int) this.pixelRect.height();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) this.pixelRect.width(), (int) this.pixelRect.height());

        this.backView = new ImageView(this.slideView.getContext());
        this.backView.setLayoutParams(layoutParams);
        parent.addView(this.backView);
        this.backView.setImageBitmap(this.secondBitmap);
        this.backView.setX(originX);
        this.backView.setY(originY);

        this.frontView = new ImageView(this.slideView.getContext());
        this.frontView.setLayoutParams(layoutParams);
        parent.addView(this.frontView);
        this.frontView.setImageBitmap(this.firstBitmap);
        this.frontView.setX(originX);
        this.frontView.setY(originY);

        // Depth scales with screen density; for example, height 800 at density 2 gives 800 * 2 / 8
        // = 200.
        float density = Context.getResources(parent.getContext()).getDisplayMetrics().density;
        boolean reverse = (this.transitionFlags & 0x1) != 0;
        // The vertical pivot is the middle of the frame in parent coordinates; for example, top
        // 100 and height 800 give 500.
        float halfHeight = (float) height / 2.0F + originY;
        float depth = (float) height * density / 8.0F;
        // the flip pivots on the right edge when reversed, else on the left edge
        float pivotX = reverse ? (float) right : originX;

        // The second half turns from -90 degrees to flat over half the duration, with its depth
        // and tilt easing out over its last quarter.
        FlipCameraAnimation secondHalf = new FlipCameraAnimation(reverse, -90.0F, 0.0F, 10.0F, pivotX, halfHeight, 0.0F, depth, false);
        secondHalf.setDuration((long) (this.duration / 2.0F));
        secondHalf.setAnimationListener(new FlipEndListener(this, this));

        // The first half holds flat for its first quarter while depth and tilt ease in, then turns
        // to 90 degrees, edge-on.
        FlipCameraAnimation firstHalf = new FlipCameraAnimation(reverse, 0.0F, 90.0F, 10.0F, pivotX, halfHeight, 0.0F, depth, true);
        firstHalf.setDuration((long) (this.duration / 2.0F));
        firstHalf.setAnimationListener(new FlipHalfwayListener(this, secondHalf));
        this.slideView.showSlideBackground();

        this.backView.setVisibility(4);
        this.frontView.startAnimation(firstHalf);
    }

    @Override
    public final void stop() {
        FrameLayout parent = (FrameLayout) this.textureView.getParent();
        this.slideView.setVisibility(0);
        parent.removeView(this.frontView);
        parent.removeView(this.backView);
        super.stop();
    }
}
