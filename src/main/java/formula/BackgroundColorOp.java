/*
 * A step that keeps an integer from construction and, on apply, writes it as the bundle's fill
 * overlay index.
 */
package formula;

final class BackgroundColorOp extends ApplyStep
{
  private int intValue = 0;

  public BackgroundColorOp(int value)
  {
    super();

    this.intValue = value;
  }

  @Override
  public final void onReleased()
  {
  }

  @Override
  public final void apply(ShapeBundle bundle)
  {
    bundle.getFillOverlay().setIndex(this.intValue);
  }
}
