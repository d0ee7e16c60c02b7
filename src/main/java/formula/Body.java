package formula;

/**
 * Keeps no fields of its own. Children are read by parseChildren, so there is nothing to release.
 */
final class Body extends ValueElement2 {
  private Body(XmlElement element) {
    super(element);
  }

  @Override
  public final void onReleased() {}

  public static Body parse(XmlElement element, ShapeContext context) {
    Body body = new Body(element);
    body.parseChildren(context);
    return body;
  }
}
