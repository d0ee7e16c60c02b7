/*
 * Animates a ColorFilteredView through a colour filter. Over the first half of the duration the
 * filter moves from one fixed ARGB colour toward a second, and over the other half it moves back,
 * after which the filter is cleared. Each running AnimatorSet is kept per view in states so that
 * cancelAnimation can stop it, and onViewHidden drops the entry. Views that are not a
 * ColorFilteredView get no animation and are passed straight to onViewHidden.
 */
package formula;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.ColorFilteredView;

import java.util.HashMap;

public final class ColorFadeEffect extends EdgeTransition
{
    /**
     * Maps a view to its ColorFadeState; an entry lives from createAnimator until onViewHidden.
     */
    private HashMap states;
    
    public ColorFadeEffect() {
        this.states = new HashMap();
    }
    
    @Override
    protected final ViewPropertyAnimator createAnimator(final View view) {
        Label_0047: {
            if (!(view instanceof ColorFilteredView)) {
                break Label_0047;
            }
            final ColorFilteredView view2 = (ColorFilteredView)view;
            // 0 is View.VISIBLE, so the view is shown before the first filtered frame.
            view.setVisibility(0);
            final ValueAnimator ofObject = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[] { -16777216, -12303292 });
            ofObject.addUpdateListener(new ColorFadeOutListener(this, view2));
            // Each half gets duration / 2 truncated to whole milliseconds, so 700 gives 350 and
            // 350. Only the first half carries the start delay, and the second half begins when
            // the first ends.
            ofObject.setDuration((long)(this.duration / 2.0f));
            ofObject.setStartDelay((long)this.startDelay);
            final ValueAnimator ofObject2 = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[] { -12303292, -16777216 });
            ofObject2.addUpdateListener(new ColorFadeInListener(this, view2));
            ofObject2.setDuration((long)(this.duration / 2.0f));
            ofObject2.addListener(new ColorFadeEndListener(this, view2, this, view));
            final AnimatorSet set = new AnimatorSet();
            set.play(ofObject);
            set.play(ofObject2).after(ofObject);
            final ColorFadeState state = new ColorFadeState(this, (byte)0);
            state.animatorSet = set;
            this.states.put(view, state);
            set.start();
            // Returns null because the AnimatorSet, not a ViewPropertyAnimator, does the
            // animating.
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
            final ColorFadeState colorFadeState = (ColorFadeState)this.states.get(baseOfficeDocumentFrameView);
            if (colorFadeState.animatorSet != null) {
                colorFadeState.animatorSet.cancel();
            }
        }
    }
}
