/*
 * Models a rich text element whose paragraph content is kept in a TextBody3. parse runs the
 * inherited readAll. This class's readComplex override lets the text body claim a child before the
 * base class sees it. getText later flattens the collected paragraphs into one string.
 */
package formula;

final class RichText extends ValueElement2
{
    public TextBody3 paragraphs;

    private RichText(final XmlElement xmlElement)
    {
        super(xmlElement);
        paragraphs = null;
        // The body must exist before readAll runs, because readComplex and getText use it without
        // a null check; after onReleased it is null again.
        paragraphs = new TextBody3();
    }

    public final void onReleased()
    {
        if(paragraphs != null)
        {
            paragraphs.release();
            paragraphs = null;
        }
    }

    public static RichText parse(final XmlElement xmlElement, final ShapeContext shapeContext)
    {
        final RichText richText = new RichText(xmlElement);
        richText.readAll(shapeContext);
        return richText;
    }

    public final boolean readComplex(final XmlElement xmlElement, final ShapeContext shapeContext)
    {
        if(paragraphs.readExtension(xmlElement, shapeContext))
            return true;
        else
            return super.readComplex(xmlElement, shapeContext);
    }

    /**
     * Builds the plain text from every t element inside every r element of each paragraph group,
     * matching names under the group's own prefix. Groups are joined with a carriage return placed
     * only between them: three groups give two separators, and one group gives none.
     */
    public final StringValue getText()
    {
        TextBuffer textBuffer = CurrencyData.newBuilder();
        int paragraphGroupCount = CurrencyData.sizeOf(paragraphs.paragraphs);
        for(int index = 0; index < paragraphGroupCount; index++)
        {
            ParagraphGroup paragraphGroup = (ParagraphGroup)CurrencyData.elementAt(paragraphs.paragraphs, index);
            StringValue stringValue = paragraphGroup.source.prefix();
            ValueList children = paragraphGroup.source.children;
            int childCount = CurrencyData.sizeOf(children);
            for(int subIndex = 0; subIndex < childCount; subIndex++)
            {
                XmlElement subElement = (XmlElement)CurrencyData.elementAt(children, subIndex);
                if(subElement.matchesQName(stringValue, "r"))
                {
                    ValueList inner = subElement.children;
                    int innerCount = CurrencyData.sizeOf(inner);
                    for(int innerIndex = 0; innerIndex < innerCount; innerIndex++)
                    {
                        XmlElement innerElement = (XmlElement)CurrencyData.elementAt(inner, innerIndex);
                        if(innerElement.matchesQName(stringValue, "t"))
                        {
                            StringValue text = innerElement.getText(true);
                            CurrencyData.appendIfPresent(textBuffer, text);
                            if(text != null)
                                text.release();
                        }
                    }
                }
            }
            if(index != paragraphGroupCount - 1)
                CurrencyData.appendIfPresent(textBuffer, new StringValue("\r"));
            // The prefix is released once the group has been scanned.
            if(stringValue != null)
                stringValue.release();
        }
        return textBuffer;
    }
}
