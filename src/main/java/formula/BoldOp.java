/*
 * A step that keeps a flag from construction and, on apply, sets the bundle's text overlay
 * visibility to it.
 */
package formula;

final class BoldOp extends ApplyStep
{
  private boolean boolValue = false;

  public BoldOp(boolean value)
  {
    super();

    this.boolValue = value;
  }

  @Override
  public final void onReleased()
  {
  }

  @Override
  public final void apply(ShapeBundle bundle)
  {
    bundle.getTextOverlay().setVisible(this.boolValue);
  }
}
