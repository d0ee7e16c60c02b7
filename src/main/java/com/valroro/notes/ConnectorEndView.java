/*
 * Draws arrowheads at the ends of a connector line and exposes its start and end head types.
 * drawBackground takes the first and last points of the connector's path, scales them into the
 * local rect and mirrors them for flipped shapes. For each end whose line is visible it builds a
 * head with drawArrowHead and draws it with a paint derived from the line format. drawArrowHead
 * lays out each head in an unrotated frame with the tip at the end point, and rotateHeadPoint
 * turns every point about that tip and applies the flips.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_POINT;

import formula.ArrowType;
import formula.ImageUtils;
import formula.LineFormat;
import formula.PathPoint;
import formula.Shadow;
import formula.Shape2;
import formula.ShapeRenderer;
import formula.ValueList;

public class ConnectorEndView extends OverlayView {

    public ConnectorEndView(Context context) {
        super(context);
    }

    /**
     * Reads the start head from the shape, which must be a Shadow or null; with no shape it
     * reports _as_none.
     */
    public final ArrowType getStartHead() {
        Shadow connector = (Shadow) shape;
        if (connector != null)
            return connector.getStartValue();
        else
            return ArrowType._as_none;
    }

    public final ArrowType getEndHead() {

        Shadow connector = (Shadow) shape;
        if (connector != null)
            return connector.getEndValue();
        else
            return ArrowType._as_none;
    }

    /**
     * Writes the start head type to the Shadow shape; with no shape the call does nothing.
     */
    public final void setStartHead(ArrowType arrowType) {
        Shadow connector = (Shadow) shape;
        if (connector != null)
            connector.setStartValue(arrowType);
    }

    public final void setEndHead(ArrowType arrowType) {
        Shadow connector = (Shadow) shape;
        if (connector != null)
            connector.setEndValue(arrowType);
    }

    /**
     * Appends one head outline to path and sets paint's style to fill or stroke for that type.
     * Points are placed with the tip at endPoint and the base arrowHeight below it, corners
     * inset/2 to either side, then each is rotated and flipped about endPoint. Types outside the
     * five cases add nothing and leave the paint style unchanged, so for _as_none the path stays
     * empty.
     */
    private static void drawArrowHead(
            Path path, Paint paint, ArrowType headType, CGPoint endPoint,
            float arrowLength, float inset, float angle, boolean hFlip, boolean vFlip)
    {
        float halfWidth;
        CGPoint p1 = null;
        CGPoint p2 = null;
        CGPoint p3 = null;
        CGPoint p4 = null;
        float arrowHeight = arrowLength;
        float baseY;
        float cornerX;
        CGRect r;
        switch (headType)
        {
            case _as_triangle:
                // Base corners: for a tip at (10, 10), inset 6 and length 8, they are (13, 18) and
                // (7, 18) before rotation.
                cornerX = (inset / 2) + endPoint.x;
                baseY = arrowHeight + endPoint.y;
                p1 = rotateHeadPoint(angle, endPoint, endPoint, hFlip, vFlip);
                p2 = rotateHeadPoint(angle, endPoint, CGPoint.create(cornerX,baseY), hFlip, vFlip);
                p3 = rotateHeadPoint(angle, endPoint, CGPoint.create(cornerX - inset,baseY), hFlip, vFlip);
                path.moveTo(p1.x, p1.y);
                path.lineTo(p2.x, p2.y);
                path.lineTo(p3.x, p3.y);
                path.close();
                paint.setStyle(Paint.Style.FILL);
                break;
            // Open arrow: a stroked polyline from one corner through the tip to the other, left
            // unclosed so no base line is drawn.
            case _as_arrow:
                cornerX = (inset / 2) + endPoint.x;
                baseY = arrowHeight + endPoint.y;
                p2 = rotateHeadPoint(angle, endPoint, endPoint, hFlip, vFlip);
                p1 = rotateHeadPoint(angle, endPoint, CGPoint.create(cornerX,baseY), hFlip, vFlip);
                p3 = rotateHeadPoint(angle, endPoint, CGPoint.create(cornerX - inset,baseY), hFlip, vFlip);
                path.moveTo(p1.x, p1.y);
                path.lineTo(p2.x, p2.y);
                path.lineTo(p3.x, p3.y);
                paint.setStyle(Paint.Style.STROKE);
                break;
            case _as_stealth:
                cornerX = (inset / 2) + endPoint.x;
                baseY = arrowHeight + endPoint.y;
                // The notch sits on the axis halfway down, pulling the base inward so the filled
                // head has a concave back.
                float notchX = endPoint.x;
                float notchY = arrowHeight / 2 + endPoint.y;
                p1 = rotateHeadPoint(angle, endPoint, endPoint, hFlip, vFlip);
                p2 = rotateHeadPoint(angle, endPoint, CGPoint.create(cornerX,baseY), hFlip, vFlip);
                p3 = rotateHeadPoint(angle, endPoint, CGPoint.create(notchX,notchY), hFlip, vFlip);
                p4 = rotateHeadPoint(angle, endPoint, CGPoint.create(cornerX - inset,baseY), hFlip, vFlip);
                path.moveTo(p1.x, p1.y);
                path.lineTo(p2.x, p2.y);
                path.lineTo(p3.x, p3.y);
                path.lineTo(p4.x, p4.y);
                path.close();
                paint.setStyle(Paint.Style.FILL);
                break;
            // The diamond is centred on endPoint instead of hanging below it, with width inset and
            // height arrowHeight.
            case _as_diamond:
                halfWidth = inset / 2;
                float halfHeight = arrowHeight / 2;
                float leftX = endPoint.x - halfWidth;
                float midY = endPoint.y;
                float topX = endPoint.x;
                float topY = endPoint.y - halfHeight;
                float rightX = halfWidth + endPoint.x;
                float bottomX = endPoint.x;
                float bottomY = halfHeight + endPoint.y;
                p1 = rotateHeadPoint(angle, endPoint, CGPoint.create(leftX,midY), hFlip, vFlip);
                p2 = rotateHeadPoint(angle, endPoint, CGPoint.create(topX,topY), hFlip, vFlip);
                p3 = rotateHeadPoint(angle, endPoint, CGPoint.create(rightX,midY), hFlip, vFlip);
                p4 = rotateHeadPoint(angle, endPoint, CGPoint.create(bottomX,bottomY), hFlip, vFlip);
                path.moveTo(p1.x, p1.y);
                path.lineTo(p2.x, p2.y);
                path.lineTo(p3.x, p3.y);
                path.lineTo(p4.x, p4.y);
                path.close();
                paint.setStyle(Paint.Style.FILL);
                break;
            case _as_oval:
                float radiusX = inset / 2;
                float radiusY = arrowHeight / 2;
                // The oval's rect is built around endPoint from radii inset/2 and arrowHeight/2;
                // only the moveTo point goes through rotateHeadPoint.
                r = CGRect.create(endPoint.x,endPoint.y,0,0);
                r = CGRect.inset(r, -radiusX, -radiusY);
                p1 = rotateHeadPoint(angle, endPoint, endPoint, hFlip, vFlip);
                path.moveTo(p1.x, p1.y);
                path.addOval(r, Path.Direction.CW);
                paint.setStyle(Paint.Style.FILL);
                break;
        }

    }



    /**
     * Rotates point about origin with x' = ox + dx·cos + dy·sin and y' = oy − dx·sin + dy·cos,
     * then mirrors the result across origin's vertical and/or horizontal line. Example: angle π/2,
     * origin (0, 0) and point (0, 10) give about (10, 0), and flipH turns that into about (−10,
     * 0).
     */
    private static CGPoint rotateHeadPoint(float angle, CGPoint origin, CGPoint point, boolean flipH, boolean flipV)
    {
        CGPoint rotated = CGPoint.create(
                origin.x + (point.x - origin.x) * (float)Math.cos(angle) + (point.y - origin.y) * (float)Math.sin(angle),
                origin.y - (point.x - origin.x) * (float)Math.sin(angle) + (point.y - origin.y) * (float)Math.cos(angle));
        if (flipH)
        {
            float xDiff = rotated.x - origin.x;
            rotated.x = origin.x - xDiff;
        }
        if (flipV)
        {
            float yDiff = rotated.y - origin.y;
            rotated.y = origin.y - yDiff;
        }
        return rotated;
    }

    /**
     * Requires the shape to be a Shadow. Returns early when neither end line is visible, or when
     * either end point has a segment type that toPoint does not handle.
     */
    @Override
    final void drawBackground(CGRect rect, Canvas canvas) {

        Shadow shape = (Shadow) this.shape;

        boolean hasStartArrow = isVisibleLine(shape.getStartPoint());
        boolean hasEndArrow = isVisibleLine(shape.getEndPoint());

        if (!hasStartArrow && !hasEndArrow)
            return;

        // The heads sit on the first and last points of the connector's path.
        ValueList pathPoints = shape.clearBehaviors().points;
        CGPoint startPoint = toPoint((PathPoint) pathPoints.get2(0));
        CGPoint endPoint = toPoint((PathPoint) pathPoints.get2(pathPoints.size16() - 1));

        if (startPoint == null || endPoint == null)
            return;

        Paint paint = ImageUtils.obtainTextPaint();

        LineFormat lineFormat = shape.getGeometry();
        // Stroke width follows the line width through zoomedLength, which sizes the stroked
        // open-arrow head.
        paint.setStrokeWidth(zoomedLength(lineFormat.width));
        paint.setAntiAlias(true);
        // Miter joins with a high limit keep head corners pointed instead of bevelled.
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeMiter(30);
        paint.setColor(ImageUtils.colorOf(lineFormat));

        float pointX;
        float pointY;

        CGRect bounds = getLocalRect();

        // Points are scaled by the rect size and offset by its origin: with left 100, width 200
        // and x 0.25, the draw x is 150.
        pointX = bounds.left + startPoint.x * bounds.width();
        pointY = bounds.top + startPoint.y * bounds.height();
        PIXEL_POINT startPointDraw = PIXEL_POINT.of(pointX, pointY);
        pointX = bounds.left + endPoint.x * bounds.width();
        pointY = bounds.top + endPoint.y * bounds.height();
        PIXEL_POINT endPointDraw = PIXEL_POINT.of(pointX, pointY);

        float midX;
        float midY;

        boolean hFlip = shape.isHorizontallyFlipped();
        boolean vFlip = shape.isVerticallyFlipped();

        // Mirrors both draw points about the rect's centre: with centerX 200, an x of 150 becomes
        // 250.
        if (hFlip)
        {
            midX = bounds.centerX();
            startPointDraw.x = midX - startPointDraw.x + midX;
            endPointDraw.x = midX + (midX - endPointDraw.x);
        }
        if (vFlip)
        {
            midY = bounds.centerY();
            startPointDraw.y = midY - startPointDraw.y + midY;
            endPointDraw.y = midY + (midY - endPointDraw.y);
        }

        Path path = ImageUtils.obtainPath();

        if (hasStartArrow) {

            float inset = zoomedLength((double) getArrowInset(shape, true));
            float arrowLength = zoomedLength((double) getArrowOffset(shape, true));
            // The end's angle in degrees is converted to radians and negated; 90 becomes about
            // −1.571.
            float angle = -(float) Math.toRadians(shape.getStartPoint().getAngle());

            drawArrowHead(path, paint, getStartHead(),
                    startPointDraw, inset, arrowLength, angle, hFlip, vFlip );
            canvas.save();
            canvas.drawPath(path, paint);
            canvas.restore();
            // Rewinding empties the shared path so the end head does not redraw the start head's
            // outline.
            path.rewind();
        }

        if (hasEndArrow)
        {
            float inset = zoomedLength((double) getArrowInset(shape, false));
            float arrowLength = zoomedLength((double) getArrowOffset(shape, false));
            float angle = -(float) Math.toRadians(shape.getEndPoint().getAngle());

            drawArrowHead(path, paint, getEndHead(),
                    endPointDraw, inset, arrowLength, angle, hFlip, vFlip);
            canvas.save();
            canvas.drawPath(path, paint);
            canvas.restore();
            path.rewind();
        }
    }

    /**
     * Takes the coordinate fields that match the segment type: x/y for line and move, x1/y1 for
     * quadratic, x2/y2 for cubic; any other type gives null.
     */
    private static CGPoint toPoint(PathPoint pathPoint) {
        CGPoint result;

        switch (pathPoint.type) {
            case _ppt_line_to:
            case _ppt_move_to:
                result = CGPoint.create((float)pathPoint.x, (float)pathPoint.y);
                break;
            case _ppt_quad_bez_to:
                result = CGPoint.create((float)pathPoint.x1, (float)pathPoint.y1);
                break;
            case _ppt_cubic_bez_to:
                result = CGPoint.create((float)pathPoint.x2, (float)pathPoint.y2);
                break;
            default:
                result = null;
                break;
        }

        return result;
    }

    /**
     * Adds the connector geometry from clearBehaviors to the list returned by getPoints, then
     * builds the outline from that list with buildPath.
     */
    @Override
    Path buildPathFor(Canvas canvas, CGRect bounds, ShapeRenderer renderer) {
        Shape2 shape = (Shape2) this.shape;
        ValueList points = (ValueList) shape.getPoints();
        points.add(((Shadow)shape).clearBehaviors());
        return buildPath(points,bounds, renderer, canvas);
    }
}
