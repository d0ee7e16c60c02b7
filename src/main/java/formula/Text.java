/*
 * Wraps a text element under BaseColorElement and leaves all children to parseChildren. It holds
 * no fields.
 */
package formula;

final class Text extends BaseColorElement {
  private Text(XmlElement element) {
    super(element);
  }

  @Override
  public final void onReleased() {}

  public static Text parse(XmlElement element, ShapeContext context) {
    Text text = new Text(element);
    text.parseChildren(context);
    return text;
  }
}
