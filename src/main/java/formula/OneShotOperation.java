/*
 * Builds a color element from an XML element and initialises it with a shape context through
 * create.
 */
package formula;

final class OneShotOperation extends BaseColorElement
{

  private OneShotOperation(XmlElement source)
  {
    super(source);
  }

  @Override
  public final void onReleased()
  {
  }

  /**
   * The private constructor makes create the only way in, so initialize always runs before the
   * object is returned.
   */
  public static OneShotOperation create(XmlElement source, ShapeContext context)
  {
    OneShotOperation color = new OneShotOperation(source);
    color.initialize(context);

    return color;
  }

}
