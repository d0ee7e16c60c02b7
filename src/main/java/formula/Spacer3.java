package formula;

/**
 * Blank node returned by Column.newBlank. It is pinned from construction and holds nothing to
 * release.
 */
final class Spacer3
  extends LayoutNode
{
  public Spacer3()
  {
    pinned = true;
  }


  @Override
  public final void onReleased()
  {
  }


  @Override
  public final LayoutNode newInstance()
  // - return a new instance of this class
  {
    return new Spacer3();
  }
}
