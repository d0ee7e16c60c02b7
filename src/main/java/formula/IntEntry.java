/*
 * Carries one public int, zero on creation; release does nothing.
 */
package formula;

final class IntEntry
  extends DocumentLayoutHelper
{
  public int value   = 0;

  public IntEntry()
  {
    value = 0;
  }


  @Override
  public final void onReleased()
  {
  }
}
