package formula;

/**
 * Keeps no fields of its own. Children are read by parseChildren, so there is nothing to release.
 */
final class Text extends BaseColorElement {
  private Text(XmlElement paramXmlElement) {
    super(paramXmlElement);
  }

  @Override
  public final void onReleased() {}

  public static Text parse(XmlElement paramXmlElement, ShapeContext paramShapeContext) {
    Text text = new Text(paramXmlElement);
    text.parseChildren(paramShapeContext);
    return text;
  }
}
