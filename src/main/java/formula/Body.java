package formula;

/**
 * Keeps no fields of its own. Children are read by parseChildren, so there is nothing to release.
 */
final class Body extends ValueElement2 {
  private Body(XmlElement paramXmlElement) {
    super(paramXmlElement);
  }

  @Override
  public final void onReleased() {}

  public static Body parse(XmlElement paramXmlElement, ShapeContext paramShapeContext) {
    Body body = new Body(paramXmlElement);
    body.parseChildren(paramShapeContext);
    return body;
  }
}
