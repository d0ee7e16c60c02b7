/*
 * Plays the next visible slide after the selected one, then runs a 200 ms animation at zero
 * opacity on the presentation to keep it hidden. Its listener, SlideFadeInListener, fades the
 * presentation in afterwards. Finally the slide view is marked as presenting.
 */
package formula;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

import com.valroro.presentation.PresentationView;

final class SlideShowStartRunnable
  implements Runnable
{
  final SlideShowAnimationListener outer;

  SlideShowStartRunnable(SlideShowAnimationListener outer)
  {
    this.outer = outer;
  }

  @Override
  public final void run()
  {
    PresentationView slideView = this.outer.slideView;
    int nextIndex = PresentationView.nextVisibleSlideIndex(slideView, this.outer.slideView.slideList.selectedIndex);
    PresentationView.playSlideAt(slideView, nextIndex, true);
    AlphaAnimation hold = new AlphaAnimation(0.0F, 0.0F);
    hold.setInterpolator(new AccelerateInterpolator());
    hold.setDuration(200L);
    hold.setFillAfter(true);
    hold.setAnimationListener(new SlideFadeInListener(this));
    this.outer.presentation.startAnimation(hold);
    PresentationView.getSlideView(this.outer.slideView).setPresenting(true);
  }
}
