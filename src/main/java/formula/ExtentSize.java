/*
 * Reads an extent element's "cx" and "cy" attributes into public width and height fields. Both are
 * kept as raw attribute text rather than numbers, and both are released and cleared on release.
 */
package formula;

final class ExtentSize extends DrawingObjectBase
{
    public StringValue width = null;
    public StringValue height = null;

    private ExtentSize(XmlElement xmlNode)
    {
        super(xmlNode);
        this.width = null;
        this.height = null;
    }

    @Override
    public final void onReleased()
    {
        if (this.width != null)
        {
            this.width.release();
            this.width = null;
        }
        if (this.height != null)
        {
            this.height.release();
            this.height = null;
        }
    }

    /**
     * The same holder is reused for both reads and released once at the end.
     */
    public static ExtentSize parse(XmlElement xmlNode)
    {
        ExtentSize hswnew_Owner = new ExtentSize(xmlNode);
        ValueHolder attrValue = new ValueHolder();
        xmlNode.getAttributeValue("cx", attrValue);
        hswnew_Owner.width = attrValue.takeText();

        xmlNode.getAttributeValue("cy", attrValue);
        hswnew_Owner.height = attrValue.takeText();
        attrValue.release();
        return hswnew_Owner;
    }
}
