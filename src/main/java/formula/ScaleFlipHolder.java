/*
 * Holds the property animator a scale-flip transition started for one view.
 */
package formula;

import android.view.ViewPropertyAnimator;

final class ScaleFlipHolder {
  public ViewPropertyAnimator animator;

  ScaleFlipHolder(){}
}
