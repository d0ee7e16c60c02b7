/*
 * Parses an XML element whose idx attribute is kept as an unquoted StringValue. Other attributes
 * and child elements go to ShapeOptionReader. Instances come only from create, which builds the
 * record and attaches it to the parse context.
 */
package formula;

final class IndexedRecord extends ShapeOptionReader
{
    public StringValue index=null;

    /**
     * Private so every instance goes through create and is attached.
     */
    private IndexedRecord(final XmlElement xmlElement)
    {
        super(xmlElement);
        this.index=null;
    }

    @Override
    public final void onReleased()
    {
        if (this.index !=null)
        {
            this.index.release();
            this.index=null;
        }
    }

    public static IndexedRecord create(final XmlElement xmlElement,final ShapeContext parseContext)
    {
        final IndexedRecord indexedRecord=new IndexedRecord(xmlElement);
        indexedRecord.attach(parseContext);
        return indexedRecord;
    }

    @Override
    public final boolean readOption(final LiteralValue xmlAttribute,final ShapeContext parseContext)
    {
        boolean b=false;
        // Only an attribute named idx is handled here; any other attribute returns whatever the
        // base reader decides.
        if (xmlAttribute.isNamed("idx"))
        {
            this.index=xmlAttribute.unquoted(true);
            b=true;
        }
        else
        {
            b=super.readOption(xmlAttribute,parseContext);
        }
        return b;
    }

    @Override
    public final boolean readComplex(final XmlElement xmlElement,final ShapeContext parseContext)
    {
        // Adds nothing to the base handling of child elements.
        final boolean readComplex=super.readComplex(xmlElement,parseContext);
        return readComplex;
    }
}
