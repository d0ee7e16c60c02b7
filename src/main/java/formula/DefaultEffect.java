/*
 * Effect built from an XML element that adds no behaviour of its own: create reads all its
 * settings from the shape context, and releasing it does nothing.
 */
package formula;

final class DefaultEffect extends ColorChoice2 {
    private DefaultEffect(XmlElement xml) {
        super(xml);
    }

    @Override
    public final void onReleased() {
        //Do nothing
    }

    public static DefaultEffect create(XmlElement xml, ShapeContext context) {
        DefaultEffect dfe = new DefaultEffect(xml);
        dfe.readAll(context);
        return dfe;
    }
}
