/*
 * Pairs a shape with its page layout and a cached bitmap. At construction it sets isFirstFlow when
 * the shape's parent is the page header's section; failing that, it sets isSecondFlow when the
 * parent is the footer's section.
 */
package formula;

import android.graphics.Bitmap;

/** A wrapper class for a shape node and cache for the shapes. */
public final class ImageLayoutInfo
{
    public final ShapeProperties source;
    public Bitmap image;
    private PageLayout context;
    public boolean isFirstFlow, isSecondFlow;

    
    public ImageLayoutInfo(ShapeProperties shape, PageLayout shapeList) 
    {
        source = shape;
        context = shapeList;
        
        LayoutNode owner = source.getParent();
        if ((context.headerFrame != null)
            && (owner == context.headerFrame.section))
        {
            isFirstFlow = true;
        }
        else
        if ((context.footerFrame != null)
            && (owner == context.footerFrame.section))
        {
            isSecondFlow = true;
        }
    }
}
