/*
 * Cross-zooms from one slide bitmap to the next. start hides the slide view and stacks two
 * ImageViews over its pixel frame in the texture view's FrameLayout parent: the second bitmap
 * behind at alpha 0 and the first in front at alpha 1. An AnimatorSet zooms and fades the front
 * out while the back zooms and fades in, then moves the back's scale through two short steps to 1.
 * When the last step ends, ZoomAnimationListener calls onFinished, which shows the slide view
 * again and calls onPlayTransitionReady; stop hides and removes both image views.
 */
package formula;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ZoomTransition2 extends BitmapTransitionBase {
    private ImageView frontView;
    private ImageView backView;
    
    @Override
    public int getBaseFlags() {
        // 192 is 0x40 plus 0x80, and 0x80 is the bit start reads to choose shrinking the old
        // slide.
        return 192;
    }

    @Override
    public int getOrFlags() {
        return 512;
    }

@Override
public final void start() {
        // The texture view's parent must be a FrameLayout; both image views share one layout
        // params object sized to the frame, truncated to int.
        FrameLayout container = (FrameLayout) textureView.getParent();
        pixelRect = slideView.getPixelFrame();
        // The slide view is hidden for the run, and onFinished, not stop, makes it visible again.
        slideView.setVisibility(View.INVISIBLE);
        int left = (int) pixelRect.left;
        int top = (int) pixelRect.top;
        float right = pixelRect.right;
        float bottom = pixelRect.bottom;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) pixelRect.width(), (int) pixelRect.height());
        // The back view is added before the front view, so the FrameLayout draws it underneath.
        backView = new ImageView(slideView.getContext());
        backView.setLayoutParams(params);
        container.addView(backView);
        backView.setImageBitmap(secondBitmap);
		backView.setX(left);
        backView.setY(top);
        backView.setBackgroundColor(0);
        backView.setAlpha(0F);
        frontView = new ImageView(slideView.getContext());
        frontView.setLayoutParams(params);
        container.addView(frontView);
        frontView.setImageBitmap(firstBitmap);
        frontView.setX(left);
        frontView.setY(top);
        frontView.setBackgroundColor(0);
        frontView.setAlpha(1.0F);
        boolean hasOvershoot;
        boolean shrinkOld;
        // 0x100 adds a 0.02 overshoot to the incoming slide. With 0x80 the old slide shrinks to
        // 0.5 while the new one shrinks from 1.5; without it, the old slide grows to 1.5 and the
        // new one grows from 0.5.
        if ((transitionFlags & 0x100) != 0)
            hasOvershoot = true;
        else
            hasOvershoot = false;
        if ((transitionFlags & 0x80) != 0)
            shrinkOld = true;
        else
            shrinkOld = false;
        float overshoot;
        // The main phase takes 80% of duration and each settle step 10%, so the whole run fits
        // within duration: at 1000 ms that is 800, then 100, then 100.
        float mainDuration = 0.8F * duration;
        float firstSettleDuration;
        float secondSettleDuration;
        float frontEndScale;
        float backStartScale;
        float backMainScale;
        ObjectAnimator frontScaleX;
        ObjectAnimator frontScaleY;
        ObjectAnimator frontFade;
        ObjectAnimator backScaleX;
        ObjectAnimator backScaleY;
        ObjectAnimator backFade;
        ObjectAnimator backSettleX;
        ObjectAnimator backSettleY;
        ObjectAnimator backFinalX;
        ObjectAnimator backFinalY;
        // Overshoot applied to the incoming slide before it settles at its normal size.
        if (hasOvershoot)
            overshoot = 0.02F;
        else
            overshoot = 0.0F;
        secondSettleDuration = firstSettleDuration = 0.1F * duration;
        if (shrinkOld)
            frontEndScale = 0.5F;
        else
            frontEndScale = 1.5F;
        if (shrinkOld)
            backStartScale = 1.5F;
        else
            backStartScale = 0.5F;
        // With 0x100, the back view goes past 1 during the main phase: down from 1.5 to 0.98, or
        // up from 0.5 to 1.02.
        if (shrinkOld)
            backMainScale = 1.0F - overshoot;
        else
            backMainScale = 1.0F + overshoot;
        // overshoot now holds the second-step target, mirrored across 1. Without 0x100 it is 1, so both
        // settle steps hold at scale 1.
        if (shrinkOld)
            overshoot = overshoot + 1.0F;
        else
            overshoot = 1.0F - overshoot;
        frontScaleX = ObjectAnimator.ofFloat(frontView, "scaleX", new float[] {
            1.0F, frontEndScale
        });
        frontScaleX.setDuration((long) mainDuration);
        frontScaleY = ObjectAnimator.ofFloat(frontView, "scaleY", new float[] {
            1.0F, frontEndScale
        });
        frontScaleY.setDuration((long) mainDuration);
        frontFade = ObjectAnimator.ofFloat(frontView, "alpha", new float[] {
            1.0F, 0.0F
        });
        frontFade.setDuration((long) mainDuration);
        backScaleX = ObjectAnimator.ofFloat(backView, "scaleX", new float[] {
            backStartScale, backMainScale
        });
        backScaleX.setDuration((long) mainDuration);
        backScaleY = ObjectAnimator.ofFloat(backView, "scaleY", new float[] {
            backStartScale, backMainScale
        });
        backScaleY.setDuration((long) mainDuration);
        backFade = ObjectAnimator.ofFloat(backView, "alpha", new float[] {
            0.0F, 1.0F
        });
        backFade.setDuration((long) mainDuration);
        // The full back-view path with 0x100 and 0x80 is 1.5 to 0.98, then 1.02, then 1.0; without
        // 0x80 it is 0.5 to 1.02, then 0.98, then 1.0.
        backSettleX = ObjectAnimator.ofFloat(backView, "scaleX", new float[] {
            backMainScale, overshoot
        });
        backSettleX.setDuration((long) firstSettleDuration);
        backSettleY = ObjectAnimator.ofFloat(backView, "scaleY", new float[] {
            backMainScale, overshoot
        });
        backSettleY.setDuration((long) firstSettleDuration);
        backFinalX = ObjectAnimator.ofFloat(backView, "scaleX", new float[] {
            overshoot, 1.0F
        });
        backFinalX.setDuration((long) secondSettleDuration);
        backFinalY = ObjectAnimator.ofFloat(backView, "scaleY", new float[] {
            overshoot, 1.0F
        });
        backFinalY.setDuration((long) secondSettleDuration);
        // Only backFinalY carries the end listener; it ends last, so onFinished runs after the
        // whole sequence.
        backFinalY.addListener(new ZoomAnimationListener(this, this));
        AnimatorSet set = new AnimatorSet();
        // The six main-phase animators start together; the settle pair starts after backFade and
        // the final pair after backSettleY.
        set.play(frontScaleX).with(frontScaleY).with(frontFade).with(backScaleX).with(backScaleY).with(backFade);
        set.play(backSettleX).with(backSettleY).after(backFade);
        set.play(backFinalX).with(backFinalY).after(backSettleY);
        set.start();
}

    @Override
    public final void stop() {
        FrameLayout container = (FrameLayout) textureView.getParent();
        // Both image views are hidden and removed, but the slide view stays hidden; onFinished is
        // what shows it.
        frontView.setVisibility(View.INVISIBLE);
        backView.setVisibility(View.INVISIBLE);
        container.removeView(frontView);
        container.removeView(backView);
        super.stop();
    }

    @Override
    public final void onFinished(SlideEffectBase effect, boolean result)
    {
        // The cast requires a BitmapTransitionBase; ZoomAnimationListener passes this transition.
        slideView.setVisibility(View.VISIBLE);
        view.onPlayTransitionReady((BitmapTransitionBase) effect);
    }
}
