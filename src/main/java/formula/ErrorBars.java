package formula;

/**
 * Keeps no fields of its own. Children are read by parseChildren, so onReleased has nothing to
 * free.
 */
final class ErrorBars extends ValueElement2 {
  private ErrorBars(XmlElement paramXmlElement) {
    super(paramXmlElement);
  }

  @Override
  public final void onReleased() {}

  public static ErrorBars parse(XmlElement paramXmlElement, ShapeContext paramShapeContext) {
    ErrorBars errorBars = new ErrorBars(paramXmlElement);
    errorBars.parseChildren(paramShapeContext);
    return errorBars;
  }
}
