/*
 * When the watched animation ends, including after a cancel, it calls onFinished on the owning
 * CrossFadeTransition with a true result.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class CrossFadeToEndListener extends  AnimatorListenerAdapter 
{
        private CrossFadeTransition owner;
        CrossFadeToEndListener(CrossFadeTransition owner)
        {
        	super();
        	this.owner = owner;
        }
    	
        @Override
        public void onAnimationEnd(Animator animation) 
        {     
        	owner.onFinished(owner, true);
        }
     }
