package formula;

import com.valroro.presentation.PresentationView;

/**
 * Thumbnail task whose updates are applied as soon as each one is ready.
 */
public final class SlideShapeTask extends ThumbnailTask
{
  public SlideShapeTask(PresentationView paramPresentationView1, PresentationView paramPresentationView2, PresentationDocument paramPresentationDocument, float paramFloat)
  {
    super(paramPresentationView2, paramPresentationDocument, paramFloat);
  }

  @Override
  public final void onThumbnailReady(ThumbnailUpdateTask paramThumbnailUpdateTask)
  {
    paramThumbnailUpdateTask.apply();
  }
}
