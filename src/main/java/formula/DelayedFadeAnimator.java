/*
 * Extends EdgeTransition's view animator with a start delay and sets visibility around it.
 * createAnimator makes the view visible or hidden before the base animator starts. onViewHidden
 * then sets the final visibility from the same 0x80000000 bit of transitionFlags, choosing the
 * opposite state for that bit.
 */
package formula;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class DelayedFadeAnimator extends EdgeTransition
{
    private HashMap animators;

    /**
     * Creates a new delayed fade transition.
     */
    public DelayedFadeAnimator()
    {
        animators = new HashMap();
    }

    @Override
    protected final ViewPropertyAnimator createAnimator (View view)
    {
    	// Layer type 1 is View.LAYER_TYPE_SOFTWARE, so the view is drawn in software while it
    	// animates.
    	view.setLayerType(1, null);
        if (reverse)
        {
        	view.setVisibility(View.VISIBLE);
        	view.invalidate();
        }
        else
        {
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, so with the bit set the view starts
            // visible, and without it the view starts invisible.
            int visibility = 0;
            if ((transitionFlags & 0x80000000) == 0)
            {
                visibility = 4;
            }
            view.setVisibility(visibility);
        }

        ViewPropertyAnimator animator = super.createAnimator(view);
        // The delay is set on the animator the base class returns, so the timing configured there
        // is kept and only the start is postponed.
        animator.setStartDelay((long) startDelay);
        return animator;
    }

    @Override
    public final void setViewVisibility(View view, int visibility)
    {
        super.setViewVisibility(view, visibility);
    }

    @Override
    public final void onViewHidden (View view)
    {
    	// The view ends invisible when the bit is set and visible otherwise, the reverse of the
    	// choice made in createAnimator for a non-reverse run.
    	int visibility = View.VISIBLE;
        if ((transitionFlags & 0x80000000) != 0)
        {
            visibility = View.INVISIBLE;
        }
        view.setVisibility(visibility);

        if (animators.containsKey(view))
        {
        	animators.remove(view);
        }
        super.onViewHidden(view);
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView view, boolean aggressive, boolean cancel)
    {
    	super.cancelAnimation(view, aggressive, cancel);
    	view.clearAnimation();
    	
        if (animators.containsKey(view))
        {
          animators.get(view);
        }
    }
}
