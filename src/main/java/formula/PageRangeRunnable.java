package formula;

import java.util.List;

/**
 * Refreshes only the thumbnails currently on screen.
 */
final class PageRangeRunnable
  implements Runnable
{
  private SlideCountDownTimer timer;

  PageRangeRunnable(SlideCountDownTimer timer)
  {
    this.timer = timer;
  }

  @Override
  public final void run()
  {
    int first = this.timer.presentation.slideList.computeFirstVisible();
    int last = this.timer.presentation.slideList.computeLastVisible();
    // The end of subList is exclusive, hence last + 1. For example, first 2 and last 5 give four
    // thumbnails.
    List visible = this.timer.presentation.slideList.items.subList(first, last + 1);
    SlideThumbnail[] thumbnails = (SlideThumbnail[])visible.toArray(new SlideThumbnail[visible.size()]);
    this.timer.presentation.refreshThumbnails(0, thumbnails);
  }
}
