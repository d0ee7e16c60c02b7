/*
 * Timer callback that PresentationPageRunnable installs on the thumbnail scroll view. When it
 * finishes, it starts the play timer unless one already exists, and it ignores ticks.
 */
package formula;

import com.valroro.presentation.PresentationView;

final class PresentationAnimationCallback
  implements TimerCallback
{
  private PresentationPageRunnable outer;

  PresentationAnimationCallback(PresentationPageRunnable outer)
  {
    this.outer = outer;
  }

  @Override
  public final void onFinish()
  {
    if (PresentationView.getPlayTimer(this.outer.outer.presentation) == null)
      this.outer.outer.presentation.startPlayTimer();
  }

  @Override
  public final void onTick()
  {
  }
}
