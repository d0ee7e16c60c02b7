package formula;

/**
 * Keeps no fields. Its content is read as nested children through parseChildren, not from a val
 * attribute.
 */
final class CrossesAt extends ValueElement2 {
  private CrossesAt(XmlElement paramXmlElement) {
    super(paramXmlElement);
  }

  @Override
  public final void onReleased() {}

  public static CrossesAt parse(XmlElement paramXmlElement, ShapeContext paramShapeContext) {
    CrossesAt crossesAt = new CrossesAt(paramXmlElement);
    crossesAt.parseChildren(paramShapeContext);
    return crossesAt;
  }
}
