/*
 * A ColorTransforms subclass built only through create, which constructs it around an XML element
 * and immediately parses it from the given ShapeContext. Option reading is left to the superclass.
 */
package formula;

final class ChildElement extends ColorTransforms
{
    private ChildElement(XmlElement element) {
        super(element);
    }
    @Override
    public final void onReleased() {
    }
    @Override
    public final boolean readOption(LiteralValue sym, ShapeContext stream) {
        return super.readOption(sym, stream);
    }
    public static ChildElement create(XmlElement element, ShapeContext stream) {
        ChildElement anchor2 = new ChildElement(element);
        anchor2.parse(stream);
        return anchor2;
    }
}
