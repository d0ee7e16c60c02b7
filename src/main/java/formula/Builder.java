/*
 * Wraps an XML element in a color element; create is the only way to build one, and it runs
 * readAll with the given shape context before returning it.
 */
package formula;

final class Builder extends BaseColorElement {
    private Builder(XmlElement element) {
        super(element);
    }

    // Required overrides.
    @Override
    public final void onReleased() {
    }

    public static Builder create(XmlElement xmlElement, ShapeContext ec) {
        Builder ret = new Builder(xmlElement);
        ret.readAll(ec);
        return ret;
    }
}
