/*
 * Ties together the shape info, a ShapeDataGroup held as textProps, the style flags and the name
 * holder of one shape as four independently set references, any of which may be null.
 */
package formula;

final class ShapeHolderContainer extends DocumentLayoutHelper
{
    public ShapeHolderContainer()
    {
        shapeProps = null;
        textProps = null;
        styleProps = null;
        nameProps = null;
    }

    @Override
    public final void onReleased()
    {
        // Only the references are cleared; none of the four parts is released here.
        shapeProps = null;
        textProps = null;
        styleProps = null;
        nameProps = null;
    }

    public final void setShapeProps(ShapeInfoContainer v)
    {
        shapeProps = v;
    }

    public final ShapeInfoContainer getShapeProps()
    {
        return shapeProps;
    }

    public final void setTextProps(ShapeDataGroup v)
    {
        textProps = v;
    }

    public final ShapeDataGroup getTextProps()
    {
        return textProps;
    }

    public final void setStyleProps(TextStyleFlags v)
    {
        styleProps = v;
    }

    public final TextStyleFlags getStyleProps()
    {
        return styleProps;
    }

    public final void setNameProps(ShapeNameHolder v)
    {
        nameProps = v;
    }

    public final ShapeNameHolder getNameProps()
    {
        return nameProps;
    }

    private ShapeInfoContainer shapeProps = null;
    private ShapeDataGroup textProps = null;
    private TextStyleFlags styleProps = null;
    private ShapeNameHolder nameProps = null;
}
