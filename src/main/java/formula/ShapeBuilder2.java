/*
 * Collects shapes for one named group: each add method builds a shape from a preset, applies fixed
 * styling and appends it to the shared shapes list in call order. Rectangle, triangle and arrow
 * builders share addShape for the common stroke and fill settings. addLine styles its connector
 * itself and also returns it, so the caller can keep adjusting it after it is already in the list.
 */
package formula;

import android.graphics.Color;

import java.util.ArrayList;

final class ShapeBuilder2
{
    public ShapeBuilder2(String name)
    {
        shapes = new ArrayList();
        this.name = name;
    }

    /**
     * Common finishing step for the add methods: the first int goes to setStrokeDash and the
     * second to setStrokeWidth. Every shape also gets width2 1.0 and the fill flag before it is
     * appended, so list order is call order.
     */
    private void addShape(Shape2 shape, int i, int j)
    {
        shape.setStrokeDash(i);
        shape.setStrokeWidth(j);
        shape.setWidth2(1.0D);
        shape.setFillFlag(true);
        ((ArrayList)shapes).add(shape);
    }

    public final void addArrow(String s, int i, int j)
    {
        Shape2 shape2 = new FreeformShape(null, new StringValue(s));
        // Only the two named presets get a size, matched without regard to case; any other preset
        // keeps the shape's defaults. The up-down arrow is taller (2 by 1.75) and the left-right
        // arrow wider.
        if(s.equalsIgnoreCase("leftRightArrow"))
        {
            shape2.setHeight(1.75D);
            shape2.setWidth(2D);
        } else
        if(s.equalsIgnoreCase("upDownArrow"))
        {
            shape2.setHeight(2D);
            shape2.setWidth(1.75D);
        }
        addShape(shape2, i, Color.argb(255, 0, 0, 0));
    }

    public final ConnectorShape addLine(int i, LineStyle4 eShapeLineStyle, ConnectorType connectorType, ArrowType arrowtype, ArrowType arrowtype1)
    {
        ConnectorShape ConnectorShape1;
        ConnectorType connectorType1;
        // A null connector type falls back to straight; a given type is also set again after the
        // styling steps.
        if(connectorType == null)
        {
            ConnectorType _connectorType1 = ConnectorType._ct_straight;
            connectorType1 = _connectorType1;
        }
        else
        {
            ConnectorType _connectorType = connectorType;
            connectorType1 = _connectorType;
        }

        ConnectorShape1 = new ConnectorShape(null, connectorType1);
        ConnectorShape1.setFillFlag(true);
        ConnectorShape1.setStrokeWidth(Color.argb(255, 0, 0, 0));
        ConnectorShape1.setFillColor(eShapeLineStyle);
        ConnectorShape1.setWidth2(2D);
        ConnectorShape1.setWidth(20D);
        ConnectorShape1.setHeight(20D);
        ConnectorShape1.setAdjustment(0.5D);
        ConnectorShape1.setStartValue(arrowtype);
        ConnectorShape1.setEndValue(arrowtype1);
        if(connectorType != null)
            ConnectorShape1.setConnectorType(connectorType);
        ((ArrayList)shapes).add(ConnectorShape1);
        return ConnectorShape1;
    }

    public final void addRect(boolean flag, int i, int j)
    {
        StringValue AutoString1;
        // true selects the rounded preset and false the plain rectangle.
        if(flag)
        {
            StringValue _AutoString1 = new StringValue("roundRect");
            AutoString1 = _AutoString1;
        }
        else
        {
            StringValue _AutoString1 = new StringValue("rect");
            AutoString1 = _AutoString1;
        }

        Shape2 shape2;
        shape2 = new RoundRectShape(null, AutoString1);
        addShape(shape2, i, Color.argb(255, 0, 0, 0));
    }

    public final void addInvisibleRect()
    {
        RoundRectShape o2Roundrectshape = new RoundRectShape(null, new StringValue("rect"));
        // Transparent white passed as both ints and a zero line width leave this rectangle with
        // nothing visible to draw.
        o2Roundrectshape.refreshCache(true);
        o2Roundrectshape.setLineWidth(0.0D);
        addShape(o2Roundrectshape, Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255));
    }

    public final void addTriangle(boolean flag, boolean flag1, int i, int j)
    {
        // For a right triangle, flag1 true leaves it unflipped and false flips it horizontally; an
        // isosceles triangle ignores flag1.
        TriangleShape triangle = new TriangleShape(null, flag ? new StringValue("rtTriangle") : new StringValue("triangle"));
        if(flag)
            triangle.setFlipHorizontal(!flag1);
        addShape(triangle, i, Color.argb(255, 0, 0, 0));
    }

    String name;
    ArrayList shapes;
}
