/*
 * Timer tied to a presentation. On each tick, once the thumbnail strip has stopped scrolling and
 * no slide load is running, it stops the play timer and posts a PageRangeRunnable to refresh the
 * visible thumbnails. When it finishes, it clears the presentation's play timer.
 */
package formula;

import android.os.AsyncTask;

import com.valroro.presentation.PresentationView;

public final class SlideCountDownTimer extends EmptyTimer
{
  final PresentationView presentation;

  public SlideCountDownTimer(PresentationView presentation, long millisInFuture, long intervalMillis)
  {
    super(10000L, 100L);
    this.presentation = presentation;
  }

  @Override
  public final void onFinish()
  {
    PresentationView.clearPlayTimer(this.presentation, null);
  }

  @Override
  public final void onTick()
  {
    // A load task counts as idle when there is none or its AsyncTask status is FINISHED. That must
    // hold together with the strip not scrolling.
    if ((!this.presentation.thumbnailScrollView.isScrolling()) && ((PresentationView.getLoadTask(this.presentation) == null) || (PresentationView.getLoadTask(this.presentation).getStatus() == AsyncTask.Status.FINISHED)))
    {
      this.presentation.stopPlayTimer();
      this.presentation.post(new PageRangeRunnable(this));
    }
  }
}
