package formula;

import android.view.View;

import com.valroro.presentation.PresentationView;

/**
 * Asks for a new slide by posting ObjectEvent.create on the presentation's event bus.
 */
public final class PresentationClickListener
  implements View.OnClickListener
{
  private PresentationView presentation;

  public PresentationClickListener(PresentationView presentation)
  {
    this.presentation = presentation;
  }

  @Override
  public final void onClick(View view)
  {
    PresentationView.getEventBus(this.presentation).post(ObjectEvent.create);
  }
}
