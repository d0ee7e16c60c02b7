package formula;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

/**
 * Pulses a view: over the first half of duration it scales to 1.05 and fades to 0.75 alpha, then
 * returns to 1.0 over the second half. One holder per view is kept in holders.
 */
public final class PulseTransition extends BaseViewAnimator {
	private HashMap holders;
	
	public PulseTransition() {
		holders = new HashMap();
	}
	
	@Override
	protected final ViewPropertyAnimator createAnimator(final View contentView) {
		//Use a software layer while animating
		contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		contentView.setVisibility(View.VISIBLE);
		
		// Each half lasts duration*0.5, so with duration 400 the pulse takes 200 ms out and 200 ms
		// back, after startDelay.
		ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(contentView, "ScaleX", 1.0f, 1.05f);
		scaleX1.setDuration((long)(duration*0.5));
		ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(contentView, "ScaleY", 1.0f, 1.05f);
		scaleY1.setDuration((long)(duration*0.5));
		ObjectAnimator alpha1 = ObjectAnimator.ofFloat(contentView, "Alpha", 1.0f, 0.75f);
		alpha1.setDuration((long)(duration*0.5));
		
		ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(contentView, "ScaleX", 1.05f, 1.0f);
		scaleX2.setDuration((long)(duration*0.5));
		ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(contentView, "ScaleY", 1.05f, 1.0f);
		scaleY2.setDuration((long)(duration*0.5));
		ObjectAnimator alpha2 = ObjectAnimator.ofFloat(contentView, "Alpha", 0.75f, 1.0f);
		alpha2.setDuration((long)(duration*0.5));
		
		// Only alpha2 carries the listener. It ends with the second half, so onViewHidden runs
		// once per pulse.
		alpha2.addListener(new PulseEndListener2(this, this, contentView));
		
		//Make a set of animators by passing in the animations to them. This will run all of these together
		AnimatorSet animatorSet = new AnimatorSet();
		
		animatorSet.setStartDelay((long) startDelay);
		//play the first half together
		animatorSet.play(scaleX1).with(scaleY1).with(alpha1);
		//then play the second half after the first alpha animation
		animatorSet.play(scaleX2).with(scaleY2).with(alpha2).after(alpha1);
		
		//obtain as holder and start the animation
		AnimatorHolder2 holder = new AnimatorHolder2(this, (byte) 0);
		holder.animatorSet = animatorSet;
		// Lets cancelAnimation find this view's set. A second pulse on the same view replaces the
		// entry.
		holders.put(contentView, holder);
		animatorSet.start();
		
		// Returns null because the AnimatorSet started above drives the animation.
		return null;
	}
	
	@Override
	public final void prepareView(View contentView, int delay) {
		contentView.setAlpha(1.0f);
		super.prepareView(contentView, delay);
	}
	
	@Override
	public final void onViewHidden(View contentView) {
		//Switch back to a hardware layer
		contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		
		//Restore visibility depending on the reverse flag
		contentView.setVisibility((transitionFlags & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
		super.onViewHidden(contentView);
		// Drops the holder so the map does not keep the view after the pulse ends.
		if (holders.containsKey(contentView)) {
			holders.remove(contentView);
		}
	}
	
	@Override
	final void cancelAnimation(BaseOfficeDocumentFrameView contentView, boolean reposition, boolean doTransition) {
		super.cancelAnimation(contentView, reposition, doTransition);
		contentView.clearAnimation();
		// Only views pulsed through createAnimator have an entry. Other views are just cleared.
		if (holders.containsKey(contentView)) {
			AnimatorHolder2 holder = (AnimatorHolder2)holders.get(contentView);
			if (holder.animatorSet != null) {
				holder.animatorSet.cancel();
			}
		}
	}
}
