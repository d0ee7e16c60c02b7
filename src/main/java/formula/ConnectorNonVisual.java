/*
 * Parses a connector's non-visual element. It scans the children once and stores the
 * xdr:cxnSpLocks, xdr:endCxn, xdr:extLst and xdr:stCxn children in four slots, each built by its
 * own parse method with rootNode. onReleased releases and nulls each slot that was filled.
 */
package formula;

final class ConnectorNonVisual extends DrawingObjectBase
{
    private SimpleContainer locks = null;
    private SimpleContainer endConnection = null;
    private SoftEdgeEffect extList = null;
    private SimpleContainer startConnection = null;

    /**
     * Private; parse is the only creator, and slots for absent children stay null.
     */
    private ConnectorNonVisual(XmlElement element)
    {
        super(element);
        this.locks = null;
        this.endConnection = null;
        this.extList = null;
        this.startConnection = null;
    }

    @Override
    public final void onReleased()
    {
        if (locks != null) {
            locks.release();
            locks = null;
        }
        if (endConnection != null) {
            endConnection.release();
            endConnection = null;
        }
        if (extList != null) {
            extList.release();
            extList = null;
        }
        if (startConnection != null) {
            startConnection.release();
            startConnection = null;
        }
    }

    public static ConnectorNonVisual parse(XmlElement element, ShapeContext rootNode)
    {
        ConnectorNonVisual result = new ConnectorNonVisual(element);
        ValueList children = element.children;
        int count = CurrencyData.listCount(children);

        for (int i = 0; i < count; i++) {
            XmlElement child = CurrencyData.getItemAt(children, i);
            // Children are cast to CharSpan to compare their tag text. Unmatched tags are ignored,
            // and a repeated tag leaves the last one parsed in its slot.
            if (((CharSpan) child).equalsString("xdr:cxnSpLocks"))
            {
                result.locks = OuterShadowEffect2.parse(child, rootNode);
            }
            else if (((CharSpan) child).equalsString("xdr:endCxn"))
            {
                result.endConnection = InnerShadowEffect.parse(child, rootNode);
            }
            else if (((CharSpan) child).equalsString("xdr:extLst"))
            {
                result.extList = SoftEdgeEffect.parse(child, rootNode);
            }
            else if (((CharSpan) child).equalsString("xdr:stCxn"))
            {
                result.startConnection = ExpressionRule.create(child, rootNode);
            }
        }

        return result;
    }
}
