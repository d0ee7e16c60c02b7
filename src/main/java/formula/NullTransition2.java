/*
 * create builds this element from an XML element and calls readAll with the given context before
 * returning it; onReleased does nothing.
 */
package formula;

final class NullTransition2 extends PassThroughElement {

  private NullTransition2(XmlElement e) {
    super(e);
  }

  @Override
  public final void onReleased() {

  }

  public static NullTransition2 create(final XmlElement xmlElement, final ShapeContext context) {
    NullTransition2 transition = new NullTransition2(xmlElement);
    transition.readAll(context);
    return transition;
  }
}
