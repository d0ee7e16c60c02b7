package formula;

/**
 * Keeps no fields of its own. Children are read by parseChildren, so onReleased has nothing to
 * free.
 */
final class Trendline extends ValueElement2 {
  private Trendline(XmlElement paramXmlElement) {
    super(paramXmlElement);
  }

  @Override
  public final void onReleased() {}

  public static Trendline parse(XmlElement paramXmlElement, ShapeContext paramShapeContext) {
    Trendline trendline = new Trendline(paramXmlElement);
    trendline.parseChildren(paramShapeContext);
    return trendline;
  }
}
