/*
 * When its animator ends, calls onFinished on the wipe transition with cancelled set to true; the
 * first constructor argument is ignored.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class MaskWipeEndListener extends AnimatorListenerAdapter {

  private ImageWipeTransition owner;

  MaskWipeEndListener(ImageWipeTransition context, ImageWipeTransition effect) {
    this.owner = effect;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    owner.onFinished(owner, true);
  }
}
