package formula;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import com.valroro.presentation.PresentationView;

/**
 * Once the exit-from-show animation ends, restores the action bar and system UI, then restores the
 * editor view after a short delay.
 */
public final class SlideHideAnimationListener
  implements Animation.AnimationListener
{
  final View view;
  final PresentationView presentation;

  public SlideHideAnimationListener(PresentationView paramPresentationView, View paramView)
  {
    this.presentation = paramPresentationView;
    this.view = paramView;
  }

  @Override
  public final void onAnimationStart(Animation paramAnimation)
  {
  }

  @Override
  public final void onAnimationEnd(Animation paramAnimation)
  {
    Activity localActivity = (Activity)this.presentation.getContext();
    localActivity.getActionBar().show();
    PresentationView localPresentationView1 = this.presentation;
    int i = 0;
    // Zero clears every system UI visibility flag set when the show started.
    localPresentationView1.setSystemUiVisibility(i);
    Object localObject1 = this.presentation;
    Object localObject2 = new SlideHideRunnable(this, localActivity);
    // The delay matches the short animation duration used when entering the show, so both
    // transitions pause alike.
    long l = PresentationView.getShortAnimDuration(this.presentation);
    ((PresentationView)localObject1).postDelayed((Runnable)localObject2, l);
  }

  @Override
  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }
}
