package formula;

import java.util.List;

/**
 * Refreshes the visible thumbnails, then installs a scroll callback that restarts the play timer.
 */
final class PresentationPageRunnable
  implements Runnable
{
  final PresentationLayoutRunnable outer;

  PresentationPageRunnable(PresentationLayoutRunnable paramPresentationLayoutRunnable)
  {
    this.outer = paramPresentationLayoutRunnable;
  }

  @Override
  public final void run()
  {
    int i = this.outer.presentation.slideList.computeFirstVisible();
    int j = this.outer.presentation.slideList.computeLastVisible();
    // The end index is exclusive, so j + 1 includes the last visible thumbnail.
    List localList = this.outer.presentation.slideList.items.subList(i, j + 1);
    SlideThumbnail[] arrayOfSlideThumbnail = new SlideThumbnail[localList.size()];
    SlideThumbnail[] arrayOfSlideThumbnail1 = (SlideThumbnail[])localList.toArray(arrayOfSlideThumbnail);
    this.outer.presentation.refreshThumbnails(0, arrayOfSlideThumbnail1);
    // The callback goes on after the first refresh, so only later scrolls trigger it.
    this.outer.presentation.thumbnailScrollView.setScrollCallback(new PresentationAnimationCallback(this));
  }
}
