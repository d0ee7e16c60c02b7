/*
 * Wraps a trendline element and leaves every child to the inherited parseChildren with the given
 * context. It keeps no fields.
 */
package formula;

final class Trendline extends ValueElement2 {
  private Trendline(XmlElement element) {
    super(element);
  }

  @Override
  public final void onReleased() {}

  public static Trendline parse(XmlElement element, ShapeContext context) {
    Trendline trendline = new Trendline(element);
    trendline.parseChildren(context);
    return trendline;
  }
}
