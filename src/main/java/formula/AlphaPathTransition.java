/*
 * Moves a view along a vertical curved path while fading it, using legacy view Animations started
 * with startAnimation. When the 0x80000000 bit of transitionFlags is clear, the view rises from
 * the frame's bottom edge to its resting place and fades in. When the bit is set, it does the
 * opposite. createAnimator stores the running AnimationSet per view in holders, so cancelAnimation
 * can stop it and onViewHidden can drop it.
 */
package formula;

import android.graphics.Path;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import com.valroro.iphone.CGPoint;
import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class AlphaPathTransition extends BaseViewAnimator {
	private HashMap holders;
	
	public AlphaPathTransition() {
		holders = new HashMap();
	}
	
	@Override
	public final int getBaseFlags() {
		return 0xc0000000;
	}
	
	@Override
	protected final ViewPropertyAnimator createAnimator(View contentView) {
		boolean reverse = false;
		if ((transitionFlags & 0x80000000) != 0) {
			reverse = true;
		}
		contentView.setVisibility(View.VISIBLE);
		contentView.setAlpha(1.0f);
		
		//Get position of the view
		CGPoint startPosition = new CGPoint(contentView.getX(), contentView.getY());
		//Get the frame
		View parentView = (View) contentView.getParent();
		int frameWidth = 0;
		int frameHeight = 0;
		// With no parent, the view's own width and height are used as the frame.
		if (parentView == null) {
			parentView = contentView;
		}
		frameWidth = parentView.getWidth();
		frameHeight = parentView.getHeight();
		FloatPoint endPosition = new FloatPoint(frameWidth, frameHeight);
		
		// Path y values are translation offsets, where 0 is the resting place, so a control point
		// at minus 30% of the frame height makes the curve overshoot above rest before settling.
		// Example: frame 1000 high, view at y 400, forward: the path runs 600 to 0 with controls
		// 600 and -300, and at t=0.8 it is near -53.
		float topCurve = 0.3F * endPosition.y;
		float fromY;
		float toY;
		float fromXProgress = 0.0F;
		if (reverse) {
			fromY = 0.0F;
			toY = endPosition.y - startPosition.y;
			fromXProgress = 1.0F;
		}
		else {
			fromY = endPosition.y - startPosition.y;
			toY = 0.0F;
			fromXProgress = 0.0F;
		}
		
		//Create Path
		Path path = new Path();
		path.moveTo(0.0F, fromY);
		path.cubicTo(0.0F, fromY, 0.0F, -topCurve, 0.0F, toY);
		
		PathTranslateAnimation pathAnimation = new PathTranslateAnimation(path);
		pathAnimation.setFillAfter(true);
		pathAnimation.setDuration((long) duration);
		pathAnimation.setAnimationListener(new AlphaPathEndListener(this, this, contentView));
		// Alpha goes 0 to 1 forward and 1 to 0 in reverse.
		float toAlphaProgress = 1.0F - fromXProgress;
		AlphaAnimation alphaAnimation = new AlphaAnimation(fromXProgress, toAlphaProgress);
		alphaAnimation.setDuration((long) duration);
		// Only the fade waits for startDelay; the path translation starts at once.
		alphaAnimation.setStartOffset((long) startDelay);
		// Passing false lets each child keep its own interpolator.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(pathAnimation);
		animationSet.addAnimation(alphaAnimation);
		AnimationSetHolder holder = new AnimationSetHolder(this, (byte) 0);
		holder.animationSet = animationSet;
		holders.put(contentView, holder);
		contentView.startAnimation(animationSet);
		
		// Returns null because the motion runs through startAnimation, not a ViewPropertyAnimator.
		return null;
	}
	
	@Override
	public final void prepareView(View contentView, int delay) {
		boolean reverse = false;
		if ((transitionFlags & 0x80000000) != 0) {
			reverse = true;
		}
		// The starting alpha matches the fade's first value, so the view does not show at the
		// wrong opacity before the animation starts.
		contentView.setAlpha(reverse ? 1.0f : 0.0f);
		super.prepareView(contentView, delay);
	}
	
	@Override
	public final void onViewHidden(View contentView) {
		//set the visibility to INVISIBLE or VISIBLE (depending on the reverse flag)
		contentView.setVisibility((transitionFlags & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
		super.onViewHidden(contentView);
		//clear animation holders
		if (holders.containsKey(contentView)) {
			holders.remove(contentView);
		}
	}
	
	@Override
	final void cancelAnimation(BaseOfficeDocumentFrameView contentView, boolean flag, boolean flag1) {
		super.cancelAnimation(contentView, flag, flag1);
		contentView.clearAnimation();
		if (holders.containsKey(contentView)) {
			AnimationSetHolder holder = (AnimationSetHolder)holders.get(contentView);
			if (holder.animationSet != null) {
				holder.animationSet.cancel();
			}
		}
	}
}
