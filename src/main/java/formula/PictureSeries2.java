/*
 * Builds a holder from XML by walking the element's children and storing up to four parsed parts
 * in the inherited primary to quaternary slots of MultiRecordHolder. These are the extension list,
 * picture options, shape properties and thickness. The slot each name fills is fixed by the
 * branches below, so a reader must use the matching slot.
 */
package formula;

final class PictureSeries2 extends MultiRecordHolder
{
    private PictureSeries2(XmlElement xmlElement) 
    {
        super(xmlElement);
    }




    @Override
	public final void onReleased()
    {
    }



    public static PictureSeries2 parse(XmlElement xmlElement, ShapeContext shape_context)
    {
        PictureSeries2 pictureSeries = new PictureSeries2(xmlElement);
		
        ValueList children = xmlElement.children;
	
        int length = CurrencyData.sizeOf(children);
        
        XmlElement child;
        
        for (int i = 0; i < length; ++i)
        {
            child = (XmlElement)CurrencyData.itemAt(children, i);
        
            if (child.equalsString("c:extLst"))
            {
                pictureSeries.primary = ExtensionList2.parse(child, shape_context);
            }
            else if (child.equalsString("c:pictureOptions"))
            {
                pictureSeries.secondary = PlainChartElement.parse(child, shape_context);
            }
            else if (child.equalsString("c:spPr"))
            {
                pictureSeries.tertiary = ShapeProperties7.parse(child, shape_context);
            }
            else if (child.equalsString("c:thickness"))
            {
                // Thickness is read with ChartVaryColors.create, which takes no shape context.
                // Other names fall through to readComplex.
                pictureSeries.quaternary = ChartVaryColors.create(child);
            }
            else
            {
                pictureSeries.readComplex(child, shape_context);
            }
        }
	
        return pictureSeries;
    }
}
