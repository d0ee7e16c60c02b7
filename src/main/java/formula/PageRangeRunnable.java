package formula;

import java.util.List;

/**
 * Refreshes only the thumbnails currently on screen.
 */
final class PageRangeRunnable
  implements Runnable
{
  private SlideCountDownTimer timer;

  PageRangeRunnable(SlideCountDownTimer paramSlideCountDownTimer)
  {
    this.timer = paramSlideCountDownTimer;
  }

  @Override
  public final void run()
  {
    int i = this.timer.presentation.slideList.computeFirstVisible();
    int j = this.timer.presentation.slideList.computeLastVisible();
    // The end of subList is exclusive, hence j + 1. For example, first 2 and last 5 give four
    // thumbnails.
    List localList = this.timer.presentation.slideList.items.subList(i, j + 1);
    SlideThumbnail[] arrayOfSlideThumbnail = new SlideThumbnail[localList.size()];
    SlideThumbnail[] arrayOfSlideThumbnail1 = (SlideThumbnail[])localList.toArray(arrayOfSlideThumbnail);
    this.timer.presentation.refreshThumbnails(0, arrayOfSlideThumbnail1);
  }
}
