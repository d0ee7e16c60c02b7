/*
 * Fades a ColorFilteredView by animating a colour-matrix scale from 1.0 to 0.25 through
 * ColorMatrixListener, over the full duration after the start delay. The AnimatorSet is kept per
 * view in states so that cancelAnimation can cancel it. FadeScaleEndListener calls onViewHidden
 * when the animation ends, which drops the entry. Views that are not a ColorFilteredView get no
 * animation and go straight to onViewHidden.
 */
package formula;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.ColorFilteredView;

import java.util.HashMap;

public final class FadeScaleEffect extends EdgeTransition {
    private HashMap states;
    
    public FadeScaleEffect() {
        this.states = new HashMap();
    }
    
    @Override
    protected final ViewPropertyAnimator createAnimator(final View view) {
        Label_0047: {
            if (!(view instanceof ColorFilteredView)) {
                break Label_0047;
            }
            final ColorFilteredView view2 = (ColorFilteredView)view;
            // 0 is View.VISIBLE; the view must be shown for the filtered frames to appear.
            view.setVisibility(0);
            final ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[] { 1.0f, 0.25f });
            // A null clip rectangle is passed, so the filter is set without a clip.
            ofFloat.addUpdateListener(new ColorMatrixListener(this, view2, null));
            ofFloat.setDuration((long)this.duration);
            ofFloat.setStartDelay((long)this.startDelay);
            ofFloat.addListener(new FadeScaleEndListener(this, this, view));
            final AnimatorSet set = new AnimatorSet();
            set.play(ofFloat);
            final AnimatorSetHolder tag = new AnimatorSetHolder(this);
            tag.set = set;
            this.states.put(view, tag);
            set.start();
            // Null tells the caller there is no ViewPropertyAnimator, since the AnimatorSet runs
            // on its own.
            return null;
        }
        this.onViewHidden(view);
        return null;
    }
    
    @Override
    public final void onViewHidden(final View view) {
        if (this.states.containsKey(view)) {
            this.states.remove(view);
        }
        super.onViewHidden(view);
    }
    
    @Override
    final void cancelAnimation(final BaseOfficeDocumentFrameView baseOfficeDocumentFrameView, final boolean b, final boolean b2) {
        super.cancelAnimation(baseOfficeDocumentFrameView, b, b2);
        baseOfficeDocumentFrameView.clearAnimation();
        if (this.states.containsKey(baseOfficeDocumentFrameView)) {
            final AnimatorSetHolder animatorSetHolder = (AnimatorSetHolder)this.states.get(baseOfficeDocumentFrameView);
            if (animatorSetHolder.set != null) {
                animatorSetHolder.set.cancel();
            }
        }
    }
}
