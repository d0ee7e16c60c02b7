/*
 * Wraps an element and fills itself by running the inherited parse once with the shape context
 * before the factory returns it.
 */
package formula;

final class ChartBodyProps extends ValueElement2 {

    private ChartBodyProps(XmlElement xmlElement) 
    {
        super(xmlElement);
    }

    @Override
	public final void onReleased()
    {
        
    }

    public static ChartBodyProps parse(XmlElement xmlElement, ShapeContext shape_context)
    {
        ChartBodyProps label = new ChartBodyProps(xmlElement);
    
        label.parse(shape_context);
    
	    return label;
    }
}
