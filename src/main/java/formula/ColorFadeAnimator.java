/*
 * Fades the colour of views that accept a colour filter. Each such view gets a one-shot
 * AnimatorSet whose ValueAnimator passes every frame to a DstOverFilterListener, with a
 * DstOverEndListener attached. The set is stored per view so that cancelAnimation can stop it, and
 * onViewHidden drops the entry. Any other view goes straight to onViewHidden. Both return paths
 * give null.
 */
package formula;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.ColorFilteredView;

import java.util.HashMap;

public final class ColorFadeAnimator extends EdgeTransition 
{
	/**
	 * Maps each view whose fade was started to the holder of its AnimatorSet; createAnimator adds
	 * entries and onViewHidden removes them.
	 */
	private HashMap animators;
    
    
    public ColorFadeAnimator()
    {
    	super();
    	animators = new HashMap<View, DstOverSetHolder>();
    }

    @Override
    protected final ViewPropertyAnimator createAnimator(View view) 
    {
        // A view that cannot take a colour filter is not animated; it is handled as already
        // hidden.
        if (!(view instanceof ColorFilteredView)) 
        {
            onViewHidden(view);
            return null;
        }

        ColorFilteredView innerView = (ColorFilteredView) view;

        view.setVisibility(View.VISIBLE);

        // ArgbEvaluator interpolates packed colours from opaque white to opaque dark grey, so each
        // update yields an Integer colour rather than a float.
        ValueAnimator alphaAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), 0xffffffff, 0xff444444);
        alphaAnimator.addUpdateListener(new DstOverFilterListener(this, innerView, null));
        alphaAnimator.setDuration((long) duration);
        alphaAnimator.setStartDelay((long) startDelay);
        alphaAnimator.addListener(new DstOverEndListener(this, this, view));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnimator);
        DstOverSetHolder holder = new DstOverSetHolder(this, (byte) 0);
        holder.animatorSet = animatorSet;
        
        // The entry is stored before start so that cancelAnimation can find this set; a second
        // call for the same view replaces the earlier holder.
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
	final void cancelAnimation(BaseOfficeDocumentFrameView view, boolean aggressive, boolean cancel)
    {
    	super.cancelAnimation(view, aggressive, cancel);
    	view.clearAnimation(); 
    	// A set is cancelled only while the view still has an entry, that is, after createAnimator
    	// and before onViewHidden.
    	if(animators.containsKey(view))
    	{
    		DstOverSetHolder holder = (DstOverSetHolder) animators.get(view);
    		if(holder.animatorSet != null)
    		{
    			holder.animatorSet.cancel(); 
    		}
    	}
    }
}
