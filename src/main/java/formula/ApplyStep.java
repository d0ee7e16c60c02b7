/*
 * Base for formatting steps on a ShapeBundle; applyWith ignores the cell and calls apply, which
 * does nothing here.
 */
package formula;

class ApplyStep extends DocumentLayoutHelper
{
  public ApplyStep()
  {
    super();
  }

  @Override
  public void onReleased()
  {
  }

  public void applyWith(CellData2 element, ShapeBundle bundle)
  {
    apply(bundle);
  }

  public void apply(ShapeBundle bundle)
  {
  }
}
