/*
 * Touch result handler for the presentation. onResult passes a non-null result to the slide view's
 * handleResult and drops a null one.
 */
package formula;

import android.content.Context;

import com.valroro.presentation.PresentationView;

public final class PresentationTouchListener extends TouchResultHandler
{
  private PresentationView presentation;

  public PresentationTouchListener(PresentationView paramPresentationView, Context paramContext)
  {
    super(paramContext);
    this.presentation = paramPresentationView;
  }

  @Override
  public final void onResult(ByteBuffer2 paramByteBuffer2)
  {
    if (paramByteBuffer2 != null)
      PresentationView.getSlideView(this.presentation).handleResult(paramByteBuffer2);
  }
}
