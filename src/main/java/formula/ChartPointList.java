/*
 * Holds a chart point list parsed from XML: an optional count element, an ordered list of indexed
 * points and an optional extension list. parse walks the element's children once and appends each
 * point in document order. onReleased frees each owned part and clears its reference.
 */
package formula;

final class ChartPointList extends ValueElement2 {

    public IntValueNode pointCount;
    public ValueList points;
    public ExtensionList2 extLst;
	
    private ChartPointList(XmlElement xmlElement) 
    {
        super(xmlElement);
        pointCount = null;
        points = CurrencyData.newDefault();
        extLst = null;
    }




    @Override
	public final void onReleased()
    {
        if (pointCount != null)
        {
            pointCount.release();
            pointCount = null;
        }
        // The list's items are cleared before the list itself is released. Each field is then
        // nulled, so a second call finds nothing to free.
        CurrencyData.clearList(points);
        if (points != null)
        {
            points.release();
            points = null;
        }
        if (extLst != null)
        {
            extLst.release();
            extLst = null;
        }
    }

    public static ChartPointList parse(XmlElement xmlElement, ShapeContext shape_context)
    {
        ChartPointList pointList = new ChartPointList(xmlElement);
	
        ValueList children = xmlElement.children;
	
        int length = CurrencyData.sizeOf(children);
        
        XmlElement child;
        
        for (int i = 0; i < length; ++i)
        {
            child = (XmlElement)CurrencyData.itemAt(children, i);
		
            // Point children accumulate, while a second count or extension-list child replaces the
            // first. Unmatched names go to readComplex.
            if (((CharSpan)child).equalsString("c:ptCount"))
            {
                pointList.pointCount = IntValueNode.parse(child);
            }
            else if (((CharSpan)child).equalsString("c:pt"))
            {
                ChartIndexed idx = ChartIndexed.load(child, shape_context);
                CurrencyData.appendItem(pointList.points, idx, false);
            }
            else if (((CharSpan)child).equalsString("c:extLst"))
            {
                pointList.extLst = ExtensionList2.parse(child, shape_context);
            }
            else
            {
                pointList.readComplex(child, shape_context);
            }
        }
	
        return pointList;
    }
}
