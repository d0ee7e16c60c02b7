/*
 * Rocks a view by rotating it between two angles in three equal steps chained in one AnimatorSet.
 * The set is started here directly, so createAnimator returns null. It is stored per view so
 * cancelAnimation can cancel it. The listener on the last step calls onViewHidden, which removes
 * the stored set.
 */
package formula;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

/**
 * A transition that wobbles a view by rotating it back and forth.
 */
public final class WobbleTransition extends EdgeTransition {

  private HashMap animators = new HashMap();

  @Override
  protected final ViewPropertyAnimator createAnimator(final View view) {
    // toDegrees turns the constant into about 3.6 degrees, the unit the Rotation property uses, so
    // the view swings between -3.6 and 3.6.
    final float amplitudeRadians = (float) Math.toDegrees(-0.0628318530717958647692528676655900577);
    final float amplitudeRadians2 = (float) Math.toDegrees(0.0628318530717958647692528676655900577);

    // make the view visible
    view.setVisibility(View.VISIBLE);

    // do the rotations
    final ObjectAnimator animator0 = ObjectAnimator.ofFloat(view, "Rotation",
        new float[]{amplitudeRadians, amplitudeRadians2});
    // Each step takes a third of the duration, truncated to long: 900 gives 300 ms per step.
    animator0.setDuration((long) (duration / 3.0));

    final ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "Rotation",
        new float[]{amplitudeRadians2, amplitudeRadians});
    animator1.setDuration((long) (duration / 3.0));

    final ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "Rotation",
        new float[]{amplitudeRadians, 0});
    animator2.setDuration((long) (duration / 3.0));
    // Only the last step, which returns the rotation to 0, carries the listener that reports the
    // view finished.
    animator2.addListener(new WobbleEndListener(this, this, view));

    // create the animator set
    final AnimatorSet animatorSet = new AnimatorSet();
    // The delay applies once, before the first step.
    animatorSet.setStartDelay((long) startDelay);
    animatorSet.play(animator0);
    animatorSet.play(animator1).after(animator0);
    animatorSet.play(animator2).after(animator1);

    // create and save the holder
    final WobbleHolder holder = new WobbleHolder();
    holder.animatorSet = animatorSet;
    animators.put(view, holder);

    // start
    animatorSet.start();

    // no property animator is used
    return null;
  }

  @Override
  public final void onViewHidden(final View view) {
    super.onViewHidden(view);

    // remove our animator from our map
    if (animators.containsKey(view))
      animators.remove(view);
  }

  @Override
  final void cancelAnimation(final BaseOfficeDocumentFrameView view, boolean reposition, boolean doTransition) {
    super.cancelAnimation(view, reposition, doTransition);

    view.clearAnimation();

    if (animators.containsKey(view)) {
      final WobbleHolder holder = (WobbleHolder) animators.get(view);
      if (null != holder.animatorSet)
        holder.animatorSet.cancel();
    }
  }
}
