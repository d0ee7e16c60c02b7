package formula;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Cross-fade between slides where the old one scales away and the new one zooms in, then settles.
 */
public class ZoomTransition2 extends BitmapTransitionBase {
    private ImageView frontView;
    private ImageView backView;
    
    @Override
    public int getBaseFlags() {
        // Bits 0x80 and 0x100 are read in start.
        return 192;
    }

    @Override
    public int getOrFlags() {
        return 512;
    }

@Override
public final void start() {
        FrameLayout container = (FrameLayout) textureView.getParent();
        pixelRect = slideView.getPixelFrame();
        // The live slide stays hidden until onFinished shows it again.
        slideView.setVisibility(View.INVISIBLE);
        int i = (int) pixelRect.left;
        int j = (int) pixelRect.top;
        float f = pixelRect.right;
        float f1 = pixelRect.bottom;
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams((int) pixelRect.width(), (int) pixelRect.height());
        backView = new ImageView(slideView.getContext());
        backView.setLayoutParams(layoutparams);
        // backView is added before frontView, so the outgoing slide draws on top.
        container.addView(backView);
        backView.setImageBitmap(secondBitmap);
		backView.setX(i);
        backView.setY(j);
        backView.setBackgroundColor(0);
        backView.setAlpha(0F);
        frontView = new ImageView(slideView.getContext());
        frontView.setLayoutParams(layoutparams);
        container.addView(frontView);
        frontView.setImageBitmap(firstBitmap);
        frontView.setX(i);
        frontView.setY(j);
        frontView.setBackgroundColor(0);
        frontView.setAlpha(1.0F);
        boolean flag;
        boolean flag1;
        if ((transitionFlags & 0x100) != 0)
            flag = true;
        else
            flag = false;
        // 0x80 makes the old slide shrink to 0.5 while the new one comes down from 1.5; without
        // it, the old grows to 1.5 and the new grows from 0.5.
        if ((transitionFlags & 0x80) != 0)
            flag1 = true;
        else
            flag1 = false;
        float f4;
        // Time split: 80% for the main phase and 10% for each settle step. For example, a duration
        // of 1000 gives 800, 100 and 100.
        float f5 = 0.8F * duration;
        float f6;
        float f7;
        float f8;
        float f9;
        float f10;
        ObjectAnimator objectanimator;
        ObjectAnimator objectanimator1;
        ObjectAnimator objectanimator2;
        ObjectAnimator objectanimator3;
        ObjectAnimator objectanimator4;
        ObjectAnimator objectanimator5;
        ObjectAnimator objectanimator6;
        ObjectAnimator objectanimator7;
        ObjectAnimator objectanimator8;
        ObjectAnimator objectanimator9;
        // Overshoot applied to the incoming slide before it settles at its normal size.
        if (flag)
            f4 = 0.02F;
        else
            f4 = 0.0F;
        f7 = f6 = 0.1F * duration;
        if (flag1)
            f8 = 0.5F;
        else
            f8 = 1.5F;
        if (flag1)
            f9 = 1.5F;
        else
            f9 = 0.5F;
        // The overshoot past 1 is reached at the end of the main phase. For example, with both
        // bits set: 1.5 to 0.98, then 1.02, then 1.0.
        if (flag1)
            f10 = 1.0F - f4;
        else
            f10 = 1.0F + f4;
        // f4 now holds the second-step target, mirrored across 1. Without 0x100 it is 1, so both
        // settle steps hold at scale 1.
        if (flag1)
            f4 = f4 + 1.0F;
        else
            f4 = 1.0F - f4;
        objectanimator = ObjectAnimator.ofFloat(frontView, "scaleX", new float[] {
            1.0F, f8
        });
        objectanimator.setDuration((long) f5);
        objectanimator1 = ObjectAnimator.ofFloat(frontView, "scaleY", new float[] {
            1.0F, f8
        });
        objectanimator1.setDuration((long) f5);
        objectanimator2 = ObjectAnimator.ofFloat(frontView, "alpha", new float[] {
            1.0F, 0.0F
        });
        objectanimator2.setDuration((long) f5);
        objectanimator3 = ObjectAnimator.ofFloat(backView, "scaleX", new float[] {
            f9, f10
        });
        objectanimator3.setDuration((long) f5);
        objectanimator4 = ObjectAnimator.ofFloat(backView, "scaleY", new float[] {
            f9, f10
        });
        objectanimator4.setDuration((long) f5);
        objectanimator5 = ObjectAnimator.ofFloat(backView, "alpha", new float[] {
            0.0F, 1.0F
        });
        objectanimator5.setDuration((long) f5);
        objectanimator6 = ObjectAnimator.ofFloat(backView, "scaleX", new float[] {
            f10, f4
        });
        objectanimator6.setDuration((long) f6);
        objectanimator7 = ObjectAnimator.ofFloat(backView, "scaleY", new float[] {
            f10, f4
        });
        objectanimator7.setDuration((long) f6);
        objectanimator8 = ObjectAnimator.ofFloat(backView, "scaleX", new float[] {
            f4, 1.0F
        });
        objectanimator8.setDuration((long) f7);
        objectanimator9 = ObjectAnimator.ofFloat(backView, "scaleY", new float[] {
            f4, 1.0F
        });
        objectanimator9.setDuration((long) f7);
        // The listener sits on the last animator of the chain, so it fires once the whole sequence
        // is done.
        objectanimator9.addListener(new ZoomAnimationListener(this, this));
        AnimatorSet animatorset = new AnimatorSet();
        animatorset.play(objectanimator).with(objectanimator1).with(objectanimator2).with(objectanimator3).with(objectanimator4).with(objectanimator5);
        // Settle steps run only after the fade-in ends, and in sequence.
        animatorset.play(objectanimator6).with(objectanimator7).after(objectanimator5);
        animatorset.play(objectanimator8).with(objectanimator9).after(objectanimator7);
        animatorset.start();
}

    @Override
    public final void stop() {
        FrameLayout framelayout = (FrameLayout) textureView.getParent();
        // Both views are hidden before removal so no frame shows them mid-removal.
        frontView.setVisibility(View.INVISIBLE);
        backView.setVisibility(View.INVISIBLE);
        framelayout.removeView(frontView);
        framelayout.removeView(backView);
        super.stop();
    }

    @Override
    public final void onFinished(SlideEffectBase slideeffectbase, boolean flag)
    {
        // Shows the live slide again before the listener is told the transition is over.
        slideView.setVisibility(View.VISIBLE);
        view.onPlayTransitionReady((BitmapTransitionBase) slideeffectbase);
    }
}
