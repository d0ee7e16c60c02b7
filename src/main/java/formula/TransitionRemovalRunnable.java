/*
 * Ends a slide transition. It first hides the presentation's overlay, passing false, and then
 * stops the given slide effect.
 */
package formula;

import com.valroro.presentation.PresentationView;

public final class TransitionRemovalRunnable
  implements Runnable
{
  private PresentationView presentation;
  private SlideEffectBase slideTask;

  public TransitionRemovalRunnable(PresentationView presentation, SlideEffectBase slideTask)
  {
    this.presentation = presentation;
    this.slideTask = slideTask;
  }

  @Override
  public final void run()
  {
    new StringBuilder("Removing transition and showing slide ").append(PresentationView.getCurrentSlideIndex(this.presentation));
    PresentationView.hideOverlay(this.presentation, false);
    this.slideTask.stop();
  }
}
