/*
 * Built only through create, which constructs the item under its parent and reads all of it from
 * the context before returning it.
 */
package formula;

final class ShapeAtom extends TableStyleHolder {

  private ShapeAtom(XmlElement parent) {
    super(parent);
  }

  @Override
  public final void onReleased() {
  }

  public static ShapeAtom create(XmlElement parent, ShapeContext context) {
    ShapeAtom item = new ShapeAtom(parent);
    item.readAll(context);
    return item;
  }
}
