package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.valroro.notes.BaseOfficeDocumentFrameView;

/**
 * Used before API 16; repeats the view's animation until remaining reaches zero, then reports the
 * view finished.
 */
final class SlideStepEndListener extends AnimatorListenerAdapter {

  private SlideTransition owner;
  private BaseOfficeDocumentFrameView view;

  SlideStepEndListener(SlideTransition effect, BaseOfficeDocumentFrameView view) {
    super();
    this.owner = effect;
    this.view = view;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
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
