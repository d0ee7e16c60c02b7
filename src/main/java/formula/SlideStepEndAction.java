package formula;

import com.valroro.notes.BaseOfficeDocumentFrameView;

/**
 * The API 16 and later counterpart of SlideStepEndListener, with the same shared counting.
 */
final class SlideStepEndAction implements Runnable {
  private SlideTransition owner;
  private BaseOfficeDocumentFrameView view;

  SlideStepEndAction(SlideTransition transition, BaseOfficeDocumentFrameView view) {
    this.owner = transition;
    this.view = view;
  }

  @Override
  public void run() {
    // decrease the counter
    --owner.remaining;
    if (0 < owner.remaining) {
      // start the next iteration on this view
      owner.startView(view);
    } else {
      // report the view as finished
      owner.onViewHidden(view);
    }
  }
}
