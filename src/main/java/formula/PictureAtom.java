/*
 * Keeps FixedAtom's fields, reading and size as they are, with nothing to release.
 */
package formula;

public class PictureAtom extends FixedAtom {
  @Override
  public void onReleased() {
  }
}
