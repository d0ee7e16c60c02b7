package formula;

import com.valroro.presentation.PresentationView;

/**
 * Scrolls the thumbnail strip along its own axis only. A vertical list scrolls in y with x held at
 * 0; a horizontal list does the reverse.
 */
public final class PresentationScrollRunnable
  implements Runnable
{
  private PresentationView presentation;
  private boolean animate;

  public PresentationScrollRunnable(PresentationView paramPresentationView, boolean paramBoolean)
  {
    this.presentation = paramPresentationView;
    this.animate = paramBoolean;
  }

  @Override
  public final void run()
  {
    int i = 0;
    boolean bool = this.presentation.slideList.isVertical();
    if (this.animate)
    {
      this.presentation.thumbnailScrollView.animateScrollTo(bool ? 0 : (int)this.presentation.slideList.getSelectedOffset(false), bool ? (int)this.presentation.slideList.getSelectedOffset(true) : i);
    }
    else
    {
      this.presentation.thumbnailScrollView.scrollTo(bool ? 0 : (int)this.presentation.slideList.getSelectedOffset(false), bool ? (int)this.presentation.slideList.getSelectedOffset(true) : i);
    }
    // Layout is requested after the scroll, so the list lays out its thumbnails at the new offset.
    this.presentation.slideList.requestLayout();
  }
}
