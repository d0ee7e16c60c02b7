/*
 * Inherits FixedAtom's layout and reading without change and owns nothing to release.
 */
package formula;

public class SlideAtom extends FixedAtom {
  @Override
  public void onReleased() {
  }
}
