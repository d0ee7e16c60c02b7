package formula;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

/**
 * A transition that fades a view over time given values for opacity.
 */
public final class FadeTransition extends DirectionalTransition {

  private HashMap animators = new HashMap();

  @Override
  protected final ViewPropertyAnimator createAnimator(final View view) {
    // get the target opacity from the flags
    final float startOpacity = applyFlags(transitionFlags);

    // set the state of the new view
    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    view.setAlpha(1.0f);

    // start an animator towards the target opacity
    final ViewPropertyAnimator vpa = super.createAnimator(view);
    vpa.setStartDelay((long) startDelay);
    vpa.alpha(startOpacity);

    // store the animator for future use
    final FadeHolder holder = new FadeHolder();
    holder.animator = vpa;
    animators.put(view, holder);

    // return this selection
    return vpa;
  }

  @Override
  public final int getBaseFlags() { return 0x1C000000; }

  @Override
  public final int getOrFlags() { return 0; }

  @Override
  public final void setViewVisibility(final View view, final int visibility) {
    if (null != view)
    {
      // Alpha goes back to 1 before super applies the visibility.
      view.setAlpha(1.0f);
    }

    super.setViewVisibility(view, visibility);
  }

  @Override
  public final void onViewHidden(final View view) {
    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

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
      final FadeHolder holder = (FadeHolder) animators.get(view);
      if (null != holder.animator)
        holder.animator.cancel();
    }
  }

  /**
   * Maps the three bits in 0x1C000000 to an alpha target: 0x0C000000 gives 1.0 and 0x04000000
   * gives 0.5. Both 0 and 0x1C000000 fall through to 0.25.
   */
  private static float applyFlags(int flags) {
    switch (flags & 0x1C000000) {
      case 0x18000000:
        return 4.0f;
      case 0x14000000:
        return 2.0f;
      case 0x10000000:
        return 1.5f;
      case 0x0C000000:
        return 1.0f;
      case 0x08000000:
        return 0.75f;
      case 0x04000000:
        return 0.5f;
      default:
        return 0.25f;
    }
  }
}
