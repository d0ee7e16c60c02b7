/*
 * Slides a view vertically across the whole height of its parent. The view is placed just outside
 * one edge, and the base class's ViewPropertyAnimator moves it past the opposite edge: downward
 * when bit 0x80000000 of transitionFlags is set, upward otherwise. Each animator is stored per
 * view so that cancelAnimation can cancel it. onViewHidden sets the final visibility from the same
 * bit and drops the entry.
 */
package formula;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class SlideAnimator extends EdgeTransition 
{
	private HashMap animators;
	
	public SlideAnimator()
	{
		super();
		animators = new HashMap<View, SlideAnimatorHolder>();
	}
	
	@Override
	public final int getBaseFlags()
	{
		// This value is 0xC0000000, the top two bits, which include the 0x80000000 bit read below.
		return -1073741824;
	}

    @Override
    protected final ViewPropertyAnimator createAnimator(View view) 
    {
        boolean hidden = (transitionFlags & 0x80000000)!=0;

        View parent = (View) view.getParent();
        // Without a parent, the view's own size is used as the travel area.
        if (parent == null) 
        {
            parent = view;
        }

        FloatPoint sz = new FloatPoint(parent.getWidth(), parent.getHeight());
        // With a parent height of 1000 and a view height of 200, a set bit moves the view from
        // -200 to 1200, and a clear bit moves it from 1200 to -200.
        float startY = hidden ? -view.getHeight() : view.getHeight() + sz.y;
        float endY = hidden ? sz.y + view.getHeight() : -view.getHeight();

        // The view is placed at its start position before the animator is built, so the move
        // begins from there.
        view.setY(startY);

        // The base class supplies the animator; only the start delay and the end y are set here.
        ViewPropertyAnimator animator = super.createAnimator(view);
        animator.setStartDelay((long) startDelay);
        animator.y(endY);
        
        SlideAnimatorHolder holder = new SlideAnimatorHolder(this);
        holder.animator = animator;
        
        animators.put(view, holder);
        
        return animator;
    }
    
    @Override
	public final void setViewVisibility(View view, int visibility)
    {    	
    	super.setViewVisibility(view, visibility);
	}
    
    @Override
	public final void onViewHidden(View view)
    {
    	// The final visibility follows the same bit: invisible after a downward slide, visible
    	// after an upward one.
    	view.setVisibility((transitionFlags & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
    	super.onViewHidden(view);
    	
    	if(animators.containsKey(view))
        {
        	animators.remove(view);
        }
    	
    	
	}
    
    @Override 
	final void cancelAnimation(BaseOfficeDocumentFrameView view, boolean aggressive, boolean cancel)
    {
    	super.cancelAnimation(view, aggressive, cancel);
    	view.clearAnimation(); 
    	// Only views still tracked in the map have their animator cancelled.
    	if(animators.containsKey(view))
    	{
    		SlideAnimatorHolder holder = (SlideAnimatorHolder) animators.get(view);
    		if(holder.animator != null)
    		{
    			holder.animator.cancel(); 
    		}
    	}
    }
}
