/*
 * Reports a wobble run as finished: when its animator ends, it calls onViewHidden for its view on
 * the second constructor argument; the first is ignored.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class WobbleEndListener extends AnimatorListenerAdapter {

  private WobbleTransition owner;
  private View view;

  WobbleEndListener(WobbleTransition effect, WobbleTransition context, View view) {
    this.owner = context;
    this.view = view;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    owner.onViewHidden(view);
  }
}
