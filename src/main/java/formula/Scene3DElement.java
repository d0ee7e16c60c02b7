/*
 * Parses an XML element that can hold four optional children, matched by tag name: a:backdrop,
 * a:camera, a:extLst and a:lightRig. Instances are built through create, which constructs the
 * element and then parses it. readComplex handles a child element by building the matching object,
 * or passes the element to SimpleContainer. onReleased releases whichever children were set.
 */
package formula;

final class Scene3DElement extends SimpleContainer {

  private BackdropElement backdrop;
  private ShapeEffect camera;
  private SoftEdgeEffect extList;
  private Scene3d lightRig;

  private Scene3DElement(final XmlElement xmlElement) {
    super(xmlElement);
    // Every child starts as null because each tag is optional, which is why onReleased checks each
    // one for null.
    this.backdrop = null;
    this.camera = null;
    this.extList = null;
    this.lightRig = null;
  }

  @Override
  public final void onReleased() {

    if (this.backdrop != null) {
      this.backdrop.release();
      this.backdrop = null;
    }
    if (this.camera != null) {
      this.camera.release();
      this.camera = null;
    }
    if (this.extList != null) {
      this.extList.release();
      this.extList = null;
    }
    if (this.lightRig != null) {
      this.lightRig.release();
      this.lightRig = null;
    }
  }

  public static Scene3DElement create(final XmlElement xmlElement,
      final ShapeContext parseContext) {
    final Scene3DElement element = new Scene3DElement(xmlElement);
    element.parse(parseContext);
    return element;
  }

  @Override
  public final boolean readComplex(final XmlElement xmlElement,
      final ShapeContext parseContext) {
    boolean parsed = true;

    // Each match returns true at once, so a tag handled here never reaches the base class.
    if (((XmlElement) xmlElement).equalsString("a:backdrop")) {
      this.backdrop = BackdropElement.create(xmlElement, parseContext);
      return parsed;
    }
    if (((XmlElement) xmlElement).equalsString("a:camera")) {
      this.camera = ShapeEffect.create(xmlElement, parseContext);
      return parsed;
    }
    if (((XmlElement) xmlElement).equalsString("a:extLst")) {
      this.extList = SoftEdgeEffect.parse(xmlElement, parseContext);
      return parsed;
    }
    if (((XmlElement) xmlElement).equalsString("a:lightRig")) {
      this.lightRig = Scene3d.create(xmlElement, parseContext);
      return parsed;
    }

    // Any other tag goes to SimpleContainer, and its result is returned unchanged.
    parsed = super.readComplex(xmlElement, parseContext);
    return parsed;
  }
}
