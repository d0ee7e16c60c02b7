/*
 * Animates views in or out by scale, rotation and alpha together. With bit 0x80000000 clear, a
 * view grows from 0, turns from 270° back to 0 and fades in. With it set, the view shrinks to 0,
 * turns from 0 to 270° and fades out. setViewVisibility primes the matching start alpha, and the
 * per-view animators map serves cancelAnimation until onViewHidden removes the entry.
 */
package formula;

import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class ScaleRotateTransition extends EdgeTransition
{
	private HashMap animators = new HashMap();
	
    @Override
    protected final ViewPropertyAnimator createAnimator(android.view.View view)
    {
        // 3π/2 radians, which is 270 degrees once converted.
        double maxRotation = Math.PI * 3.0 / 2.0;
        
        // Uses a software layer while animating; onViewHidden switches the view back to a hardware
        // layer.
        view.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);
    	
        boolean viewInvisible = (transitionFlags & 0x80000000) != 0;
        float startImageScale = viewInvisible ? 1.0f : 0.0f;
        // End is the complement of start, so the scale goes 0 to 1 or 1 to 0; the same value is
        // the alpha target.
        float endImageScale = 1.0f - startImageScale;

        float startRotation = (float)(viewInvisible ? 0.0 : Math.toDegrees(maxRotation));
        float endRotation = (float)(viewInvisible ? Math.toDegrees(maxRotation) : 0.0);
        
        view.setScaleX(startImageScale);
        view.setScaleY(startImageScale);
        view.setRotation(startRotation);
        
        ViewPropertyAnimator animator = super.createAnimator(view);
        animator.setStartDelay((long)startDelay);
        animator.scaleX(endImageScale);
        animator.scaleY(endImageScale);
        animator.alpha(endImageScale);
        animator.rotation(endRotation);

        ScaleRotateHolder holder = new ScaleRotateHolder();
        
        holder.animator = animator;
        animators.put(view, holder);
        
        return animator;
    }

    @Override
    public final int getBaseFlags()
    {
        return 0xC0000000;
    }
    
    @Override
    public final void setViewVisibility(android.view.View view, int visibility)
    {
        boolean viewInvisible = (transitionFlags & 0x80000000) != 0;
        
        // Start alpha is the opposite end of the fade: opaque when leaving, transparent when
        // entering.
        view.setAlpha(viewInvisible ? 1.0f : 0.0f);
        super.setViewVisibility(view, visibility);
    }

    @Override
    public final void onViewHidden(android.view.View view)
    {
    	boolean viewInvisible = (transitionFlags & 0x80000000) != 0;
    	
    	view.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null);
    	view.setVisibility(viewInvisible ? android.view.View.INVISIBLE : android.view.View.VISIBLE);
    	
        super.onViewHidden(view);
        
        if (animators.containsKey(view))
        {
        	animators.remove(view);
        }
    }

	@Override
	final void cancelAnimation(BaseOfficeDocumentFrameView slideView,
			boolean reverse, boolean pinned) {
		super.cancelAnimation(slideView, reverse, pinned);
		
		slideView.clearAnimation();
		
        if (animators.containsKey(slideView))
        {
            ScaleRotateHolder holder = (ScaleRotateHolder)animators.get(slideView);
            
            if (holder.animator != null) {
            	holder.animator.cancel();
            }
        }
	}
}
