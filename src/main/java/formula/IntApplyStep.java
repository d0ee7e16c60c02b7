package formula;

final class IntApplyStep extends ApplyStep
{
  private int intValue = 0;

  public IntApplyStep(int value)
  {
    super();

    this.intValue = value;
  }

  @Override
  public final void onReleased()
  {
  }

  /**
   * Writes the stored value into the bundle's fill overlay.
   */
  @Override
  public final void apply(ShapeBundle bundle)
  {
    bundle.getFillOverlay().setValue(this.intValue);
  }
}
