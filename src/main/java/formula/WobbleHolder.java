/*
 * Holds the animator set a wobble transition started for one view.
 */
package formula;

import android.animation.AnimatorSet;

final class WobbleHolder {
  public AnimatorSet animatorSet;

  WobbleHolder(){}
}
