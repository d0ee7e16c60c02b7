/*
 * Wraps an XML element as a color element; the constructor is private, so create is the only way
 * to build one, and it applies the given shape context right after construction.
 */
package formula;

final class XmlEncryptionInfo extends BaseColorElement {
    private XmlEncryptionInfo(XmlElement xmlElement) {
        super(xmlElement);
    }

    @Override
    public final void onReleased() {
    }

    public static XmlEncryptionInfo create(XmlElement xmlElement, ShapeContext shapeContext) {
        XmlEncryptionInfo xmlEncryptionInfo = new XmlEncryptionInfo(xmlElement);
        xmlEncryptionInfo.applyContext(shapeContext);
        return xmlEncryptionInfo;
    }
}
