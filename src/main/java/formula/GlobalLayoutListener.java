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

  public GlobalLayoutListener(PresentationView presentation)
  {
    this.presentation = presentation;
  }

  @Override
  public final void onGlobalLayout()
  {
    TextLayout textLayout = PresentationView.getSlideView(this.presentation).textLayout;
    // The slide view may have no text layout; in that case nothing is done.
    if (textLayout != null)
      textLayout.finishPending();
    AnimationSequence sequence = PresentationView.getSlideView(this.presentation).selectionHandler;
    if (sequence != null)
      sequence.finishPending();
  }
}
