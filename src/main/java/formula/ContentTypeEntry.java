/*
 * Pairs a part name with a content type and the XML element written for them; onReleased releases
 * only the two strings and leaves element set.
 */
package formula;

public final class ContentTypeEntry extends DocumentLayoutHelper {
    public StringValue partName = null;
    public StringValue contentType = null;
    public XmlElement element = null;

    public ContentTypeEntry() { partName = null; contentType = null; element = null; }

    @Override
    public final void onReleased() {
        if (partName != null) { partName.release(); partName = null; }
        if (contentType != null) { contentType.release(); contentType = null; }
    }
}
