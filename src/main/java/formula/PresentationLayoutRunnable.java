/*
 * Loads all slides, then posts a PresentationPageRunnable. That runnable reaches the presentation
 * through this object's field to refresh the visible thumbnails.
 */
package formula;

import com.valroro.presentation.PresentationView;

public final class PresentationLayoutRunnable
  implements Runnable
{
  final PresentationView presentation;

  public PresentationLayoutRunnable(PresentationView presentation)
  {
    this.presentation = presentation;
  }

  @Override
  public final void run()
  {
    PresentationView.loadAllSlides(this.presentation);
    this.presentation.post(new PresentationPageRunnable(this));
  }
}
