/*
 * Switches to slide-show mode when an animation ends. The scroll view turns black and returns to
 * its origin, the keyboard is dismissed, the action bar is hidden and system UI flags are set.
 * After the short animation duration, SlideShowStartRunnable plays the next visible slide.
 */
package formula;

import android.app.Activity;
import android.view.animation.Animation;

import com.valroro.o2.api.R;
import com.valroro.presentation.PresentationView;

public final class SlideShowAnimationListener
  implements Animation.AnimationListener
{
  final PresentationView slideView;
  final PresentationView presentation;

  public SlideShowAnimationListener(PresentationView slideView, PresentationView presentation)
  {
    this.slideView = slideView;
    this.presentation = presentation;
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    int black = this.slideView.getResources().getColor(R.color.o2__colourpicker_black);
    PresentationView.getScrollView(this.slideView).setBackgroundColor(black);
    // Resetting both scroll offsets to 0 shows the slide from its top-left corner.
    PresentationView.getScrollView(this.slideView).setScrollX(0);
    PresentationView.getScrollView(this.slideView).setScrollY(0);
    PresentationView.dismissKeyboard(this.slideView);
    // The view's context must be an Activity for this cast to succeed.
    Activity activity = (Activity)this.slideView.getContext();
    int systemUiFlags = 4103;
    activity.getActionBar().hide();
    this.slideView.setSystemUiVisibility(systemUiFlags);
    this.slideView.postDelayed(new SlideShowStartRunnable(this), PresentationView.getShortAnimDuration(this.slideView));
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }
}
