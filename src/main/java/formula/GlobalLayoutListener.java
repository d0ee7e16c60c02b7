package formula;

import android.view.ViewTreeObserver;

import com.valroro.presentation.PresentationView;

/**
 * On each global layout, completes any pending work of the slide view's animation sequence.
 */
public final class GlobalLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  private PresentationView presentation;

  public GlobalLayoutListener(PresentationView paramPresentationView)
  {
    this.presentation = paramPresentationView;
  }

  @Override
  public final void onGlobalLayout()
  {
    AnimationSequence localTextLayout1 = PresentationView.getSlideView(this.presentation).selectionHandler;
    // The slide view may have no animation sequence; in that case nothing is done.
    if (localTextLayout1 != null)
      localTextLayout1.finishPending();
  }
}
