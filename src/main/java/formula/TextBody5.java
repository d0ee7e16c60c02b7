/*
 * Reads a text body in a single pass over the element's children, without parseChildren. a:bodyPr
 * and a:lstStyle are wrapped singly, and every a:p is wrapped and appended to the paragraph list
 * in order. onReleased calls clearList on the list and releases it along with the two wrappers.
 */
package formula;

final class TextBody5 extends ShapeOptionReader
{
    private SimpleContainer bodyPr = null;
    
    private SimpleContainer lstStyle = null;
    
    private ValueList paragraphs = null;
    
    private TextBody5(XmlElement model)
    {
        super(model);
        bodyPr = null;
        lstStyle = null;
        // Starts as an empty list so parse can append paragraphs without a null check.
        paragraphs = CurrencyData.newDefault();
    }
    
    @Override public final void onReleased()
    {
        if (bodyPr != null)
        {
            bodyPr.release();
            bodyPr = null;
        }
        if (lstStyle != null)
        {
            lstStyle.release();
            lstStyle = null;
        }
        CurrencyData.clearList(paragraphs);
        if (paragraphs != null)
        {
            paragraphs.release();
            paragraphs = null;
        }
    }
    
    public static TextBody5 parse(XmlElement model)
    {
        TextBody5 v = new TextBody5(model);
        ValueList list = model.children;
        int j = CurrencyData.sizeOf(list);
        for (int k = 0; k < j; k++)
        {
            // Each child is cast to XmlElement; an item of another type would throw
            // ClassCastException.
            XmlElement xmlnode = (XmlElement)CurrencyData.itemAt(list, k);
            if (xmlnode.equalsString("a:bodyPr"))
            {
                v.bodyPr = new SimpleContainer(xmlnode);
                continue;
            }
            if (xmlnode.equalsString("a:lstStyle"))
            {
                v.lstStyle = new SimpleContainer(xmlnode);
                continue;
            }
            // Paragraphs may repeat: each one is kept in document order, unlike bodyPr and
            // lstStyle, where the last one wins.
            if (xmlnode.equalsString("a:p"))
            {
                SimpleContainer absrun = new SimpleContainer(xmlnode);
                CurrencyData.addItem(v.paragraphs, absrun, false);
            }
        }

        return v;
    }
}
