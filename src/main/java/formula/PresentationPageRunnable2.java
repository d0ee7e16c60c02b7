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

  public PresentationPageRunnable2(PresentationView presentation)
  {
    this.presentation = presentation;
  }

  @Override
  public final void run()
  {
    int first = this.presentation.slideList.computeFirstVisible();
    int last = this.presentation.slideList.computeLastVisible();
    // The end of subList is exclusive, so last + 1 takes in the last visible thumbnail. For example,
    // 0 to 3 gives four.
    List visible = this.presentation.slideList.items.subList(first, last + 1);
    SlideThumbnail[] thumbnails = (SlideThumbnail[])visible.toArray(new SlideThumbnail[visible.size()]);
    this.presentation.refreshThumbnails(0, thumbnails);
  }
}
