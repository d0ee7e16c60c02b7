package formula;

import android.app.Activity;
import android.view.animation.Animation;

import com.valroro.o2.api.R;
import com.valroro.presentation.PresentationView;

/**
 * Once the exit animation ends, switches the view into slide-show mode and then starts playback
 * after a short delay.
 */
public final class SlideShowAnimationListener
  implements Animation.AnimationListener
{
  final PresentationView slideView;
  final PresentationView presentation;

  public SlideShowAnimationListener(PresentationView paramPresentationView1, PresentationView paramPresentationView2)
  {
    this.slideView = paramPresentationView1;
    this.presentation = paramPresentationView2;
  }

  @Override
  public final void onAnimationStart(Animation paramAnimation)
  {
  }

  @Override
  public final void onAnimationEnd(Animation paramAnimation)
  {
    int i = this.slideView.getResources().getColor(R.color.o2__colourpicker_black);
    // The scroll view gets a black background and is scrolled back to the origin, so the show
    // starts unscrolled on black.
    PresentationView.getScrollView(this.slideView).setBackgroundColor(i);
    PresentationView.getScrollView(this.slideView).setScrollX(0);
    PresentationView.getScrollView(this.slideView).setScrollY(0);
    PresentationView localPresentationView2 = this.slideView;
    // The keyboard is dismissed before going full screen, so it does not stay over the show.
    PresentationView.dismissKeyboard(localPresentationView2);
    Activity localActivity = (Activity)this.slideView.getContext();
    // These system UI flags are applied right after the action bar is hidden.
    int j = 4103;
    localActivity.getActionBar().hide();
    this.slideView.setSystemUiVisibility(j);
    PresentationView localPresentationView3 = this.slideView;
    SlideShowStartRunnable localSlideShowStartRunnable = new SlideShowStartRunnable(this);
    long l = PresentationView.getShortAnimDuration(this.slideView);
    // Playback is delayed by the short animation duration, so the system UI change can settle
    // first.
    localPresentationView3.postDelayed(localSlideShowStartRunnable, l);
  }

  @Override
  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }
}
