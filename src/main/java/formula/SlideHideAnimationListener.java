/*
 * When an animation ends, shows the action bar again and clears the system UI visibility flags.
 * After the short animation duration it runs SlideHideRunnable to restore the editing view. It
 * undoes what SlideShowAnimationListener sets up.
 */
package formula;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import com.valroro.presentation.PresentationView;

public final class SlideHideAnimationListener
  implements Animation.AnimationListener
{
  final View view;
  final PresentationView presentation;

  public SlideHideAnimationListener(PresentationView presentation, View view)
  {
    this.presentation = presentation;
    this.view = view;
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    // The presentation's context must be an Activity, or this cast throws ClassCastException.
    Activity activity = (Activity)this.presentation.getContext();
    activity.getActionBar().show();
    this.presentation.setSystemUiVisibility(0);
    this.presentation.postDelayed(new SlideHideRunnable(this, activity), PresentationView.getShortAnimDuration(this.presentation));
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }
}
