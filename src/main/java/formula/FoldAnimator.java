/*
 * Folds a view in or out of its parent with a view Animation rather than a ViewPropertyAnimator. A
 * set made of scale, alpha and a quadratic path translation runs on a software layer, and bit
 * 0x80000000 of transitionFlags chooses whether the view leaves or enters. Each set is kept per
 * view so that cancelAnimation can cancel it. onViewHidden restores a hardware layer, sets the
 * final visibility and drops the entry.
 */
package formula;

import android.annotation.SuppressLint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class FoldAnimator extends DirectionalTransition 
{

	@Override
	public final int getBaseFlags()
	{
		// This value is 0xC0000000, the top two bits, which include the 0x80000000 bit that the
		// other methods read.
		return -1073741824;
	}
	
	@SuppressLint("NewApi")
	@Override
    protected final ViewPropertyAnimator createAnimator(View view) 
    {
        
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        View parent = (View) view.getParent();

        // Without a parent there is no size for the path, so nothing is animated and null is
        // returned.
        if (parent == null)
            return null;

        view.setVisibility(View.VISIBLE);
        view.setAlpha(1);
        
        Path path = new Path();

        float w = parent.getWidth();
        float h = parent.getHeight();
        float fw = w * 0.4f;
        float fh = h * 0.4f;

        // When the bit is set, the view leaves: it grows from 1 to 2, fades from 1 to 0 and moves
        // down. When the bit is clear, the same changes run in reverse.
        boolean hidden = (transitionFlags & 0x80000000)!=0;
        
        float startScale = hidden ? 1 : 2;
        float endScale = hidden ? 2 : 1;

        float startAlpha = hidden ? 1 : 0;
        float endAlpha = 1 - startAlpha;
        
        PointF startPoint = hidden ? new PointF(0, 0) : new PointF(0, fh);
        PointF endPoint = hidden ? new PointF(0, fh) : new PointF(0, 0);
        // The curve bows to the right. For example, a 500 by 1000 parent gives fw 200 and fh 400,
        // so an entering view travels from 0,400 past control point 200,200 to 0,0.
        PointF endControl = new PointF(fw, fh*0.5f);
        
        path.moveTo(startPoint.x, startPoint.y);
        path.quadTo(endControl.x, endControl.y, endPoint.x, endPoint.y);

        PathTranslateAnimation pathAnimation = new PathTranslateAnimation(path);

        pathAnimation.setFillAfter(true);
        pathAnimation.setDuration((long) duration);
        pathAnimation.setStartOffset((long) startDelay);
        // The end listener is attached to the path animation.
        pathAnimation.setAnimationListener(new FoldEndListener(this, view));

        ScaleAnimation scale = new ScaleAnimation(startScale, endScale, startScale, endScale);
        scale.setDuration((long) duration);
        
        AlphaAnimation alpha = new AlphaAnimation(startAlpha, endAlpha);
        alpha.setDuration((long) duration);
        
        
        // Passing false lets each child keep its own interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scale);
        animationSet.addAnimation(alpha);
        animationSet.addAnimation(pathAnimation);
        
        FoldAnimatorHolder holder = new FoldAnimatorHolder(this);
        holder.set = animationSet;
        
        // The set is stored per view for cancelAnimation and removed in onViewHidden.
        animators.put(view, holder);

        view.startAnimation(animationSet);

        return null;
    }
	
	@SuppressLint("NewApi")
	@Override
	public final void setViewVisibility(View view, int visibility)
    {    	
		boolean hidden = (transitionFlags & 0x80000000) != 0;				
		// Sets the alpha before animating: opaque for a leaving view, transparent for an entering
		// one.
		view.setAlpha( hidden ? 1.0f : 0.0f);		 
        super.setViewVisibility(view, visibility);
	}
	
	@SuppressLint("NewApi")
	@Override
	public final void onViewHidden(View view)
    {
          view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
          // The final visibility follows the same bit: invisible after leaving, visible after
          // entering.
          view.setVisibility((transitionFlags & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);      
          super.onViewHidden(view);        
          if(animators.containsKey(view))
          {
          	animators.remove(view);
          }
	}
	
	/**
	 * Maps each folding view to the holder of its AnimationSet; the constructor creates it.
	 */
	private HashMap animators;
	
	public FoldAnimator()
	{
		super();
		animators = new HashMap<View, FoldAnimatorHolder>();
	}
	
	@SuppressLint("NewApi")
	@Override 
	final void cancelAnimation(BaseOfficeDocumentFrameView view, boolean aggressive, boolean cancel)
    {
    	super.cancelAnimation(view, aggressive, cancel);
    	view.clearAnimation(); 
    	// Only views still tracked in the map have their set cancelled, after the view's animation
    	// is cleared.
    	if(animators.containsKey(view))
    	{
    		FoldAnimatorHolder holder = (FoldAnimatorHolder) animators.get(view);
    		if(holder.set != null)
    		{
    			holder.set.cancel(); 
    		}
    	}
    }	
}
