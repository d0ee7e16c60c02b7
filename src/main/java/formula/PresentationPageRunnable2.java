package formula;

import com.valroro.presentation.PresentationView;

import java.util.List;

/**
 * Refreshes the thumbnails from the first to the last visible index, both included.
 */
public final class PresentationPageRunnable2
  implements Runnable
{
  private PresentationView presentation;

  public PresentationPageRunnable2(PresentationView paramPresentationView)
  {
    this.presentation = paramPresentationView;
  }

  @Override
  public final void run()
  {
    int i = this.presentation.slideList.computeFirstVisible();
    int j = this.presentation.slideList.computeLastVisible();
    // The end of subList is exclusive, so j + 1 takes in the last visible thumbnail. For example,
    // 0 to 3 gives four.
    List localList = this.presentation.slideList.items.subList(i, j + 1);
    SlideThumbnail[] arrayOfSlideThumbnail = new SlideThumbnail[localList.size()];
    SlideThumbnail[] arrayOfSlideThumbnail1 = (SlideThumbnail[])localList.toArray(arrayOfSlideThumbnail);
    this.presentation.refreshThumbnails(0, arrayOfSlideThumbnail1);
  }
}
