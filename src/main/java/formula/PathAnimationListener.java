/*
 * Listens for the end of a PathTranslateAnimation and hands its last position back to
 * PathAnimationEffect before calling onViewHidden.
 */
package formula;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class PathAnimationListener implements Animation.AnimationListener {
    private PathAnimationEffect effect;
    private View target;
    private PathAnimationEffect owner;

    PathAnimationListener(PathAnimationEffect effect, View target, PathAnimationEffect owner) {
        this.effect = effect;
        this.target = target;
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animation animation) {}

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Progress comes from elapsed time, and a zero duration counts as done. Example: start
        // 1000 and duration 500 at time 1250 give 0.5; at time 1700 they give 1.4, which is
        // clamped to 1.
        float fraction = 1.0f;
        if (animation.getDuration() > 0) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            fraction = (float)(time - animation.getStartTime()) / animation.getDuration();
        }

        fraction = (fraction > 1.0f) ? 1.0f : fraction;
        PathTranslateAnimation pathAnim = (PathTranslateAnimation)animation;
        PathPosition pos = pathAnim.getPositionAt(fraction);
        effect.animations.put(target, pos); //onViewHidden moves the view to this offset.
        // Clearing the animation drops its translation, so the offset stored above is what
        // onViewHidden uses to keep the view at the path's end.
        target.clearAnimation();
        owner.onViewHidden(target);
    }
}
