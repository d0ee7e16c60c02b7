/*
 * Reports the owning CrossFadeTransition as finished, with result true, when the watched animation
 * ends; Android also calls onAnimationEnd after a cancel.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class CrossFadeFromEndListener extends  AnimatorListenerAdapter 
{
        private CrossFadeTransition owner;
        CrossFadeFromEndListener(CrossFadeTransition owner)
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
