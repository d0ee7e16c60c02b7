/*
 * Draws selection decorations for each frame in the host's selected list: a dashed blue border, a
 * rotation handle with its pin, one handle per shape behavior, and an angle label while rotating.
 * Sizes come from dimension resources and are divided by a top scale to turn them into top-level
 * coordinates. Each child's border and handles are drawn in a canvas rotated about that child's
 * center. The label is drawn after that rotation is undone.
 */
package com.valroro.notes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.LOGICAL_POINT;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.R;

import java.util.ArrayList;

import formula.ArgList;
import formula.DocumentLayoutHelper;
import formula.ImageUtils;
import formula.Shape2;
import formula.ShapeGeometryHolder;

/**
 * Draws selection handles around the selected item.
 */
public class SelectionOverlayView extends View
{
    /**
     * Host whose selected list is drawn; drawHandle also sizes every handle by this host's top
     * scale.
     */
    private BaseOfficeDocumentFrameView frame;
    private float frameBorderWidth;
    private float handleRadius;
    private float rotationPinLength;
    private float handleStrokeWidth;
    private float groupBorderWidth;
    private float rotationTextSize;
    private float rotationTextPadding;

    SelectionOverlayView(Context context, BaseOfficeDocumentFrameView host)
    {
        super(context);
        setWillNotDraw(false);
        this.frame = host;

        Resources res = getResources();
        handleRadius = (float) res.getDimension(R.dimen.o2__selection_handle_radius);
        rotationPinLength = (float) res.getDimension(R.dimen.o2__rotation_handle_pin_length);
        handleStrokeWidth = (float) res.getDimension(R.dimen.o2__selection_handle_stroke_thickness);
        groupBorderWidth = (float) res.getDimension(R.dimen.o2__default_frame_group_border_thickness);
        frameBorderWidth = (float) res.getDimension(R.dimen.o2__default_frame_border_thickness);
        // These two use getDimensionPixelSize, which rounds to whole pixels, while the other sizes
        // keep their fractions.
        rotationTextSize = (float) res.getDimensionPixelSize(R.dimen.o2__rotation_angle_text_size);
        rotationTextPadding = (float) res.getDimensionPixelSize(R.dimen.o2__rotation_angle_text_padding);
    }

    /**
     * Given a child view, return the CGPoint relative to that view's parent where the rotation handle should be drawn.
     */
    protected final CGPoint getRotationHandlePoint(final BaseOfficeDocumentFrameView child)
    {
        // Returns null unless the child is in interactive mode. drawAdjusters passes the result on
        // only after making the same check.
        boolean shouldDrawRotationHandle = (child.isInteractiveMode());

        if (!shouldDrawRotationHandle)
            return null;

        final CGRect frame = child.parentView.getBounds(child);

        // The handle's center sits above the frame top by its radius plus half its stroke plus the
        // pin length. With radius 10, stroke 2, top scale 2 and pin 20, the offset is -11 / 2 - 10
        // = -15.5.
        float handleOffsetInTopCoords = -(handleRadius + handleStrokeWidth / 2f) / child.getTopScale() - getPinLength(child);
        return CGPoint.create(frame.left + (frame.width() / 2), frame.top + handleOffsetInTopCoords);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // selected is cast to a list of frames, so each entry must be a
        // BaseOfficeDocumentFrameView.
        for(final BaseOfficeDocumentFrameView child : (ArrayList<BaseOfficeDocumentFrameView>) frame.selected)
        {
            //only draw for visible frames that are not being snapshotted.
            if ((!child.isFrameVisible()) || child.snapshotting)
                continue;

            final CGPoint childOriginInView = DocumentLayoutHelper.convertPointBetweenViews(child, this);
            // The child's center in this view, used as the rotation pivot and as the label's
            // center.
            final CGPoint offset = CGPoint.create(childOriginInView.x + child.getWidth() / 2, childOriginInView.y + child.getHeight() / 2);

            canvas.save();
            canvas.rotate(child.getRotation(), offset.x, offset.y);

            //draw selection rect around frame.
            if (child.showsSelectionBorder() && (!child.panning))
                drawSelectionBorder(canvas, child, childOriginInView);

            //rotation handle and adjusters
            if (child.isRotatable())
                drawAdjusters(canvas, child);

            canvas.restore();

            //the label is drawn after the canvas has been restored, so the text stays horizontal
            //no matter how the frame is rotated.
            if (child.rotating)
                drawRotationLabel(canvas, child, offset);
        }
    }

