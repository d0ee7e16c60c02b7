/*
 * A DocumentLayoutHelper with no state; its release hook does nothing.
 */
package formula;

final class EmptyEntry
  extends DocumentLayoutHelper
{
  @Override
  public final void onReleased()
  {
  }
}
