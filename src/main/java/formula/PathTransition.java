/*
 * Moves each view along a spiral of quadratic arcs while scaling it, and records the started
 * AnimationSet per view in animators. With bit 0x80000000 clear, the arcs run toward the spiral's
 * centre at the view's x,y while the view grows from 0.3 to 1. With it set, they run out from that
 * centre while the view shrinks to 0.3. cancelAnimation cancels the recorded set, and only
 * onViewHidden removes the entry.
 */
package formula;

import android.graphics.Path;
import android.graphics.PointF;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class PathTransition extends DirectionalTransition
{
	private HashMap animators = new HashMap();
	
    @Override
    public final int getBaseFlags() {
        return 0xC0000000;
    }

    @Override
    protected final ViewPropertyAnimator createAnimator(android.view.View view)
    {
    	android.view.View parent = (android.view.View) view.getParent();
    	if (parent != null)
    	{
            view.setVisibility(android.view.View.VISIBLE);
    		view.setAlpha(1.0f);
    		
    		
    		Path path = new Path();
    		float width = (float)parent.getWidth();
    		float height = (float)parent.getHeight();
    		
			float angleIncrement = (float) (Math.PI / 5);
    		
    		PointF endCenter = new PointF(view.getX(), view.getY());
    	
            boolean viewInvisible = (transitionFlags & 0x80000000) != 0;
            float startImageScale = viewInvisible ? 1.0f : 0.3f;
            float endImageScale = viewInvisible ? 0.3f : 1.0f;
            
            if (viewInvisible) {
    			// Walks angles down from 1.8π, each arc going from angle+step to angle, so the
    			// path runs from the centre (2π) outward. The half-step bound keeps the last arc,
    			// ending near 0, despite float rounding.
    			for (float angle = (float)(Math.PI * 1.8f); angle > -angleIncrement / 2; angle -= angleIncrement) {
    				addArc(path, endCenter, width, height, angle + angleIncrement, angle);
    			}
            } else {
                // Walks angles up from 0 in steps of π/5, so the arcs run from the outermost point
                // inward to the centre.
                for (float angle = 0.f; angle < Math.PI * 2.f; angle += angleIncrement) {
                    addArc(path, endCenter, width, height, angle, angle + angleIncrement);
                }
                path.moveTo(0, 0);
            }
            
            PathTranslateAnimation pathAnim = new PathTranslateAnimation(path);
            pathAnim.setFillAfter(true);
            pathAnim.setDuration((long)duration);
            pathAnim.setAnimationListener(new PathListener(this, this, view));
            
            // The four-argument ScaleAnimation pivots at the view's top-left corner.
            ScaleAnimation scaleAnim = new ScaleAnimation(startImageScale, endImageScale, startImageScale, endImageScale);
            scaleAnim.setDuration((long)this.duration);
            
            // false lets each child keep its own interpolator, and the start offset delays both
            // together.
            AnimationSet set = new AnimationSet(false);
            set.setStartOffset((long)startDelay);
            
            set.addAnimation(scaleAnim);
            set.addAnimation(pathAnim);
            
            PathHolder holder = new PathHolder();
            
            holder.animationSet = set;
            // A second call for the same view replaces its entry.
            animators.put(view, holder);
            
          view.startAnimation(set);  
    	}
    	
    	// Always returns null; the animation runs through view.startAnimation instead of a
    	// property animator.
    	return null;
    }

    @Override
    public final void onViewHidden(android.view.View view)
    {
    	// Visibility after the run follows the flag: INVISIBLE when the view was shrinking out,
    	// VISIBLE otherwise.
    	boolean viewInvisible = (transitionFlags & 0x80000000) != 0;
    	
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
		
		// The map entry is left in place; only onViewHidden removes it.
		slideView.clearAnimation();
		
        if (animators.containsKey(slideView))
        {
            PathHolder holder = (PathHolder)animators.get(slideView);
            
            if (holder.animationSet != null) {
            	holder.animationSet.cancel();
            }
        }
	}
	
	/**
	 * Traces a spiral rather than a circle: the radius starts at center.x + width/2 and shrinks
	 * linearly to zero at 2π, and y is scaled by height/width. Example: center (100,50), width
	 * 800, height 400: angle 0 gives (-400,50), and angle π gives radius 250 and (350,50).
	 */
	private static PointF pointOnCircle(float angle, PointF center, float width, float height) {
		float r = center.x + width / 2;
		r = (float) (r - (r*angle)/(2*Math.PI));
		float ratio = height/width;
		float x = (float) (center.x + r * Math.cos(angle+Math.PI));
		float y = (float) (center.y + ratio*r * Math.sin(angle+Math.PI));
		
		return new PointF(x, y);
	}

	/**
	 * Each tangent is approximated by the chord to a point 0.001 rad further on. r is how far
	 * along the start tangent, in units of that chord, the end tangent is crossed.
	 */
	private void addArc(Path path, PointF endCenter, float width, float height,
			float angle, float angle2) {
		PointF startP = pointOnCircle(angle, endCenter, width, height);
		float x1 = startP.x;
		float y1 = startP.y;
		
		PointF startQ = pointOnCircle(angle + 0.001f, endCenter, width, height);
		float x2 = startQ.x;
		float y2 = startQ.y;
		
		PointF endP = pointOnCircle(angle2, endCenter, width, height);
		float x3 = endP.x;
		float y3 = endP.y;
		
		PointF endQ = pointOnCircle(angle2 + 0.001f, endCenter, width, height);
		float x4 = endQ.x;
		float y4 = endQ.y;
		
		// Intersection of the tangent lines at the start and end points gives the quad control point
		float r = ((y4 - y3)*(x1 - x3) - (y1 - y3)*(x4 - x3))
				/
				((x4 - x3)*(y2 - y1) - (y4 - y3)*(x2 - x1));
		
		float x = x1 + r * (x2 - x1);
		float y = y1 + r * (y2 - y1);
		
		PointF control = new PointF(x, y);

		path.moveTo(x1, y1);
		path.quadTo(control.x, control.y, x3, y3);

	}
}
