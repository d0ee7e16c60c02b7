/*
 * Turns the val attribute of a scatter style element into an integer code.
 */
package formula;

final class ScatterStyle extends ValueElement2
{
    /**
     * The codes are 1 line, 2 lineMarker, 3 marker, 4 smooth and 5 smoothMarker; anything
     * unmatched gives 0.
     */
    public int style;

    private ScatterStyle(final XmlElement xmlElement)
    {
        super(xmlElement);
        style = 0;
    }

    public final void onReleased()
    {
    }

    public static ScatterStyle parse(final XmlElement xmlElement)
    {
        ScatterStyle scatterStyle = new ScatterStyle(xmlElement);
        ValueHolder valueHolder = new ValueHolder();
        xmlElement.getAttributeValue("val", valueHolder);
        StringValue stringValue = (StringValue)valueHolder.take();
        // Comparisons ignore case, so "LINEMARKER" gives 2. The first matching name wins, and an
        // unmatched value falls through to 0.
        if(CurrencyData.equalsIgnoreCaseString(stringValue, "line"))
            scatterStyle.style = 1;
        else
        if(CurrencyData.equalsIgnoreCaseString(stringValue, "lineMarker"))
            scatterStyle.style = 2;
        else
        if(CurrencyData.equalsIgnoreCaseString(stringValue, "marker"))
            scatterStyle.style = 3;
        else
        if(CurrencyData.equalsIgnoreCaseString(stringValue, "smooth"))
            scatterStyle.style = 4;
        else
        if(CurrencyData.equalsIgnoreCaseString(stringValue, "smoothMarker"))
            scatterStyle.style = 5;
        else
            scatterStyle.style = 0;
        // The attribute string is released whichever branch ran.
        if(stringValue != null)
            stringValue.release();
        return scatterStyle;
    }
}
