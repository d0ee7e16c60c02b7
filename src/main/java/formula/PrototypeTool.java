/*
 * Line-format container that can be built only through create, which constructs it from an XML
 * element and then parses it with the given shape context.
 */
package formula;

final class PrototypeTool extends LineFormatContainer {
  private PrototypeTool(XmlElement e) { super(e); }

  public final @Override void onReleased() {}

  public static PrototypeTool create(XmlElement e, ShapeContext p) {
    PrototypeTool r = new PrototypeTool(e);
    r.parse(p);

    return r;
  }
}
