/*
 * Moves a view along one quadratic curve that spans an eighth of its parent's width and height.
 * The curve runs through a PathTranslateAnimation that keeps its final offset and is wrapped in an
 * AnimationSet. The top flag bit swaps the start and end points of the curve. onViewHidden sets
 * the view's final visibility from the same bit.
 */
package formula;

import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationSet;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class QuadPathSlideEffect extends DirectionalTransition
{
    private HashMap states;
    
    public QuadPathSlideEffect() {
        this.states = new HashMap();
    }
    
    @Override
    public final int getBaseFlags() {
        return 0xC0000000;
    }
    
    @Override
    protected final ViewPropertyAnimator createAnimator(final View view) {
        final View view2 = (View)view.getParent();
        if (view2 != null) {
            view.setVisibility(0);
            final Path path = new Path();
            final float n = (float)view2.getWidth();
            final float n2 = (float)view2.getHeight();
            // The sizes come from the parent, not the view, so an 800 by 480 parent gives n3 = 100
            // and n4 = 60.
            final float n3 = n * 0.125f;
            final float n4 = n2 * 0.125f;
            final PointF pointF;
            final PointF pointF2;
            final PointF pointF3;
            // With the top bit set the path runs from (0, 0) to (0, n4), and otherwise from (0,
            // n4) to (0, 0). Both paths bend through the control point (n3, n4 / 2), which is
            // (100, 30) in that example.
            if ((this.transitionFlags & 0x80000000) != 0x0) {
                pointF = new PointF(0.0f, 0.0f);
                pointF2 = new PointF(0.0f, n4);
                pointF3 = new PointF(n3, n4 * 0.5f);
            }
            else {
                pointF = new PointF(0.0f, n4);
                pointF2 = new PointF(0.0f, 0.0f);
                pointF3 = new PointF(n3, n4 * 0.5f);
            }
            path.moveTo(pointF.x, pointF.y);
            path.quadTo(pointF3.x, pointF3.y, pointF2.x, pointF2.y);
            final PathTranslateAnimation pathAnimation = new PathTranslateAnimation(path);
            // Fill-after keeps the last translation once the animation ends instead of snapping
            // back.
            pathAnimation.setFillAfter(true);
            pathAnimation.setDuration((long)this.duration);
            pathAnimation.setStartOffset((long)this.startDelay);
            pathAnimation.setAnimationListener(new QuadPathAnimationListener(this, this, view));
            final AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(pathAnimation);
            view.startAnimation(animationSet);
        }
        return null;
    }
    
    @Override
    public final void onViewHidden(final View view) {
        view.setVisibility((this.transitionFlags & 0x80000000) != 0x0 ? 4 : 0);
        if (this.states.containsKey(view)) {
            this.states.remove(view);
        }
        super.onViewHidden(view);
    }
    
    @Override
    final void cancelAnimation(final BaseOfficeDocumentFrameView view, final boolean reposition, final boolean doTransition) {
        super.cancelAnimation(view, reposition, doTransition);
        view.clearAnimation();
        if (this.states.containsKey(view)) {
            this.states.get(view);
        }
    }
}
