/*
 * A PassThroughElement whose release does nothing; instances come only from create, which reads
 * all content from the context before returning it.
 */
package formula;

final class EmptyPassthroughElement extends PassThroughElement {
    private EmptyPassthroughElement(XmlElement element) {
        super(element);
    }

    @Override
    public final void onReleased() {
    }

    /**
     * The constructor is private, so this is the only way to get an element, and it is always
     * filled.
     */
    public static EmptyPassthroughElement create(XmlElement element, ShapeContext context) {
        EmptyPassthroughElement c = new EmptyPassthroughElement(element);
        c.readAll(context);
        return c;
    }
}
