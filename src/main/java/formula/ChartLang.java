/*
 * Wraps an element and fills itself through the inherited parse, run once with the shape context
 * inside the factory.
 */
package formula;

final class ChartLang extends ValueElement2 {

    private ChartLang(XmlElement xmlElement) 
    {
        super(xmlElement);
    }

    @Override
	public final void onReleased()
    {
        
    }

    public static ChartLang parse(XmlElement xmlElement, ShapeContext shape_context)
    {
        ChartLang chartLang = new ChartLang(xmlElement);
    
        chartLang.parse(shape_context);
    
	    return chartLang;
    }
}
