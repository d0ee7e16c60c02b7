/*
 * Plays a path-based motion on a view with a PathAnimation instead of a property animator.
 * createAnimator builds the path and starts it, and PathMotionEndListener stores the reached pose
 * in viewStates when it ends. onViewHidden copies that pose onto the view's real position, scale,
 * alpha and rotation, then sets visibility. The 0x80000000 bit of transitionFlags selects the
 * reverse path and an invisible final state.
 */
package formula;

import android.graphics.Path;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationSet;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class PathMotionAnimator extends DirectionalTransition
{
    HashMap viewStates;

    public PathMotionAnimator()
    {
        viewStates = new HashMap();
    }

    @Override
    public final int getBaseFlags()
    {
        return -1073741824;
    }

    @Override
    protected final ViewPropertyAnimator createAnimator(View view)
    {
    	view.setLayerType(1, null);
        View parent = (View)view.getParent();
        // Without a parent there is nothing to size the path against, so the view is left
        // untouched and no animation starts.
        if (parent != null)
        {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(1.0f);

            boolean reverse = (transitionFlags & 0x80000000) != 0;
            Path path = new Path();
            float parentWidth = parent.getWidth();
            float parentHeight = parent.getHeight();
            float halfWidth = 0.5f * parentWidth;
            // Example with a 1000 x 600 parent: halfWidth is 500 and upY is 60.
            float upY = 0.1f * parentHeight;
            float startX;
            float startY;
            float startZoom;
            float endZoom;
            float startAlpha;
            float endAlpha;
            float startAngle;
            float endAngle;

            // Reverse runs from the view's place (0,0) through (0,60) to (500,-60), shrinking to
            // scale 0.1, fading out and turning to about -81 degrees. Forward is the mirror: it
            // starts at (500,-60), transparent, at scale 0.1 and turned -135 degrees, and ends at
            // (0,0).
            if (reverse)
            {
                startX = 0.0f;
                startY = 0.0f;
                startZoom = 1.0f;
                endZoom = 0.1f;
                startAlpha = 1.0f;
                endAlpha = 0.0f;
                startAngle = 0.0f;
                endAngle = (float) Math.toDegrees(-1.413716694115407);
            }
            else
            {
                startX = halfWidth;
                startY = -upY;
                startZoom = 0.1f;
                endZoom = 1.0f;
                startAlpha = 0.0f;
                endAlpha = 1.0f;
                startAngle = (float) Math.toDegrees(-2.356194490192345);
                endAngle = 0.0f;
            }

            path.moveTo(startX, startY);
            path.lineTo(0.0f, upY);
            // The end point is derived from the start, so the forward path ends at (0,0) and the
            // reverse path ends where the forward one starts.
            path.lineTo(halfWidth - startX, -upY - startY);
            PathAnimation animation = new PathAnimation(path, startZoom, endZoom, startAngle, endAngle, startAlpha, endAlpha);
            animation.setDuration((long) duration);
            animation.setStartOffset((long) startDelay);
            animation.setAnimationListener(new PathMotionEndListener(this, view, this));
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(animation);
            // This first state only records the animation, so cancelAnimation can reach it;
            // PathMotionEndListener replaces it with the reached pose.
            TransformState state = new TransformState();
            state.animation = animation;
            viewStates.put(view, state);
            view.startAnimation(animationSet);
        }
    	return null;
    }

    @Override
    public final void setViewVisibility(View view, int visibility)
    {
        // Alpha is 1 when the bit is set and 0 otherwise, so the view starts opaque for the
        // reverse run and transparent for the forward one.
        int alphaVisibility = 0;
        if ((transitionFlags & 0x80000000) != 0)
        {
            alphaVisibility = 1;
        }
        view.setAlpha((float) alphaVisibility);

        super.setViewVisibility(view, visibility);
    }

    @Override
    public final void onViewHidden(View view)
    {
    	TransformState state = (TransformState)viewStates.get(view);
    	if (state != null)
    	{
            // The path points are offsets from the view's laid-out position, so left and top are
            // added to turn them into absolute x and y.
            view.setX(view.getLeft() + state.x);
            view.setY(view.getTop() + state.y);
            view.setScaleX(state.scaleX);
            view.setAlpha(state.alpha);
            view.setRotation(state.rotation);
            viewStates.remove(view);
        }
        // Type 2 is View.LAYER_TYPE_HARDWARE, replacing the software layer set in createAnimator.
        view.setLayerType(2, null);
        int visibility = View.VISIBLE;
    	if ((transitionFlags & 0x80000000) != 0)
    	{
    		visibility = View.INVISIBLE;
    	}
    	view.setVisibility(visibility);
    	super.onViewHidden(view);
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView view, boolean reposition, boolean doTransition)
    {
        super.cancelAnimation(view, reposition, doTransition);
        view.clearAnimation();
        if (viewStates.containsKey(view))
        {
            TransformState state = (TransformState)viewStates.get(view);
            if (state.animation != null)
            {
                state.animation.cancel();
            }
        }
    }
}
