package formula;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

import com.valroro.presentation.PresentationView;

/**
 * Starts playing the next visible slide and keeps the presentation transparent, so it can fade in
 * afterwards.
 */
final class SlideShowStartRunnable
  implements Runnable
{
  final SlideShowAnimationListener outer;

  SlideShowStartRunnable(SlideShowAnimationListener paramSlideShowAnimationListener)
  {
    this.outer = paramSlideShowAnimationListener;
  }

  @Override
  public final void run()
  {
    PresentationView localPresentationView = this.outer.slideView;
    int i = this.outer.slideView.slideList.selectedIndex;
    // Playback starts from the next visible slide after the current index, not from the current
    // index itself.
    int j = PresentationView.nextVisibleSlideIndex(localPresentationView, i);
    PresentationView.playSlideAt(localPresentationView, j, true);
    // Alpha 0 to 0 over 200 ms with fill-after holds the view invisible. Its end triggers the real
    // fade-in.
    AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 0.0F);
    localAlphaAnimation.setInterpolator(new AccelerateInterpolator());
    localAlphaAnimation.setDuration(200L);
    localAlphaAnimation.setFillAfter(true);
    SlideFadeInListener localSlideFadeInListener = new SlideFadeInListener(this);
    localAlphaAnimation.setAnimationListener(localSlideFadeInListener);
    this.outer.presentation.startAnimation(localAlphaAnimation);
    // The slide view is marked as presenting only after playback and the animation have been
    // started.
    PresentationView.getSlideView(this.outer.slideView).setPresenting(true);
  }
}
