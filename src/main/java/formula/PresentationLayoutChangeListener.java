package formula;

import android.view.View;

import com.valroro.presentation.PresentationView;

public final class PresentationLayoutChangeListener
  implements View.OnLayoutChangeListener
{
  private PresentationView presentation;

  public PresentationLayoutChangeListener(PresentationView presentation)
  {
    this.presentation = presentation;
  }

  @Override
  public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
  {
    // Refit the slide only when the bounds actually changed, and not for the keyboard coming up
    // while a text is typed
    boolean changed = !((right == oldRight) && (bottom == oldBottom) && (left == oldLeft) && (top == oldTop));
    if ((changed) && (!this.presentation.keyboardVisible))
    {
      PresentationView.updateZoom(this.presentation);
      float fitScale = PresentationView.getFitScale(this.presentation);
      // The slide fills the whole fit scale while playing and 95% of it otherwise, e.g. fit 2.0
      // gives 1.9.
      PresentationView.fitSlideToView(this.presentation, true, (PresentationView.isPlaying(this.presentation) ? 1.0F : 0.95F) * fitScale);
    }
  }
}
