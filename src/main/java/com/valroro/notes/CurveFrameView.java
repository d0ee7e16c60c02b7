/*
 * A frame view for a curve that turns off floating, the selection border, handles, fill and the
 * rotation handle. It takes touches only near the line, on a hit, or during a manipulation.
 * Opacity comes from the shape's geometry. A loupe point is projected onto the segment between the
 * first and last path points. The drawn path is built by buildPath from a one-element list that
 * holds the shape's clearBehaviors result.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;

import formula.Shadow;
import formula.EditMode;
import formula.ImageUtils;
import formula.Shape2;
import formula.ShapeRenderer;
import formula.ValueList;

/**
 * Frame view for a curve shape.
 */
public class CurveFrameView extends ConnectorEndView
{
    public CurveFrameView(Context context)
    {
        super(context);
        this.editMode = EditMode.FRAME;
        setWillNotDraw(false);
    }

    @Override
    public final boolean supportsFloating()
    {
        return false;
    }

    @Override
    public final boolean showsSelectionBorder()
    {
        return false;
    }

    @Override
    public final boolean acceptsHandles()
    {
        return false;
    }

    /**
     * Returns whether the rotation handle is shown for this view.
     */
    @Override
    protected final boolean isInteractiveMode()
    {
        return false;
    }

    @Override
    public final float getShapeOpacity()
    {
        return (float) ((Shape2) getShape()).getGeometry().opacity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Any of the three conditions hands the event to the base class. Otherwise the method
        // returns false, which leaves the touch unconsumed.
        boolean stopProcessing = (isNearLine(0, event));
        if (stopProcessing || hitTest(event) || isManipulating())
            return super.onTouchEvent(event);
        return false;
    }

    @Override
    final boolean usesFill()
    {
        return false;
    }

    /**
     * Projects the given point onto the line between the first and the last path point.
     */
    @Override
    public final Point toLoupePoint(CGPoint localPoint)
    {
        // Only the first and last path points are used, so pathPoints must not be empty. With a
        // single point, both ends are the same point.
        Point p1 = ((CGPoint) pathPoints.get(0)).toPoint();
        Point p2 = ((CGPoint) pathPoints.get(pathPoints.size() - 1)).toPoint();
        Point bisection = localPoint.toPoint();
        Point projectPoint = ImageUtils.projectPoint(p1, p2, bisection);
        return CGPoint.create(projectPoint.x, projectPoint.y).toPoint();
    }

    /**
     * Creates a Path for the given rectangle and renderer from the curve's points.
     */
    @Override
    final Path buildPathFor(Canvas canvas, CGRect rect, ShapeRenderer renderer)
    {
        // The list holds exactly one entry, the value from clearBehaviors, and buildPath receives
        // it as the point list.
        final ValueList pts = new ValueList();
        Shadow curve = ((Shadow) shape);
        pts.add(curve.clearBehaviors());
        return buildPath(pts, rect, renderer, canvas);
    }
}
