/*
 * Wraps an XML element as a color element that is loaded as soon as it is created. parse builds
 * the instance around the given parent element and calls readAll with the shape context before
 * returning it, so callers only ever receive an object that has already been read.
 */
package formula;

//-----------------------------------------------------------------------------
// BoundRecord Class
//-----------------------------------------------------------------------------
final class BoundRecord extends BaseColorElement {

    //-------------------------------------------------------------------------
    // construction / release resources
    //-------------------------------------------------------------------------

    private BoundRecord(XmlElement parent) {
        super(parent);
    }

    /**
     * Holds no resources of its own, so there is nothing to free on release.
     */
    @Override
    public final void onReleased() {
    }

    //-------------------------------------------------------------------------
    // object loading
    //-------------------------------------------------------------------------

    public static BoundRecord parse(XmlElement parent, ShapeContext context) {
        BoundRecord be = new BoundRecord(parent);
        // The constructor is private, so parse is the only way to get an instance, and it always
        // hands it back after readAll has run.
        be.readAll(context);
        return be;
    }
}
