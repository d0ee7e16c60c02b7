/*
 * Reads a shape-properties element into four optional parts: a solid fill, a gradient fill, a
 * no-fill record and an outline. parse visits each direct child once and parses these children
 * with the shape context. Every other name, listed or not, leaves the object unchanged. onReleased
 * releases each part that is present and clears its reference.
 */
package formula;

final class ShapeProperties7 extends ValueElement2
{
    /**
     * More than one fill field can be set when the element carries several fill children. The
     * parser does not clear one when another is set.
     */
    public SimpleRecord2 solidFill = null;
    public GradientFillProperties gradientFill = null;
    public LineProperties outline = null;
    public EntryRecord3 noFill = null;
    
    private ShapeProperties7(XmlElement xmlElement) 
    {
        super(xmlElement);
        solidFill = null;
        gradientFill = null;
        outline = null;
        noFill = null;
    }

    @Override
	public final void onReleased()
    {
        if (solidFill != null)
        {
            solidFill.release();
            solidFill = null;
        }
        if (gradientFill != null)
        {
            gradientFill.release();
            gradientFill = null;
        }
        if (outline != null)
        {
            outline.release();
            outline = null;
        }
        if (noFill != null)
        {
            noFill.release();
            noFill = null;
        }
    }
    
    public static ShapeProperties7 parse(XmlElement xmlElement, ShapeContext shape_context)
    {
        ShapeProperties7 shapeProperties = new ShapeProperties7(xmlElement);
	
        ValueList children = xmlElement.children;
	
        int length = CurrencyData.sizeOf(children);
	
        XmlElement child;

        // only solid, gradient and no fill and the outline are kept; the other children are skipped
        for (int i = 0; i < length; ++i)
        {
            child = (XmlElement)CurrencyData.itemAt(children, i);

            // Unlike the series parsers, this chain has no final else calling readComplex, so
            // unlisted names are skipped just as the empty branches skip theirs. A repeated name
            // replaces the earlier field.
            if (child.equalsString("a:solidFill"))
            {
                shapeProperties.solidFill = SimpleRecord2.create(child, shape_context);
            }
            else if (child.equalsString("a:gradFill"))
            {
                shapeProperties.gradientFill = GradientFillProperties.create(child, shape_context);
            }
            else if(child.equalsString("a:blipFill"))
            {}
            else if(child.equalsString("a:noFill"))
            {
                shapeProperties.noFill = EntryRecord3.create(child, shape_context);
            }
            else if(child.equalsString("a:pattFill"))
            {}
            else if(child.equalsString("a:grpFill"))
            {}
            else if(child.equalsString("a:xfrm"))
            {}
            else if(child.equalsString("a:custGeom"))
            {}
            else if(child.equalsString("a:prstGeom"))
            {}
            else if(child.equalsString("a:ln"))
            {
                // The outline comes only from the a:ln child and is set regardless of which fill,
                // if any, was parsed.
                shapeProperties.outline = LineProperties.parse(child, shape_context);
            }
            else if(child.equalsString("a:effectLst"))
            {}
            else if(child.equalsString("a:effectDag"))
            {}
            else if(child.equalsString("a:scene3d"))
            {}
            else if(child.equalsString("a:sp3d"))
            {}
            else if(child.equalsString("a:extLst"))
            {}
        }
	
        return shapeProperties;
    }
}
