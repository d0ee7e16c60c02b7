/*
 * Same layout and reading as FixedAtom, adding no fields and nothing to release.
 */
package formula;

public class StyleAtom extends FixedAtom {
  @Override
  public void onReleased() {
  }
}
