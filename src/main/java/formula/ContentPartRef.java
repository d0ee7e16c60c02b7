/*
 * Holds the "r:id" attribute of a content part element as text, the relationship id that refers to
 * the part. It parses no children and releases the id on release.
 */
package formula;

final class ContentPartRef extends DrawingObjectBase
{
    private StringValue rId = null;

    private ContentPartRef(XmlElement xmlNode)
    {
        super(xmlNode);
        this.rId = null;
    }

    @Override
    public final void onReleased()
    {
        if (this.rId != null)
        {
            this.rId.release();
            this.rId = null;
        }
    }

    public static ContentPartRef parse(XmlElement xmlNode)
    {
        ContentPartRef hswnew_Owner = new ContentPartRef(xmlNode);
        ValueHolder attrValue = new ValueHolder();
        xmlNode.getAttributeValue("r:id", attrValue);
        hswnew_Owner.rId = attrValue.takeText();
        attrValue.release();
        return hswnew_Owner;
    }
}
