/*
 * Final class whose constructor takes a TextSpan but keeps no state.
 */
package formula;

public final class ViewHelper
{
  public ViewHelper(TextSpan owner)
  {
  }
}
