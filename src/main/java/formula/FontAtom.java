/*
 * Reuses FixedAtom's reading and size unchanged, with nothing to release.
 */
package formula;

public class FontAtom extends FixedAtom {
  @Override
  public void onReleased() {
  }
}
