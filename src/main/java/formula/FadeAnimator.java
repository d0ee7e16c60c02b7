/*
 * Fades a view through two chained alpha stages in place of the base class's property animator.
 * createAnimator starts the first stage, ReverseFadeListener starts the second when the first
 * ends, and FadeEndListener calls onViewHidden when the second ends. viewMap holds each view's
 * animators from the start until onViewHidden or cancelAnimation removes them, so a cancel can
 * reach whichever stage is active.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class FadeAnimator extends EdgeTransition
{
    private HashMap viewMap;

    /**
     * Creates a new fade transition.
     */
    public FadeAnimator()
    {
        viewMap = new HashMap();
    }

    /**
     * Fades the view out after the start delay and then back in; the
     * animation runs on its own, so no view animator is returned.
     *
     * @param view The view to animate.
     *
     * @return Always null.
     */
    @Override
    protected final ViewPropertyAnimator createAnimator(View view)
    {
    	// Layer type 1 is View.LAYER_TYPE_SOFTWARE; onViewHidden switches back to type 2, the
    	// hardware layer.
    	view.setLayerType(1, null);
        view.setVisibility(View.VISIBLE);

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "Alpha", new float[] { 0.0f, 1.0f });
        // Each stage gets half the duration, so a duration of 600 ms gives two 300 ms stages after
        // the start delay.
        anim1.setDuration((long)(duration / 2.0));
        anim1.addListener(new FadeEndListener(this, this, view));

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "Alpha", new float[] { 1.0f, 0.0f });
        anim2.setDuration((long)(duration / 2.0));
        anim2.setStartDelay((long) startDelay);

        // anim2 is the only animator in the set; anim1 runs only when this listener fires at
        // anim2's end.
        anim2.addListener(new ReverseFadeListener(this, anim1));

        AnimatorSet set = new AnimatorSet();
        set.play(anim2);

        // The array keeps the set and both stages, so cancelAnimation can reach anim1 even though
        // anim1 is started later in a separate set.
        viewMap.put(view, new Animator[] { set, anim2, anim1 });
        set.start();

    	return null;
    }

    @Override
    public final void setViewVisibility(View view, int visibility)
    {

    	// Restores full opacity before the base class sets visibility, whatever alpha the fade
    	// stopped at.
    	view.setAlpha(1.0f);
        super.setViewVisibility(view, visibility);
    }

    @Override
    public final void onViewHidden(View view)
    {
    	int visibility = View.VISIBLE;
    	view.setLayerType(2, null);
        if ((transitionFlags & 0x80000000) != 0)
        {
            visibility = 4;
        }
        view.setVisibility(visibility);
        if (viewMap.containsKey(view))
        {
        	viewMap.remove(view);
        }

        super.onViewHidden(view);
    }


    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView view, boolean forceVisibility, boolean forceInvisible)
    {
        super.cancelAnimation(view, forceVisibility, forceInvisible);
        view.clearAnimation();
        if (viewMap.containsKey(view))
        {
        	// Listeners are removed before cancelling because cancel also reports an end, which
        	// would otherwise start the second stage or call onViewHidden.
        	Animator[] anims = (Animator[]) viewMap.remove(view);
        	for (Animator anim : anims)
        	{
        		anim.removeAllListeners();
        	}
        	for (Animator anim : anims)
        	{
        		anim.cancel();
        	}
        }
    }

}
