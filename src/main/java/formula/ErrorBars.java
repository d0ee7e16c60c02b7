/*
 * Wraps an error-bars element and lets the inherited parseChildren read all of its children with
 * the given context. It has no fields.
 */
package formula;

final class ErrorBars extends ValueElement2 {
  private ErrorBars(XmlElement element) {
    super(element);
  }

  @Override
  public final void onReleased() {}

  public static ErrorBars parse(XmlElement element, ShapeContext context) {
    ErrorBars errorBars = new ErrorBars(element);
    errorBars.parseChildren(context);
    return errorBars;
  }
}
