package formula;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

/**
 * A transition that flips a view horizontally by animating its x scale.
 */
public final class ScaleFlipTransition extends EdgeTransition {

  /**
   * Maps each view to its ScaleFlipHolder; entries are removed in onViewHidden.
   */
  private HashMap animators = new HashMap();

  @Override
  protected final ViewPropertyAnimator createAnimator(final View view) {
    // check if in or out, 1 for in, -1 otherwise
    final boolean in = (0 != (transitionFlags & 0x80000000));
    // In flips scaleX from 1 to -1; out flips it from -1 to 1.
    final float inAnim = in ? 1 : -1;
    final float outAnim =  -inAnim;

    // set the scale X to the starting value
    view.setScaleX(inAnim);

    // start an animator for the x scale
    final ViewPropertyAnimator vpa = super.createAnimator(view);
    vpa.setStartDelay((long) startDelay);
    vpa.scaleX(outAnim);
    // An appearing view starts at alpha 0 (setViewVisibility) and is brought back to 1 here.
    vpa.alpha(1.0f);

    // store the animator for future use
    final ScaleFlipHolder holder = new ScaleFlipHolder();
    holder.animator = vpa;
    animators.put(view, holder);

    // return this selection
    return vpa;
  }

  @Override
  public final void setViewVisibility(final View view, final int visibility) {
    // setup the alpha first
    final boolean in = (0 != (transitionFlags & 0x80000000));
    // Alpha is set before super changes visibility: 1 for in, 0 for out.
    view.setAlpha(in ? 1.0f : 0.0f);

    super.setViewVisibility(view, visibility);
  }

  @Override
  public final void onViewHidden(final View view) {
    final boolean in = (0 != (transitionFlags & 0x80000000));
    // In leaves the view hidden; out leaves it visible.
    view.setVisibility(in ? View.INVISIBLE : View.VISIBLE);

    super.onViewHidden(view);

    // remove our animator from our map
    if (animators.containsKey(view))
      animators.remove(view);
  }

  @Override
  final void cancelAnimation(final BaseOfficeDocumentFrameView view, boolean reposition, boolean stopImmediately) {
    super.cancelAnimation(view, reposition, stopImmediately);

    view.clearAnimation();

    // The entry stays in the map; only onViewHidden removes it.
    if (animators.containsKey(view)) {
      final ScaleFlipHolder holder = (ScaleFlipHolder) animators.get(view);
      if (null != holder.animator)
        holder.animator.cancel();
    }
  }
}
