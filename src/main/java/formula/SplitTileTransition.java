/*
 * Plays a split transition: the first slide's image is cut into two halves that slide apart, grow
 * and fade, while a view holding the second slide scales up from 70% and fades in beneath them.
 * start adds all three views to the texture view's FrameLayout parent and hides the slide view.
 * onFinished shows the slide view again and reports readiness, and stop removes the three views.
 * Bit 0x20 of transitionFlags picks a left/right split over a top/bottom one, and bit 0x100 adds a
 * small scale overshoot at the end.
 */
package formula;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SplitTileTransition extends BitmapTransitionBase {

    private ImageView leftHalf;
    private ImageView rightHalf;
    private ImageView pulseView;

    @Override
    public int getBaseFlags() {
        // Contains bit 0x20, which start reads as the left/right split.
        return 0x30;
    }

    @Override
    public int getOrFlags() {
        // Bit 0x100 is the one start tests to enable the pulse overshoot.
        return 0x100;
    }

    @Override
    public final void start() {
        final boolean showPulse = (transitionFlags&0x100)!=0;
        final boolean horizontal = (transitionFlags&0x20)!=0;

        // Begin the transition by adding the image views to the view that contains the
        // texture view. The second slide will initially lay below the first image in its entirety.
        FrameLayout textureParentView = (FrameLayout) textureView.getParent();

        // Every position and size below comes from this frame, with its left and top truncated to
        // whole pixels.
        pixelRect = slideView.getPixelFrame();

        // Hide slide view
        slideView.setVisibility(View.INVISIBLE);

        final int ivLeft = (int) pixelRect.left;
        final int ivTop = (int) pixelRect.top;
        final float ivRight = pixelRect.right;
        final float ivBottom = pixelRect.bottom;

        // Insert and initialize an image view for the pulse effect
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)pixelRect.width(), (int)pixelRect.height());
        pulseView = new ImageView(slideView.getContext());
        pulseView.setLayoutParams(lp);
        textureParentView.addView(pulseView);
        // It shows the second slide at full frame size but starts transparent, and because it is
        // added first it sits beneath both halves.
        pulseView.setImageBitmap(secondBitmap);
        pulseView.setX(ivLeft);
        pulseView.setY(ivTop);
        pulseView.setBackgroundColor(0);
        pulseView.setAlpha(0.0f);

        // The halves split the frame along one axis, e.g. an 800 x 600 frame split left/right
        // gives two 400 x 600 halves, the second at left + 400.
        final float leftWidth = horizontal ? pixelRect.width()/2 : pixelRect.width();
        final float leftHeight = horizontal ? pixelRect.height() : pixelRect.height()/2;
        final float rightWidth = leftWidth;
        final float rightHeight = leftHeight;

        final float leftLeft = ivLeft;
        final float leftTop = ivTop;

        final float rightLeft = horizontal ? (ivLeft + leftWidth) :ivLeft;
        final float rightTop = horizontal ? ivTop :(ivTop + leftHeight);

        // Add the left image view
        lp = new FrameLayout.LayoutParams((int)leftWidth, (int)leftHeight);
        leftHalf = new ImageView(slideView.getContext());
        leftHalf.setLayoutParams(lp);
        textureParentView.addView(leftHalf);
        // The halves are cut from firstBitmap starting at its origin, so it must cover at least
        // the frame's pixel size or createBitmap throws IllegalArgumentException.
        Bitmap leftBitmap = Bitmap.createBitmap(firstBitmap, 0, 0, (int)leftWidth, (int)leftHeight);
        leftHalf.setImageBitmap(leftBitmap);
        leftHalf.setX(ivLeft);
        leftHalf.setY(ivTop);
        leftHalf.setBackgroundColor(0);
        leftHalf.setAlpha(1.0f);

        // Add the right image view
        rightHalf = new ImageView(slideView.getContext());
        // Both halves have the same size, so the left half's LayoutParams is shared.
        rightHalf.setLayoutParams(lp);
        textureParentView.addView(rightHalf);
        Bitmap rightBitmap = Bitmap.createBitmap(firstBitmap,
                horizontal ? (int)leftWidth : 0, horizontal ? 0 : (int)leftHeight, (int)leftWidth, (int)leftHeight);
        rightHalf.setImageBitmap(rightBitmap);
        rightHalf.setX(rightLeft);
        rightHalf.setY(rightTop);
        rightHalf.setBackgroundColor(0);
        rightHalf.setAlpha(1.0f);

        // Slide animation over 80% of duration
        final float slideTime = 0.8f*duration;

        // Each pulse step over 10% of duration
        final float pulseTime = 0.1f*duration;

        // The phases fill the whole duration: an 80% slide, then two 10% pulse steps, e.g. 800,
        // 100 and 100 ms for 1000 ms.
        final float zoomTime = pulseTime;

        final float initialPulse = 0.7f;
        // With the pulse bit the scale goes to 1.02, then 0.98, then 1.0; without it all targets
        // are 1.0, so the last two steps hold the scale but still use up their time.
        final float finalPulse = 1.0f + (showPulse? 0.02f : 0.0f);
        final float finalPulse2 = 1.0f - (showPulse? 0.02f : 0.0f);
        final float finalPulse3 = 1.0f;

        // Each half moves outward by its own size along the split axis and stays put on the other
        // axis.
        final ObjectAnimator animLeftX = ObjectAnimator.ofFloat(leftHalf, "X",
                leftLeft, horizontal ? (leftLeft - leftWidth) : leftLeft);
        animLeftX.setDuration((long)slideTime);

        final ObjectAnimator animLeftY = ObjectAnimator.ofFloat(leftHalf, "Y",
                leftTop, horizontal ? leftTop : (leftTop - leftHeight));
        animLeftY.setDuration((long)slideTime);

        // Scaling uses the default pivot, the view's centre, so each half grows about its middle
        // while it slides.
        final ObjectAnimator animLeftScaleX = ObjectAnimator.ofFloat(leftHalf, "scaleX", 1.0f, 1.3f);
        animLeftScaleX.setDuration((long)slideTime);

        final ObjectAnimator animLeftScaleY = ObjectAnimator.ofFloat(leftHalf, "scaleY", 1.0f, 1.3f);
        animLeftScaleY.setDuration((long)slideTime);

        final ObjectAnimator animLeftAlpha = ObjectAnimator.ofFloat(leftHalf, "alpha", 1.0f, 0.0f);
        animLeftAlpha.setDuration((long)slideTime);

        final ObjectAnimator animRightX = ObjectAnimator.ofFloat(rightHalf, "X",
                rightLeft, horizontal ? (rightLeft + rightWidth) : rightLeft);
        animRightX.setDuration((long)slideTime);

        final ObjectAnimator animRightY = ObjectAnimator.ofFloat(rightHalf, "Y",
                rightTop, horizontal ? rightTop : (rightTop + rightHeight));
        animRightY.setDuration((long)slideTime);

        final ObjectAnimator animRightScaleX = ObjectAnimator.ofFloat(rightHalf, "scaleX", 1.0f, 1.3f);
        animRightScaleX.setDuration((long)slideTime);

        final ObjectAnimator animRightScaleY = ObjectAnimator.ofFloat(rightHalf, "scaleY", 1.0f, 1.3f);
        animRightScaleY.setDuration((long)slideTime);

        final ObjectAnimator animRightAlpha = ObjectAnimator.ofFloat(rightHalf, "alpha",  1.0f, 0.0f);
        animRightAlpha.setDuration((long)slideTime);

        final ObjectAnimator animPulseSX = ObjectAnimator.ofFloat(pulseView, "scaleX", initialPulse, finalPulse);
        animPulseSX.setDuration((long) slideTime);

        final ObjectAnimator animPulseSY = ObjectAnimator.ofFloat(pulseView, "scaleY", initialPulse, finalPulse);
        animPulseSY.setDuration((long) slideTime);

        final ObjectAnimator animPulseAlpha = ObjectAnimator.ofFloat(pulseView, "alpha", 0.0f,1.0f);
        animPulseAlpha.setDuration((long) slideTime);

        final ObjectAnimator animPulseSX2 = ObjectAnimator.ofFloat(pulseView, "scaleX", finalPulse, finalPulse2);
        animPulseSX2.setDuration((long) zoomTime);

        final ObjectAnimator animPulseSY2 = ObjectAnimator.ofFloat(pulseView, "scaleY", finalPulse, finalPulse2);
        animPulseSY2.setDuration((long) zoomTime);

        final ObjectAnimator animPulseSX3 = ObjectAnimator.ofFloat(pulseView, "scaleX", finalPulse2, finalPulse3);
        animPulseSX3.setDuration((long) zoomTime);

        final ObjectAnimator animPulseSY3 = ObjectAnimator.ofFloat(pulseView, "scaleY", finalPulse2, finalPulse3);
        animPulseSY3.setDuration((long) zoomTime);

        // This step runs last and matches its twin's length, so its end marks the end of the whole
        // set.
        animPulseSY3.addListener(new SplitEndListener(this,this));

        slideView.showSlideBackground();

        AnimatorSet set = new AnimatorSet();
        // Everything in this group starts together and lasts the slide time.
        set.play(animLeftX).with(animLeftY).
                with(animLeftScaleX).with(animLeftScaleY).with(animLeftAlpha).
                with(animRightX).with(animRightY).
                with(animRightScaleX).with(animRightScaleY).with(animRightAlpha).
                with(animPulseSX).with(animPulseSY).with(animPulseAlpha);

        // The overshoot step begins when the fade-in ends, which is also when the slide phase
        // ends; the settle step follows it.
        set.play(animPulseSX2).with(animPulseSY2).after(animPulseAlpha);

        set.play(animPulseSX3).with(animPulseSY3).after(animPulseSY2);

        set.start();
    }

    @Override
    public final void onFinished(SlideEffectBase self, boolean removeBitmap) {
        // The overlay views stay in place here; stop removes them.
        slideView.setVisibility(View.VISIBLE);
        view.onPlayTransitionReady((BitmapTransitionBase) self);
    }

    @Override
    public final void stop() {
        // Assumes start has run: otherwise these fields are null and the first setVisibility call
        // throws NullPointerException.
        FrameLayout textureParentView = (FrameLayout) textureView.getParent();

        // Hide child images
        leftHalf.setVisibility(View.INVISIBLE);
        rightHalf.setVisibility(View.INVISIBLE);
        pulseView.setVisibility(View.INVISIBLE);

        textureParentView.removeView(leftHalf);
        textureParentView.removeView(rightHalf);
        textureParentView.removeView(pulseView);

        super.stop();
    }

}
