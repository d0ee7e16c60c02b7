/*
 * A frame view for a picture shape. loadBitmap decodes image bytes at the view's size, applies the
 * shape's crop and effects, and keeps the result in bitmap. drawBackground paints that bitmap
 * clipped to the shape's points path or to the inset rect. With no bitmap and a fill that is not
 * an image fill, it draws a gray box with an error string instead. bitmapLock is held while
 * loadBitmap replaces bitmap and while drawBlurEffect draws it, so those two never interleave.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.R;

import formula.Accumulator;
import formula.ArgList;
import formula.ByteBlock2;
import formula.ImageType;
import formula.EditMode;
import formula.Fill;
import formula.FillType;
import formula.ImageUtils;
import formula.PictureShape;
import formula.Shape2;
import formula.ShapeBase2;

/**
 * Renders an image shape from decoded image data.
 */
public class ImageFrameView extends ItemOverlayView
{
    /**
     * Stays true until the first applyPixelBounds, which copies that first frame into
     * originalRect.
     */
    private boolean needsSize = true;
    private String errorText;
    private Bitmap bitmap = null;
    private PIXEL_RECT originalRect = null;
    private final Object bitmapLock = new Object();

    public ImageFrameView(Context context)
    {
        super(context);
        this.editMode = EditMode.FRAME;
        errorText = getResources().getString(R.string.o2__cannot_display_image);
        needsSize = true;
        setWillNotDraw(false);
    }

    @Override
    public final boolean shouldDismissKeyboard()
    {
        return true;
    }

    /**
     * Null data returns the current bitmap unchanged. Otherwise the previous bitmap is recycled
     * before it is replaced, so a bitmap returned by an earlier call must not be used afterwards.
     */
    public final Bitmap loadBitmap(ByteBlock2 imageData, ImageType format)
    {
        if (imageData == null)
            return bitmap;

        synchronized (bitmapLock)
        {
            PictureShape s = (PictureShape) getShape();
            if ((s != null) && s.hasCrop())
            {
                Accumulator left = new Accumulator(0);
                Accumulator top = new Accumulator(0);
                Accumulator right = new Accumulator(0);
                Accumulator bottom = new Accumulator(0);
                s.readCropBounds(left, top, right, bottom);
                // Crop amounts are fractions of the full image: left 0.1 and right 0.15 leave a
                // horizontal ratio of 0.75.
                double horizontalCropRatio = 1f - (left.total + right.total);
                double verticalCropRatio = 1f - (top.total + bottom.total);
                //decode at the uncropped size so that the cropped part fills the view
                double uncroppedWidth = getWidth() / horizontalCropRatio;
                double uncroppedHeight = getHeight() / verticalCropRatio;
                // For a 300-pixel-wide view and a ratio of 0.75, the decode width is (int)(400 +
                // 0.5) = 400. The max keeps each side at 1 or more.
                int dstWidth = Math.max(1, (int) (uncroppedWidth + 0.5));
                int dstHeight = Math.max(1, (int) (uncroppedHeight + 0.5));
                Bitmap decoded = ImageUtils.decodeImage(imageData, format, dstWidth, dstHeight);
                if (bitmap != null)
                {
                    bitmap.recycle();
                    bitmap = null;
                }
                // If decoding returns null, bitmap stays null.
                if (decoded != null)
                    bitmap = ImageUtils.applyCrop(decoded, s);
            }
            else
            {
                if (bitmap != null)
                    bitmap.recycle();
                bitmap = ImageUtils.decodeImage(imageData, format, getWidth(), getHeight());
            }
            // Effects apply to both the cropped and the uncropped result.
            if ((s != null) && bitmap != null)
                bitmap = ImageUtils.applyEffects(bitmap, s);
        }
        return bitmap;
    }

    private void drawBlurEffect(Canvas canvas)
    {
        synchronized (bitmapLock)
        {
            // A missing or recycled bitmap cannot be drawn, so the method returns without drawing.
            if ((bitmap == null) || bitmap.isRecycled())
                return;
            CGRect r = computeInsetRect();
            ShapeBase2 s = getShape();
            Shape2 s1 = (Shape2) s;
            // Shrinks the rect by the stroke padding on every side.
            float amount = getStrokePadding(s);
            r.inset(amount, amount);
            // An opacity of 0.5 gives round(127.5) = 128. Full opacity leaves the paint's alpha
            // untouched.
            int alpha = Math.round(getShapeOpacity() * 255);
            Paint p = ImageUtils.obtainTextPaint();
            if (alpha != 255)
                p.setAlpha(alpha);
            // Each flip becomes a scale of -1 about the rect's center, mirroring the image in
            // place.
            float flipHorizontal = s.flipHorizontal ? -1.0F : 1.0F;
            float flipVertical = s.flipVertical ? -1.0F : 1.0F;
            ArgList points = s1.getPoints();
            Path path = null;
            if (points != null)
                path = buildPath(points, r, null, null);
            // save and restore confine the clip and the flip to this one draw.
            canvas.save();
            if (path == null)
                canvas.clipRect(r);
            else
                canvas.clipPath(path);
            if ((flipHorizontal != 1.0F) || (flipVertical != 1.0F))
                canvas.scale(flipHorizontal, flipVertical, r.centerX(), r.centerY());
            canvas.drawBitmap(bitmap, null, r, p);
            canvas.restore();
        }
    }

    @Override
    final void drawBackground(CGRect bounds, Canvas canvas)
    {
        if (bitmap != null)
        {
            drawBlurEffect(canvas);
        }
        else
        {
            Shape2 shape = (Shape2) getShape();
            Fill fill = shape.getFill();
            // With no bitmap, an image fill draws nothing here, while any other fill, or none,
            // gets the gray box and error text.
            if ((fill == null) || (fill.fillType != FillType._ft_image))
            {
                Paint textPaint = ImageUtils.obtainTextPaint();
                textPaint.setColor(Color.GRAY);
                textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                textPaint.setStrokeWidth(0f);
                canvas.drawRect(bounds, textPaint);
                textPaint.setTextSize(zoomedLength(14.0));
                float textHeight = textPaint.descent() - textPaint.ascent();
                // The y value centers the ascent-to-descent box inside bounds. For a height of
                // 100, a 20-pixel line and an ascent of -16, y = top + 40 + 16.
                float y = bounds.top + (bounds.height() - textHeight) / 2f - textPaint.ascent();
                canvas.drawText(errorText, bounds.left, y, textPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    @Override
    final void applyPixelBounds(PIXEL_RECT newFrame)
    {
        super.applyPixelBounds(newFrame);
        // originalRect records only the first frame ever applied, not later ones.
        if (needsSize)
        {
            needsSize = false;
            originalRect = newFrame.duplicate();
        }
        if (originalRect.width() != 0f)
        {
            newFrame.width();
            originalRect.width();
        }
        if (originalRect.height() != 0f)
        {
            newFrame.height();
            originalRect.height();
        }
    }

    @Override
    public final boolean supportsFloating()
    {
        return false;
    }
}
