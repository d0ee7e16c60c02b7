package formula;

import android.view.ViewTreeObserver;

import com.valroro.presentation.PresentationView;

/**
 * On each global layout, completes any pending work of the slide view's text layout and of its
 * animation sequence.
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
    TextLayout localTextLayout1 = PresentationView.getSlideView(this.presentation).textLayout;
    // The slide view may have no text layout; in that case nothing is done.
    if (localTextLayout1 != null)
      localTextLayout1.finishPending();
    AnimationSequence localAnimationSequence = PresentationView.getSlideView(this.presentation).selectionHandler;
    if (localAnimationSequence != null)
      localAnimationSequence.finishPending();
  }
}
