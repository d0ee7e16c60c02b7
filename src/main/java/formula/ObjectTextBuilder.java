/*
 * Only create can build an instance, because the constructor is private.
 */
package formula;

final class ObjectTextBuilder extends TableStyleHolder {

    @Override
    public final void onReleased() {
    }

    private ObjectTextBuilder(XmlElement XmlElement) {
        super(XmlElement);
    }

    public static ObjectTextBuilder create(XmlElement XmlElement, ShapeContext shapeContext) {
        ObjectTextBuilder ObjectTextBuilder = new ObjectTextBuilder(XmlElement);
        // initialize runs before the builder is returned, so callers never get an object that has
        // not been set up.
        ObjectTextBuilder.initialize(shapeContext);
        return ObjectTextBuilder;
    }

}
