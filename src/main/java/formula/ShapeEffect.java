/*
 * Parses a shape effect element: the fov, prst and zoom attributes are kept as unquoted strings,
 * an a:rot child becomes a parsed rotation, and every other attribute or child goes to the base
 * class.
 */
package formula;

final class ShapeEffect extends ShapeOptionReader {
  private StringValue fieldOfView = null;
  private StringValue preset = null;
  private StringValue zoom = null;
  private GeoCoordinateParser rotation = null;

  private ShapeEffect(XmlElement element) {
    super(element);

    fieldOfView = null;
    preset = null;
    zoom = null;
    rotation = null;
  }

  @Override
  public final void onReleased() {
    if (fieldOfView != null) {
      fieldOfView.release();
      fieldOfView = null;
    }
    if (preset != null) {
      preset.release();
      preset = null;
    }
    if (zoom != null) {
      zoom.release();
      zoom = null;
    }
    if (rotation != null) {
      rotation.release();
      rotation = null;
    }
  }

  /**
   * The constructor is private, so instances come only from here, which calls init with the
   * context right after construction.
   */
  public static ShapeEffect create(XmlElement element, ShapeContext context) {
    ShapeEffect result = new ShapeEffect(element);
    result.init(context);
    return result;
  }

  @Override
  public final boolean readOption(LiteralValue option, ShapeContext context) {
    boolean result = true;
    if (
      option.equalsName("fov")
    ) {
      fieldOfView = option.unquoted(true);
    } else if (
      option.equalsName("prst")
    ) {
      preset = option.unquoted(true);
    } else if (
      option.equalsName("zoom")
    ) {
      zoom = option.unquoted(true);
    } else {
      // Names that are not recognized here are passed to the base class, and its result becomes
      // this method's result.
      result = super.readOption(option, context);
    }
    return result;
  }

  @Override
  public final boolean readComplex(XmlElement element, ShapeContext context) {
    boolean result = true;
    if (
      element.equalsString("a:rot")
    ) {
      rotation = GeoCoordinateParser.create(element, context);
    } else {
      // Child elements other than a:rot are handled by the base class, which decides the result.
      result = super.readComplex(element, context);
    }
    return result;
  }
}
