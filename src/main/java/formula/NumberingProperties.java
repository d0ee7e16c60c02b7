package formula;

/**
 * The numPr of a paragraph's pPr: the list level (ilvl) and the list instance (numId). The
 * numPr element is paragraphProperties, null while the paragraph has no numbering.
 */
final class NumberingProperties extends ParagraphPropertiesBase
{
    private final ParagraphProperties3 owner;
    public StringValue numId = null;
    public StringValue ilvl = null;
    private XmlElement levelElement = null;
    private XmlElement numIdElement = null;

    public NumberingProperties(ParagraphProperties3 owner)
    {
        this.owner = owner;
    }

    @Override
    public void onReleased()
    {
        clearValues();
    }

    private void clearValues()
    {
        if (this.numId != null)
        {
            this.numId.release();
            this.numId = null;
        }
        if (this.ilvl != null)
        {
            this.ilvl.release();
            this.ilvl = null;
        }
    }

    /** The prefix of the owning pPr. */
    @Override
    public StringValue getValue()
    {
        return this.owner.getValue();
    }

    public void setLevel(StringValue value, XmlElement ilvl)
    {
        if (this.ilvl != null)
            this.ilvl.release();
        this.ilvl = value != null ? (StringValue) value.retain() : null;
        this.levelElement = ilvl;
    }

    public void setNumId(StringValue value, XmlElement numIdNode)
    {
        if (this.numId != null)
            this.numId.release();
        this.numId = value != null ? (StringValue) value.retain() : null;
        this.numIdElement = numIdNode;
    }

    /**
     * Makes the numPr element (after a pStyle, which comes first in pPr) when the paragraph has
     * none yet.
     */
    @Override
    public void ensureParagraphProperties()
    {
        if (this.paragraphProperties == null)
        {
            StringValue w = getValue();
            this.owner.ensureParagraphProperties();
            XmlElement pPr = this.owner.paragraphProperties;
            this.paragraphProperties = pPr.findQualifiedChild(w, "numPr", 0);
            if (this.paragraphProperties == null)
            {
                int index = pPr.findQualifiedChild(w, "pStyle", 0) != null ? 1 : 0;
                this.paragraphProperties = pPr.insertChildQualified(w, "numPr", false, index);
            }
        }
    }

    /** 0 when no ilvl is set. */
    public int getLevel()
    {
        return this.ilvl != null ? this.ilvl.toInt() : 0;
    }

    /** 0 when no numId is set. */
    public int getNumId()
    {
        return this.numId != null ? this.numId.toInt() : 0;
    }

    /** Removes the numPr from the pPr, so the paragraph has no numbering of its own. */
    public void reset()
    {
        if (this.paragraphProperties != null && this.owner.paragraphProperties != null)
            this.owner.paragraphProperties.removeChild(this.paragraphProperties);
        this.paragraphProperties = null;
        this.levelElement = null;
        this.numIdElement = null;
        clearValues();
    }

    /**
     * Sets the list level and numId, making the numPr (after a pStyle, which comes first in pPr),
     * ilvl and numId elements where missing.
     */
    public void setLevelFormat(int lvl, StringValue numIdValue)
    {
        StringValue w = getValue();
        if (this.paragraphProperties == null)
        {
            this.owner.ensureParagraphProperties();
            XmlElement pPr = this.owner.paragraphProperties;
            this.paragraphProperties = pPr.findQualifiedChild(w, "numPr", 0);
            if (this.paragraphProperties == null)
            {
                int index = pPr.findQualifiedChild(w, "pStyle", 0) != null ? 1 : 0;
                this.paragraphProperties = pPr.insertChildQualified(w, "numPr", false, index);
            }
        }
        if (this.levelElement == null)
            this.levelElement = this.paragraphProperties.insertChildQualified(w, "ilvl", false, 0);
        if (this.numIdElement == null)
            this.numIdElement = this.paragraphProperties.insertChildQualified(w, "numId", false, 1);
        StringValue lvlValue = CurrencyData.fromInt(lvl);
        this.levelElement.setPrefixedAttribute(w, "val", lvlValue);
        this.numIdElement.setPrefixedAttribute(w, "val", numIdValue);
        setLevel(lvlValue, this.levelElement);
        setNumId(numIdValue, this.numIdElement);
        lvlValue.release();
    }
}
