/*
 * Fades the presentation in once the zero-opacity hold animation from SlideShowStartRunnable ends.
 * A new alpha animation runs from 0 to 1 with an accelerating curve over the medium animation
 * duration. setFillAfter(true) keeps the presentation fully opaque afterwards instead of snapping
 * back.
 */
package formula;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.valroro.presentation.PresentationView;

final class SlideFadeInListener
  implements Animation.AnimationListener
{
  private SlideShowStartRunnable outer;

  SlideFadeInListener(SlideShowStartRunnable outer)
  {
    this.outer = outer;
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
    fadeIn.setInterpolator(new AccelerateInterpolator());
    fadeIn.setDuration(PresentationView.getMediumAnimDuration(this.outer.outer.slideView));
    fadeIn.setFillAfter(true);
    this.outer.outer.presentation.startAnimation(fadeIn);
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }
}
