/*
 * Tints views that accept a colour filter. A one-shot AnimatorSet feeds a factor falling from 1.0
 * to 0.85 to a PulseUpdateListener. A PulseEndListener calls onViewHidden at the end, removing the
 * view from the map that cancelAnimation uses to cancel the set. A view of any other type goes
 * straight to onViewHidden and is not animated.
 */
package formula;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.ColorFilteredView;

import java.util.HashMap;

public final class PulseAnimator extends EdgeTransition 
{
	/**
	 * Maps each view with a started pulse to the holder of its AnimatorSet.
	 */
	private HashMap animators;
    
    
    public PulseAnimator()
    {
    	super();
    	animators = new HashMap<View, PulseAnimatorHolder>();
    }

    @Override
    protected final ViewPropertyAnimator createAnimator(View view) 
    {
        if (!(view instanceof ColorFilteredView)) 
        {
            onViewHidden(view);
            return null;
        }

        ColorFilteredView innerView = (ColorFilteredView) view;

        view.setVisibility(View.VISIBLE);

        // Red and green end at 0.85 of their value, so white 255,255,255 finishes near
        // 217,217,255.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.85f);
        alphaAnimator.addUpdateListener(new PulseUpdateListener(innerView, null));
        alphaAnimator.setDuration((long) duration);
        alphaAnimator.setStartDelay((long) startDelay);
        // Android also calls onAnimationEnd after a cancel, so the entry is removed either way.
        alphaAnimator.addListener(new PulseEndListener (this, view));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnimator);
        PulseAnimatorHolder holder = new PulseAnimatorHolder(this);
        holder.set = animatorSet;
        
        // The entry is stored before start so that cancelAnimation can reach the set.
        animators.put(view, holder);

        animatorSet.start();
        
        return null;
    }
    
    @Override
	public final void onViewHidden(View view)
    {
    	super.onViewHidden(view);
    	if(animators.containsKey(view))
        {
        	animators.remove(view);
        }
	}
    
    @Override 
	final void cancelAnimation(BaseOfficeDocumentFrameView view, boolean reposition, boolean doTransition)
    {
    	super.cancelAnimation(view, reposition, doTransition);
    	view.clearAnimation(); 
    	// Only views still tracked in the map have their set cancelled.
    	if(animators.containsKey(view))
    	{
    		PulseAnimatorHolder holder = (PulseAnimatorHolder) animators.get(view);
    		if(holder.set != null)
    		{
    			holder.set.cancel(); 
    		}
    	}
    }
}
