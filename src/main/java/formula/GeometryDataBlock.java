/*
 * Holds position, scale and rotation as doubles, together with a point count, a point array and an
 * optional extra value list, all set and read through plain accessors. Only the extra list is
 * released when the block is released; the point array reference is just dropped.
 */
package formula;

final class GeometryDataBlock extends DocumentLayoutHelper
{

    public GeometryDataBlock()
    {
        posX = 0.0d;
        posY = 0.0d;
        scaleX = 0.0d;
        scaleY = 0.0d;
        rotation = 0.0d;
        pointCount = 0;
        points = null;
        extra = null;
    }

    @Override
    public final void onReleased()
    {
        points = null;
        CurrencyData.resetValues(extra);
        if (extra != null) {
            extra.release();
            extra = null;
        }
    }

    public final void setPosX(double v)
    {
        posX = v;
    }

    public final double getPosX()
    {
        return posX;
    }

    public final void setPosY(double v)
    {
        posY = v;
    }

    public final double getPosY()
    {
        return posY;
    }

    public final void setScaleX(double v)
    {
        scaleX = v;
    }

    public final double getScaleX()
    {
        return scaleX;
    }

    public final void setScaleY(double v)
    {
        scaleY = v;
    }

    public final double getScaleY()
    {
        return scaleY;
    }

    public final void setRotation(double v)
    {
        rotation = v;
    }

    public final double getRotation3()
    {
        return rotation;
    }

    /**
     * pointCount is stored apart from points; neither setter checks that it matches the array
     * length.
     */
    public final void setPointCount(int v)
    {
        pointCount = v;
    }

    public final int getPointCount()
    {
        return pointCount;
    }

    /**
     * Keeps the caller's array reference as given.
     */
    public final void setPoints(double[] v)
    {
        points = v;
    }

    public final double[] getPoints()
    {
        return points;
    }

    /**
     * The block calls release on this list in onReleased.
     */
    public final void setExtra(ValueList v)
    {
        extra = v;
    }

    public final ValueList getExtra()
    {
        return extra;
    }

    private double posX = 0.0d;
    private double posY = 0.0d;
    private double scaleX = 0.0d;
    private double scaleY = 0.0d;
    private double rotation = 0.0;
    private int pointCount = 0;
    private double[] points = null;
    private ValueList extra = null;
}
