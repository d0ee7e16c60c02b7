/*
 * Wraps a crosses-at element and hands all of its children to parseChildren with the caller's
 * context. It keeps no fields of its own.
 */
package formula;

final class CrossesAt extends ValueElement2 {
  private CrossesAt(XmlElement element) {
    super(element);
  }

  @Override
  public final void onReleased() {}

  public static CrossesAt parse(XmlElement element, ShapeContext context) {
    CrossesAt crossesAt = new CrossesAt(element);
    crossesAt.parseChildren(context);
    return crossesAt;
  }
}
