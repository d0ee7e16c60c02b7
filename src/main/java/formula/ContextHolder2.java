/*
 * Keeps a reference to an XML element; releasing the holder leaves the element untouched.
 */
package formula;

class ContextHolder2 extends DocumentLayoutHelper {
    public XmlElement context = null;

    public ContextHolder2(XmlElement context) {
        this.context = context;
    }

    @Override
    public void onReleased() {
    }
}
