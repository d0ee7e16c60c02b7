/*
 * Chart element record that keeps the x and y options read while parsing an XML element and passes
 * any other option to its base class.
 */
package formula;

final class XYSeriesRecord extends BaseColorElement {

    private StringValue xValue = null;
    private StringValue yValue = null;

    private XYSeriesRecord(XmlElement p_element) {
        super(p_element);
        xValue = null;
        yValue = null;
    }

    @Override
    public final void onReleased() {
        if (xValue != null) {
            xValue.release();
            xValue = null;
        }
        if (yValue != null) {
            yValue.release();
            yValue = null;
        }
    }

    /**
     * The constructor is private, so instances come only from here, parsed right after they are
     * built.
     */
    public final static XYSeriesRecord create(XmlElement p_element, ShapeContext p_context) {
        XYSeriesRecord xyseries = new XYSeriesRecord(p_element);
        xyseries.parse(p_context);
        return xyseries;
    }

    @Override
    public final boolean readOption(LiteralValue p_id, ShapeContext p_context) {
        boolean bResult = true;

        // Each value is kept unquoted; a repeated key overwrites the earlier value.
        if (p_id.isNamed("x"))
            xValue = p_id.unquoted(true);
        else
        if (p_id.isNamed("y"))
            yValue = p_id.unquoted(true);
        else
            bResult = super.readOption(p_id, p_context);

        return bResult;
    }

}
