/*
 * Reads the fLocksWithSheet and fPrintsWithSheet attributes of a client data element and keeps
 * them as unconverted text; it reads no child elements.
 */
package formula;

final class ClientData extends DrawingObjectBase
{
    private StringValue fLocksWithSheet = null;
    private StringValue fPrintsWithSheet = null;

    private ClientData(XmlElement xmlNode)
    {
        super(xmlNode);
        this.fLocksWithSheet = null;
        this.fPrintsWithSheet = null;
    }

    @Override
    public final void onReleased()
    {
        if (this.fLocksWithSheet != null)
        {
            this.fLocksWithSheet.release();
            this.fLocksWithSheet = null;
        }
        if (this.fPrintsWithSheet != null)
        {
            this.fPrintsWithSheet.release();
            this.fPrintsWithSheet = null;
        }
    }

    /**
     * One ValueHolder serves both attribute reads. Each value is taken out of the holder right
     * after its read, before the holder is reused, and the holder is released once both values are
     * stored.
     */
    public static ClientData parse(XmlElement xmlNode)
    {
        ClientData hswnew_Owner = new ClientData(xmlNode);
        ValueHolder attrValue = new ValueHolder();
        xmlNode.getAttributeValue("fLocksWithSheet", attrValue);
        hswnew_Owner.fLocksWithSheet = attrValue.takeText();
        xmlNode.getAttributeValue("fPrintsWithSheet", attrValue);
        hswnew_Owner.fPrintsWithSheet = attrValue.takeText();
        attrValue.release();
        return hswnew_Owner;
    }
}
