package formula;

final class BoolApplyStep extends ApplyStep
{
  private boolean boolValue = false;

  public BoolApplyStep(boolean value)
  {
    super();

    this.boolValue = value;
  }

  @Override
  public final void onReleased()
  {
  }

  /**
   * Sets the bundle's text overlay flag to the stored value.
   */
  @Override
  public final void apply(ShapeBundle bundle)
  {
    bundle.getTextOverlay().setFlag(this.boolValue);
  }
}
