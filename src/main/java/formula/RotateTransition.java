/*
 * createAnimator stores each view's animator in animators. cancelAnimation clears the view's
 * animation and cancels the stored animator, and onViewHidden sets the final visibility from bit
 * 0x80000000 and drops the entry. Entries therefore live from createAnimator until onViewHidden.
 */
package formula;

import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

/**
 * Rotates each view from upright to the configured amount (offset) and keeps its animator per view, so a cancel can
 * stop it.
 */
public final class RotateTransition extends DirectionalTransition
{
	private HashMap animators = new HashMap();

    @Override
    protected final ViewPropertyAnimator createAnimator(android.view.View view)
    {
    	// offset (the configured amount) is in radians, and ViewPropertyAnimator takes degrees.
    	float rotation = (float)Math.toDegrees(offset);
		// Resets to upright so every run starts at 0 degrees, whatever rotation an earlier run
		// left; with offset π/2 the view turns from 0 to 90.
		view.setRotation(0);
		
        ViewPropertyAnimator animator = super.createAnimator(view);
        animator.setStartDelay((long)startDelay);
        animator.rotation(rotation);
        
        RotateHolder holder = new RotateHolder();
        
        holder.animator = animator;
        // A second call for the same view replaces the stored holder.
        animators.put(view, holder);
        
        return animator;
    }

    @Override
    public final int getOrFlags()
    {
        return 0;
    }

    @Override
    public final int getBaseFlags()
    {
        return 0x1C000000;
    }
    
    @Override
    public final void setViewVisibility(android.view.View view, int visibility)
    {
        super.setViewVisibility(view, visibility);
    }

    @Override
    public final void onViewHidden(android.view.View view)
    {
    	boolean viewInvisible = (transitionFlags & 0x80000000) != 0;
    	
    	// INVISIBLE when bit 0x80000000 is set, otherwise VISIBLE.
    	view.setVisibility(viewInvisible ? android.view.View.INVISIBLE : android.view.View.VISIBLE);
    	super.onViewHidden(view);
    	
        if (animators.containsKey(view))
        {
        	animators.remove(view);
        }
    }

	@Override
	final void cancelAnimation(BaseOfficeDocumentFrameView slideView, boolean reposition,
			boolean doTransition) {
		super.cancelAnimation(slideView, reposition, doTransition);
		
		slideView.clearAnimation();
		
        if (animators.containsKey(slideView))
        {
            // Cancelling leaves the entry in the map.
            RotateHolder holder = (RotateHolder)animators.get(slideView);
            
            if (holder.animator != null) {
            	holder.animator.cancel();
            }
        }
	}
}
