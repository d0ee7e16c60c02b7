package formula;

import android.view.View;

import com.valroro.presentation.PresentationView;

public final class PresentationLayoutChangeListener
  implements View.OnLayoutChangeListener
{
  private PresentationView presentation;

  public PresentationLayoutChangeListener(PresentationView paramPresentationView)
  {
    this.presentation = paramPresentationView;
  }

  @Override
  public final void onLayoutChange(View paramView, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8)
  {
    // Refit the slide only when the bounds actually changed, and not for the keyboard coming up
    // while a text is typed
    boolean bool = !((paramInt3 == paramInt7) && (paramInt4 == paramInt8) && (paramInt1 == paramInt5) && (paramInt2 == paramInt6));
    if ((bool) && (!this.presentation.keyboardVisible))
    {
      PresentationView.updateZoom(this.presentation);
      PresentationView localPresentationView = this.presentation;
      float f1 = PresentationView.getFitScale(this.presentation);
      // The slide fills the whole fit scale while playing and 95% of it otherwise, e.g. fit 2.0
      // gives 1.9.
      PresentationView.fitSlideToView(localPresentationView, true, (PresentationView.isPlaying(this.presentation) ? 1.0F : 0.95F) * f1);
    }
  }
}
