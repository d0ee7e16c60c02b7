/*
 * Holds a geometry block and two FontStyle references, fill and line, for one shape; each may be
 * null.
 */
package formula;

final class ShapeInfoContainer extends DocumentLayoutHelper
{
    public ShapeInfoContainer()
    {
        geometry = null;
        fill = null;
        line = null;
    }

    @Override
    public final void onReleased()
    {
        // Drops the references without calling release, so the geometry block's extra list is not
        // released through this path.
        geometry = null;
        fill = null;
        line = null;
    }

    public final void setGeometry(GeometryDataBlock v)
    {
        geometry = v;
    }

    public final GeometryDataBlock getGeometry()
    {
        return geometry;
    }

    public final void setFill(FontStyle v)
    {
        fill = v;
    }

    public final FontStyle getFill()
    {
        return fill;
    }

    public final void setLine(FontStyle v)
    {
        line = v;
    }

    public final FontStyle getLine()
    {
        return line;
    }

    private GeometryDataBlock geometry = null;
    private FontStyle fill = null;
    private FontStyle line = null;
}