    private void drawRotationLabel(Canvas canvas, BaseOfficeDocumentFrameView child, CGPoint center)
    {
        float rotation = child.getRotation();
        // Negative angles wrap into the positive range, so -30 becomes 330, and a degree sign is
        // appended.
        String rotationText = Integer.toString(Math.round(rotation < 0 ? 360 + rotation : rotation)) + "\u00B0";
        Paint textPaint = ImageUtils.obtainTextPaint();
        textPaint.setTextSize(rotationTextSize);
        textPaint.setColor(Color.BLACK);
        // Alpha is set after the color, so the box is half-transparent black.
        textPaint.setAlpha(128);
        textPaint.setStyle(Style.FILL);

        float rotationTextWidth = textPaint.measureText(rotationText);
        float rotationLabelHeight = textPaint.descent() - textPaint.ascent();
        // The box is the text width and line height plus the padding on each side, centered on
        // center.
        final CGRect rotationBox = CGRect.create(center.x - (rotationTextWidth / 2) - rotationTextPadding, center.y
                - (rotationLabelHeight / 2) - rotationTextPadding, (rotationTextPadding * 2) + rotationTextWidth,
                (rotationTextPadding * 2) + rotationLabelHeight);
        canvas.drawRoundRect(rotationBox, rotationTextPadding, rotationTextPadding, textPaint);

        //Draw the text for rotation angle
        textPaint.setColor(Color.WHITE);
        // A baseline at center.y plus half the line height minus the descent centers the
        // ascent-to-descent box vertically.
        canvas.drawText(rotationText, center.x - (rotationTextWidth / 2), center.y + (rotationLabelHeight / 2)
                - textPaint.descent(), textPaint);
    }

    private void drawAdjusters(Canvas canvas, BaseOfficeDocumentFrameView child)
    {
        // Each behavior is read as a ShapeGeometryHolder and gets one handle in the loop below.
        final ArgList handles = ((Shape2) child.shape).getBehaviors();
        if (child.isInteractiveMode())
            drawRotationHandle(canvas, child, getRotationHandlePoint(child));

        final Context context = getContext();
        final int total = handles.size16();
        for (int i = 0; i < total; i++)
        {
            final ShapeGeometryHolder holder = (ShapeGeometryHolder) handles.get2(i);
            final PIXEL_POINT pt = getAdjusterPoint(child, holder);
            drawAdjuster(context, canvas, pt, holder);
        }
    }

    private void drawSelectionBorder(Canvas canvas, BaseOfficeDocumentFrameView child, CGPoint childOriginInView)
    {
        // Anchored frames use the group border thickness. The result is divided by the child's top
        // scale, and it serves as both the stroke width and each dash length.
        float anchorDim = (child.anchored ? groupBorderWidth : frameBorderWidth) / child.getTopScale();
        float[] pattern = new float[]{anchorDim, anchorDim};
        Paint textPaint = ImageUtils.obtainTextPaint();
        textPaint.setColor(Color.BLUE);
        textPaint.setStyle(Style.STROKE);
        textPaint.setStrokeWidth(anchorDim);
        textPaint.setPathEffect(new DashPathEffect(pattern, 0));
        textPaint.setAntiAlias(false);

        PIXEL_RECT frameBounds = child.getLocalRect();
        // Shifts the local rect into this overlay's coordinates.
        frameBounds.offset(childOriginInView.x, childOriginInView.y);

        // A negative inset grows the rect by half a stroke per side, so the stroke lies just
        // outside the frame.
        final CGRect inset = CGRect.inset(frameBounds, -anchorDim / 2, -anchorDim / 2);
        canvas.drawRect(inset, textPaint);
    }

    private void drawRotationHandle(Canvas canvas, BaseOfficeDocumentFrameView child, CGPoint rotationHandlePixelOrigin)
    {
        Paint paint = ImageUtils.obtainTextPaint();
        paint.setAntiAlias(true);

        Resources res = getResources();
        float topScale = child.getTopScale();
        float handleRadiusInTopCoords = handleRadius / topScale;
        float strokeWidthInTopCoords = handleStrokeWidth / topScale;
        int strokeColor = res.getColor(R.color.o2__shape_selector_stroke_color);
        int frameShadeStartColor = res.getColor(R.color.o2__shape_selector_frame_shade_start_color);
        int frameShadeEndColor = res.getColor(R.color.o2__shape_selector_frame_shade_end_color);

        // Adding back the pin length, radius and half stroke undoes the offset from
        // getRotationHandlePoint. The pin therefore starts at the frame's top edge and ends at the
        // bottom of the handle.
        CGPoint pinOriginInView = CGPoint.create(rotationHandlePixelOrigin.x,
                rotationHandlePixelOrigin.y + getPinLength(child) + handleRadiusInTopCoords + strokeWidthInTopCoords / 2f);
        paint.setStyle(Style.STROKE);
        // A line three strokes wide in the outer color goes down first, then the normal-width line
        // in the stroke color over it, which outlines the pin.
        paint.setStrokeWidth(3f * strokeWidthInTopCoords);
        paint.setColor(res.getColor(R.color.o2__shape_selector_stroke_outer));
        canvas.drawLine(pinOriginInView.x, pinOriginInView.y, rotationHandlePixelOrigin.x, rotationHandlePixelOrigin.y
                + handleRadiusInTopCoords, paint);
        paint.setStrokeWidth(strokeWidthInTopCoords);
        paint.setColor(strokeColor);
        canvas.drawLine(pinOriginInView.x, pinOriginInView.y, rotationHandlePixelOrigin.x, rotationHandlePixelOrigin.y
                + handleRadiusInTopCoords, paint);
        drawHandle(canvas, paint, strokeColor, rotationHandlePixelOrigin, frameShadeStartColor, frameShadeEndColor, false);
    }

