/*
 * Scrolls the thumbnail strip to the selected slide, animated or immediate depending on the
 * constructor flag. Afterwards it asks the slide list to lay itself out again.
 */
package formula;

import com.valroro.presentation.PresentationView;

public final class PresentationScrollRunnable
  implements Runnable
{
  private PresentationView presentation;
  private boolean animate;

  public PresentationScrollRunnable(PresentationView presentation, boolean animate)
  {
    this.presentation = presentation;
    this.animate = animate;
  }

  @Override
  public final void run()
  {
    boolean vertical = this.presentation.slideList.isVertical();
    if (this.animate)
    {
      // Only one axis moves. A vertical list scrolls to (0, getSelectedOffset(true)), and a
      // horizontal one scrolls to (getSelectedOffset(false), 0). The offset is cast to int, which
      // truncates it, so 152.7 becomes 152.
      this.presentation.thumbnailScrollView.animateScrollTo(vertical ? 0 : (int)this.presentation.slideList.getSelectedOffset(false), vertical ? (int)this.presentation.slideList.getSelectedOffset(true) : 0);
    }
    else
    {
      this.presentation.thumbnailScrollView.scrollTo(vertical ? 0 : (int)this.presentation.slideList.getSelectedOffset(false), vertical ? (int)this.presentation.slideList.getSelectedOffset(true) : 0);
    }
    this.presentation.slideList.requestLayout();
  }
}
