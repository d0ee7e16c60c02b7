/*
 * When the dim animation ends, including after a cancel, it calls onViewHidden on the owning
 * DimAnimator for the target view, which drops that view's tracked set.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class DimEndListener extends AnimatorListenerAdapter 
{
    private View target;
    private DimAnimator owner;
    
    DimEndListener(DimAnimator owner, View target)
    {
    	super();
    	this.owner = owner;
    	this.target = target;
    }
	
    @Override
    public void onAnimationEnd(Animator animation) 
    {            	
    	owner.onViewHidden(target);
    }
}
