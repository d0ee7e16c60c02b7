/*
 * Restores the editing look after a slide show ends. It puts the presentation background colour
 * back on the scroll view, changes the requested orientation, lays out and shows the current slide
 * again, and hides the play popover. It then fades the stored view in from transparent over the
 * medium duration and turns presenting off on the slide view.
 */
package formula;

import android.app.Activity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

import com.valroro.o2.api.R;
import com.valroro.presentation.PresentationView;

final class SlideHideRunnable
  implements Runnable
{
  private SlideHideAnimationListener outer;
  private Activity activity;

  SlideHideRunnable(SlideHideAnimationListener outer, Activity activity)
  {
    this.outer = outer;
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    int backgroundColor = this.outer.presentation.getResources().getColor(R.color.o2__presentation_background_color);
    PresentationView.getScrollView(this.outer.presentation).setBackgroundColor(backgroundColor);
    this.activity.setRequestedOrientation(4);
    this.outer.presentation.requestLayout();
    this.outer.presentation.showSlide(PresentationView.getCurrentSlideIndex(this.outer.presentation));
    AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
    fadeIn.setInterpolator(new AccelerateInterpolator());
    fadeIn.setDuration(PresentationView.getMediumAnimDuration(this.outer.presentation));
    fadeIn.setFillAfter(true);
    PresentationView.showPlayPopover(this.outer.presentation, false, 0);
    // The fade runs on the view given to SlideHideAnimationListener, not on the presentation.
    this.outer.view.startAnimation(fadeIn);
    PresentationView.getSlideView(this.outer.presentation).setPresenting(false);
  }
}