    private void drawAdjuster(Context context, Canvas canvas, CGPoint adjusterPixelOrigin, ShapeGeometryHolder holder)
    {
        Resources res = citrix.android.content.Context.getResources(context);
        int strokeColor = res.getColor(R.color.o2__shape_selector_stroke_color);
        // Move handles use the adjuster shade colors; every other holder uses the frame shade
        // colors.
        boolean moveHandle = BaseOfficeDocumentFrameView.isMoveHandle(holder);
        int adjusterShadeStartColor =
                moveHandle ? res.getColor(R.color.o2__shape_selector_adjuster_shade_start_color) : res
                        .getColor(R.color.o2__shape_selector_frame_shade_start_color);
        int adjusterShadeEndColor =
                moveHandle ? res.getColor(R.color.o2__shape_selector_adjuster_shade_end_color) : res
                        .getColor(R.color.o2__shape_selector_frame_shade_end_color);
        // Squares are drawn only for holders that are neither move nor adjust handles; those two
        // kinds draw circles.
        boolean drawAdjrectangle = (!moveHandle) && (!BaseOfficeDocumentFrameView.isAdjustHandle(holder));
        drawHandle(canvas, ImageUtils.obtainTextPaint(), strokeColor, adjusterPixelOrigin, adjusterShadeStartColor,
                adjusterShadeEndColor, drawAdjrectangle);
    }

    private void drawHandle(Canvas canvas, Paint paint, int strokeColor,
                            CGPoint origin, int shadeStartColor,
                            int shadeEndColor, boolean drawAdjrectangle)
    {
        // This uses the host's top scale, while the pin and border use the child's.
        final float topScale = frame.getTopScale();
        float handleRadiusInTopCoords = handleRadius / topScale;
        float strokeWidthInTopCoords = handleStrokeWidth / topScale;
        CGRect handleRect = CGRect.create(origin.x - handleRadiusInTopCoords, origin.y - handleRadiusInTopCoords,
                handleRadiusInTopCoords * 2, handleRadiusInTopCoords * 2);

        paint.setAntiAlias(true);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidthInTopCoords);
        // The gradient runs from the center to the radius and is clamped beyond it. It fills the
        // shape first, then is cleared so the outline uses strokeColor alone.
        Shader gradient = new RadialGradient(origin.x, origin.y, handleRadiusInTopCoords, shadeStartColor, shadeEndColor,
                Shader.TileMode.CLAMP);
        // The square branch returns early, so the oval code below runs only for circular handles.
        if (drawAdjrectangle)
        {
            paint.setStyle(Style.FILL);
            paint.setShader(gradient);
            canvas.drawRect(handleRect, paint);
            paint.setStyle(Style.STROKE);
            paint.setShader(null);
            canvas.drawRect(handleRect, paint);
            return;
        }

        paint.setStyle(Style.FILL);
        paint.setShader(gradient);
        canvas.drawOval(handleRect, paint);
        paint.setStyle(Style.STROKE);
        paint.setShader(null);
        canvas.drawOval(handleRect, paint);
    }

    private float getPinLength(BaseOfficeDocumentFrameView frame)
    {
        float topScale = frame.getTopScale();
        // A pin of 20 at a top scale of 2 gives 10.
        return rotationPinLength / topScale;
    }

    private static PIXEL_POINT getAdjusterPoint(BaseOfficeDocumentFrameView frame, ShapeGeometryHolder hp)
    {
        // The handle's logical point is converted to pixels per axis, then shifted by the
        // top-level container's default offset for this frame.
        final LOGICAL_POINT logicalPoint = BaseOfficeDocumentFrameView.getHandleLogicalPoint(hp);
        final PIXEL_POINT pt = PIXEL_POINT.createPixel(frame.toPixels((double) logicalPoint.x), frame.toPixels((double) logicalPoint.y));
        // findTopLevel must return a FloatingItemContainerView, or the cast throws.
        CGPoint defaultOffset = ((FloatingItemContainerView) frame.findTopLevel()).getDefaultOffset(frame);
        pt.offset(defaultOffset.x, defaultOffset.y);
        return pt;
    }
}
