/*
 * Records the pose a PathAnimation reached when it ends and stores it for the PathMotionAnimator.
 * It then clears the view's animation and calls onViewHidden, so the pose is applied as real view
 * properties.
 */
package formula;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class PathMotionEndListener implements Animation.AnimationListener
{
    private View view;

    private PathMotionAnimator owner;
    private PathMotionAnimator owner2;

    PathMotionEndListener(PathMotionAnimator owner, View view, PathMotionAnimator owner2)
    {
        this.owner = owner;
        this.view = view;
        this.owner2 = owner2;
    }

    @Override
    public final void onAnimationStart(Animation animation){}

    @Override
    public final void onAnimationRepeat(Animation animation){}

    @Override
    public final void onAnimationEnd(Animation animation)
    {
    	float extra = 1.0f;
        if (animation.getDuration() > 0)
        {
            // Progress is elapsed time over duration: with a 400 ms duration, 200 ms gives 0.5 and
            // 500 ms is clamped to 1 below; a zero duration counts as finished.
            extra = (float) (AnimationUtils.currentAnimationTimeMillis() - animation.getStartTime()) / animation.getDuration();
        }
        if (extra > 1.0f)
        {
        	extra = 1.0f;
        }
        TransformState state = ((PathAnimation) animation).getStateAt(extra);
        // The state must be stored before onViewHidden runs, because onViewHidden reads it from
        // viewStates.
        owner.viewStates.put(view, state);
        view.clearAnimation();
        owner2.onViewHidden(view);
    }
}
