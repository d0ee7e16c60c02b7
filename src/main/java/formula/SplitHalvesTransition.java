/*
 * Plays a slide transition with two image views laid over the slide's pixel frame. The view
 * showing firstBitmap slides out by one full width or height, while the view showing secondBitmap
 * slides in from the opposite side. Movement runs in three chained stages, and the last two add a
 * small overshoot and settle when the fade flag is set. When the final stage ends, the outgoing
 * image is hidden and onFinished shows the real slide and notifies the view; stop removes both
 * images.
 */
package formula;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SplitHalvesTransition extends BitmapTransitionBase {
    /**
     * 15 covers bits 1, 2, 4 and 8, the bits start reads for direction.
     */
    @Override public final int getBaseFlags() { return 15; }

    /**
     * 0x100 is the bit start reads to add the overshoot.
     */
    @Override public int getOrFlags() { return 0x100; }

    private ImageView firstHalf;
    /**
     * Package-visible so HideSecondHalfListener can hide it.
     */
    ImageView secondHalf;

    @Override
    public final void start() {
        FrameLayout parentView = (FrameLayout)textureView.getParent();
        // The slide itself is hidden; the two image views stand in for it until onFinished.
        pixelRect = slideView.getPixelFrame();
        slideView.setVisibility(View.INVISIBLE);

        int startX = (int)pixelRect.left;
        int startY = (int)pixelRect.top;
        float endX = pixelRect.right;
        float endY = pixelRect.bottom;

        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams((int)pixelRect.width(), (int)pixelRect.height());

        firstHalf = new ImageView(slideView.getContext());
        firstHalf.setLayoutParams(parms);
        parentView.addView(firstHalf);

        firstHalf.setImageBitmap(secondBitmap);
        firstHalf.setX(startX);
        firstHalf.setY(startY);

        secondHalf = new ImageView(slideView.getContext());
        secondHalf.setLayoutParams(parms);
        parentView.addView(secondHalf);

        secondHalf.setImageBitmap(firstBitmap);
        secondHalf.setX(startX);
        secondHalf.setY(startY);


        boolean withFade = (transitionFlags & 0x100) != 0;
        // Bit 1 or 4 moves the pieces along x by the frame width; otherwise they move along y by
        // the height.
        boolean ltr = (transitionFlags & (1 | 4)) != 0;

        // Stage 1 takes 80% of the duration and stages 2 and 3 take 10% each: 1000 ms gives 800,
        // 100 and 100.
        float stage1Time = duration * 0.80f;
        float stage2Time = duration * 0.10f;

        float direction = 1.0f;

        // Bits 8 and 4 give negative motion, that is up or left.
        if ((transitionFlags & 8) != 0 ||
            (transitionFlags & 4) != 0) {
            direction = -1.0f; //reverse motion
        }

        float translateFactor = ltr ? pixelRect.width() : pixelRect.height();
        float tx = ltr ? translateFactor * direction : 0.0f;
        float ty = ltr ? 0.0f : translateFactor * direction;

        // With fade set, the pieces overshoot by 2.5% of the travel and come back; without it,
        // stages 2 and 3 move zero distance but still use their time.
        float fadeFactor = withFade ? 0.05f : 0.0f;

        //Stage positions: slide past the target, step back, then settle on it.
        float fx1 = startX + tx + fadeFactor * tx * 0.5f;
        // Example with width 1000, startX 0, bit 1 and fade set: the outgoing x goes 0 → 1025 →
        // 975 → 1000, and the incoming x goes -1000 → 25 → -25 → 0.
        float fx2 = fx1 - fadeFactor * tx;
        float fx3 = fx2 + fadeFactor * tx * 0.5f;

        float fy1 = startY + ty + fadeFactor * ty * 0.5f;
        float fy2 = fy1 - fadeFactor * ty;
        float fy3 = fy2 + fadeFactor * ty * 0.5f;

        float rx1 = startX - tx;
        float rx2 = rx1 + tx + fadeFactor * tx * 0.5f;
        float rx3 = rx2 - fadeFactor * tx;
        float rx4 = rx3 + fadeFactor * tx * 0.5f;

        float ry1 = startY - ty;
        float ry2 = ry1 + ty + fadeFactor * ty * 0.5f;
        float ry3 = ry2 - fadeFactor * ty;
        float ry4 = ry3 + fadeFactor * ty * 0.5f;

        ObjectAnimator secondPiece1X = ObjectAnimator.ofFloat(secondHalf, "X", startX, fx1);
        secondPiece1X.setDuration((long) stage1Time);
        ObjectAnimator secondPiece1Y = ObjectAnimator.ofFloat(secondHalf, "Y", startY, fy1);
        secondPiece1Y.setDuration((long) stage1Time);

        ObjectAnimator secondPiece2X = ObjectAnimator.ofFloat(secondHalf, "X", fx1, fx2);
        secondPiece2X.setDuration((long) stage2Time);
        ObjectAnimator secondPiece2Y = ObjectAnimator.ofFloat(secondHalf, "Y", fy1, fy2);
        secondPiece2Y.setDuration((long) stage2Time);

        ObjectAnimator secondPiece3X = ObjectAnimator.ofFloat(secondHalf, "X", fx2, fx3);
        secondPiece3X.setDuration((long) stage2Time);
        ObjectAnimator secondPiece3Y = ObjectAnimator.ofFloat(secondHalf, "Y", fy2, fy3);
        secondPiece3Y.setDuration((long) stage2Time);
        // Hides the outgoing image at the end of stage 3.
        secondPiece3Y.addListener(new HideSecondHalfListener(this));

        ObjectAnimator firstPiece1X = ObjectAnimator.ofFloat(firstHalf, "X", rx1, rx2);
        firstPiece1X.setDuration((long) stage1Time);
        ObjectAnimator firstPiece1Y = ObjectAnimator.ofFloat(firstHalf, "Y", ry1, ry2);
        firstPiece1Y.setDuration((long) stage1Time);

        ObjectAnimator firstPiece2X = ObjectAnimator.ofFloat(firstHalf, "X", rx2, rx3);
        firstPiece2X.setDuration((long) stage2Time);
        ObjectAnimator firstPiece2Y = ObjectAnimator.ofFloat(firstHalf, "Y", ry2, ry3);
        firstPiece2Y.setDuration((long) stage2Time);

        ObjectAnimator firstPiece3X = ObjectAnimator.ofFloat(firstHalf, "X", rx3, rx4);
        firstPiece3X.setDuration((long) stage2Time);
        ObjectAnimator firstPiece3Y = ObjectAnimator.ofFloat(firstHalf, "Y", ry3, ry4);
        firstPiece3Y.setDuration((long) stage2Time);

        firstPiece3Y.addListener(new RevealListener(this, this));

        AnimatorSet set = new AnimatorSet();
        // Each later stage starts after the previous stage's firstPiece Y animator ends; all
        // animators in a stage share one duration, so the stages run back to back.
        set.play(secondPiece1X).with(secondPiece1Y).with(firstPiece1X).with(firstPiece1Y);
        set.play(secondPiece2X).with(secondPiece2Y).with(firstPiece2X).with(firstPiece2Y).after(firstPiece1Y);
        set.play(secondPiece3X).with(secondPiece3Y).with(firstPiece3X).with(firstPiece3Y).after(firstPiece2Y);

        set.start();
    }

    @Override
    public final void onFinished(SlideEffectBase sender, boolean cancelled) {
        // The slide is shown again before the view is told the transition is ready.
        slideView.setVisibility(View.VISIBLE);
        view.onPlayTransitionReady((BitmapTransitionBase) sender);
    }


    @Override
    public final void stop() {
        // Relies on start having run, since both image views are created there.
        FrameLayout parentView = (FrameLayout) textureView.getParent();
        secondHalf.setVisibility(View.INVISIBLE);
        firstHalf.setVisibility(View.INVISIBLE);
        parentView.removeView(secondHalf);
        parentView.removeView(firstHalf);
        super.stop();
    }
}
