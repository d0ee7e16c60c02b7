package formula;

/**
 * The numbering part of a word-processing document: its w:numbering root, the abstract lists
 * (w:abstractNum, as NumberingRefs) and the lists that paragraphs name by numId (w:num, as
 * NumberingOverride). Ids for new lists follow the highest ones in the part.
 */
public final class NumberingStore extends DocumentLayoutHelper
{
    public XmlDeclaration part = null;
    public XmlElement root = null;
    public ValueList abstractNums = null;
    public ValueList overrides = null;

    /**
     * Reads the part's entries; a missing part gives an empty w:numbering root of its own.
     */
    public NumberingStore(XmlDeclaration numberingPart)
    {
        abstractNums = CurrencyData.newDefault();
        overrides = CurrencyData.newDefault();
        part = numberingPart;
        if (part == null)
        {
            part = new XmlDeclaration(new StringValue(""));
            part.endMarker.release();
            part.endMarker = new XmlElement(new StringValue("w:numbering"), false, false);
        }
        root = part.endMarker;
        int count = CurrencyData.sizeOf(root.children);
        for (int i = 0; i < count; i++)
        {
            XmlElement child = CurrencyData.itemAt(root.children, i);
            if (child.equalsString("w:abstractNum"))
            {
                NumberingRefs ref = new NumberingRefs();
                ref.setNumberingStyle(child);
                CurrencyData.append(abstractNums, ref, false);
            }
            else if (child.equalsString("w:num"))
            {
                NumberingOverride num = new NumberingOverride(this);
                StringValue numId = child.getAttributeString("w:numId");
                num.setStartRef(numId);
                XmlElement abstractId = child.findChildNamed("w:abstractNumId", 0);
                StringValue abstractRef = abstractId != null ? abstractId.getAttributeString("w:val") : null;
                num.setOverrideRef(abstractRef);
                num.setOverrideNode(child);
                if (numId != null) numId.release();
                if (abstractRef != null) abstractRef.release();
                addOverride(num);
            }
        }
    }

    @Override
    public final void onReleased()
    {
        CurrencyData.releaseList(abstractNums);
        if (abstractNums != null)
        {
            abstractNums.release();
            abstractNums = null;
        }
        CurrencyData.releaseList(overrides);
        if (overrides != null)
        {
            overrides.release();
            overrides = null;
        }
        if (part != null)
        {
            part.release();
            part = null;
        }
        root = null;
    }

    /**
     * The list (w:num) with that numId, or null.
     */
    public final NumberingOverride findOverride(StringValue numId)
    {
        int count = CurrencyData.sizeOf(overrides);
        for (int i = 0; numId != null && i < count; i++)
        {
            NumberingOverride num = CurrencyData.itemAt(overrides, i);
            if (CurrencyData.equalsIgnoreCase(num.getStartRef(), numId))
            {
                return num;
            }
        }
        return null;
    }

    /**
     * The abstract list with that abstractNumId, or null. With followLinks, an abstract list that
     * only links to a numbering style (w:numStyleLink) gives the abstract list defining that style
     * (w:styleLink).
     */
    public final NumberingRefs findNumbering(StringValue abstractNumId, boolean followLinks)
    {
        NumberingRefs found = null;
        int count = CurrencyData.sizeOf(abstractNums);
        for (int i = 0; abstractNumId != null && i < count && found == null; i++)
        {
            NumberingRefs ref = CurrencyData.itemAt(abstractNums, i);
            if (CurrencyData.equalsIgnoreCase(ref.abstractNumRef, abstractNumId))
            {
                found = ref;
            }
        }
        if (followLinks && found != null && found.numStyleLinkRef != null)
        {
            for (int i = 0; i < count; i++)
            {
                NumberingRefs ref = CurrencyData.itemAt(abstractNums, i);
                if (ref != found && CurrencyData.equalsIgnoreCase(ref.styleLinkRef, found.numStyleLinkRef))
                {
                    return ref;
                }
            }
        }
        return found;
    }

    /** One more than the highest abstractNumId in the part (0 for an empty part). */
    public final int nextAbstractId()
    {
        int next = 0;
        int count = CurrencyData.sizeOf(abstractNums);
        for (int i = 0; i < count; i++)
        {
            NumberingRefs ref = CurrencyData.itemAt(abstractNums, i);
            next = Math.max(next, XmlUtils.toInt(ref.abstractNumRef) + 1);
        }
        return next;
    }

    /** One more than the highest numId in the part (numIds start at 1). */
    public final int nextNumId()
    {
        int next = 1;
        int count = CurrencyData.sizeOf(overrides);
        for (int i = 0; i < count; i++)
        {
            NumberingOverride num = CurrencyData.itemAt(overrides, i);
            next = Math.max(next, XmlUtils.toInt(num.getStartRef()) + 1);
        }
        return next;
    }

    /** Adds a list; the store keeps the caller's reference. */
    public final void addOverride(NumberingOverride num)
    {
        CurrencyData.append(overrides, num, false);
    }
}
