package formula;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.valroro.presentation.PresentationView;

/**
 * Runs the real fade-in after the 200 ms invisible hold ends.
 */
final class SlideFadeInListener
  implements Animation.AnimationListener
{
  private SlideShowStartRunnable outer;

  SlideFadeInListener(SlideShowStartRunnable paramSlideShowStartRunnable)
  {
    this.outer = paramSlideShowStartRunnable;
  }

  @Override
  public final void onAnimationStart(Animation paramAnimation)
  {
  }

  @Override
  public final void onAnimationEnd(Animation paramAnimation)
  {
    // Fades from fully transparent to opaque over the medium animation duration.
    AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
    localAlphaAnimation.setInterpolator(new AccelerateInterpolator());
    long l = PresentationView.getMediumAnimDuration(this.outer.outer.slideView);
    localAlphaAnimation.setDuration(l);
    // Fill-after keeps the view at full opacity once the animation ends, instead of snapping back.
    localAlphaAnimation.setFillAfter(true);
    this.outer.outer.presentation.startAnimation(localAlphaAnimation);
  }

  @Override
  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }
}
