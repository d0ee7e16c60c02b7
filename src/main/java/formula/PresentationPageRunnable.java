/*
 * Refreshes the thumbnails that are currently visible in the slide list, then installs a scroll
 * callback that will start the play timer. It is posted by PresentationLayoutRunnable after all
 * slides have been loaded.
 */
package formula;

import java.util.List;

final class PresentationPageRunnable
  implements Runnable
{
  final PresentationLayoutRunnable outer;

  PresentationPageRunnable(PresentationLayoutRunnable outer)
  {
    this.outer = outer;
  }

  @Override
  public final void run()
  {
    int first = this.outer.presentation.slideList.computeFirstVisible();
    int last = this.outer.presentation.slideList.computeLastVisible();
    // The end index is exclusive, so last + 1 includes the last visible thumbnail.
    List visible = this.outer.presentation.slideList.items.subList(first, last + 1);
    SlideThumbnail[] thumbnails = (SlideThumbnail[])visible.toArray(new SlideThumbnail[visible.size()]);
    this.outer.presentation.refreshThumbnails(0, thumbnails);
    // The callback keeps this runnable so it can reach the presentation through outer.outer.
    this.outer.presentation.thumbnailScrollView.setScrollCallback(new PresentationAnimationCallback(this));
  }
}
