/*
 * Holds the property animator a fade transition started for one view.
 */
package formula;

import android.view.ViewPropertyAnimator;

final class FadeHolder {
  public ViewPropertyAnimator animator;

  FadeHolder(){}
}
