/*
 * Thumbnail task for a presentation view that applies each finished update directly when
 * onThumbnailReady is called.
 */
package formula;

import com.valroro.presentation.PresentationView;

public final class SlideShapeTask extends ThumbnailTask
{
  public SlideShapeTask(PresentationView owner, PresentationView view, PresentationDocument document, float quality)
  {
    super(view, document, quality);
  }

  @Override
  public final void onThumbnailReady(ThumbnailUpdateTask task)
  {
    task.apply();
  }
}
