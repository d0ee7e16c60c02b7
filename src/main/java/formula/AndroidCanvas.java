/*
 * Implements the RenderListener drawing operations on an Android Canvas, which must be assigned to
 * the canvas field before any drawing call. One CanvasPaint holds the fill colour, stroke colour
 * and an optional shader. Each draw copies the matching colour into the paint's own colour and
 * style, and installs the shader only while a fill is drawn. Transform, clip, paint and path
 * changes are undone by restore, which must pair with an earlier save. The factory methods return
 * FontSpec, CanvasPath, MatrixTransform, ArgbColor, BitmapImage and GradientSpec objects, which
 * the other methods cast back, so they accept only objects made by these factories.
 */
package formula;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;

import citrix.android.util.Log;

import java.util.Stack;

/**
 * Draws through an Android Canvas with one current paint and path. save and restore push and
 * pop that state together with the canvas.
 */
public final class AndroidCanvas extends RenderListener {
    /**
     * Every draw, transform and clip goes straight to this canvas, so it must be non-null before
     * the first call.
     */
    public Canvas canvas;
    /**
     * Holds one entry per save. Its depth always matches pathStack and the number of canvas saves
     * made through save.
     */
    private Stack paintStack;
    private Stack pathStack;
    /**
     * The colours live in CanvasPaint's own fields, so setting a fill or stroke colour does not
     * change Paint's colour until a draw copies it in.
     */
    private CanvasPaint paint = new CanvasPaint(1);
    /**
     * Copied on save and swapped back on restore. The drawing methods here take their path from a
     * CanvasPath argument, not from this field.
     */
    private Path path;

    public AndroidCanvas() {
        // Only this root paint sets anti-aliasing; the copies made by save inherit it through the
        // Paint copy constructor.
        this.paint.setAntiAlias(true);
        this.path = new Path();
        this.paintStack = new Stack();
        this.pathStack = new Stack();
    }

    /**
     * Undoes the latest save: restores the canvas and pops the path and paint. Each restore needs
     * an earlier save, or the empty stacks throw and the canvas has no save to restore.
     */
    @Override
    public final void restore() {
        // The canvas is restored first, so if no save preceded this call the canvas fails before
        // the stacks are touched.
        this.canvas.restore();
        this.path = (Path) this.pathStack.pop();
        this.paint = (CanvasPaint) this.paintStack.pop();
    }

    /**
     * Saves the canvas, path and paint, then works on copies, so changes made before the matching
     * restore leave the saved state untouched.
     */
    @Override
    public final void save() {
        this.canvas.save();
        this.pathStack.push(this.path);
        this.paintStack.push(this.paint);
        // The pushed paint is the original, so setters called after save change only this copy.
        this.paint = new CanvasPaint(this.paint);
        final Path oldPath = this.path;
        this.path = new Path();
        // An empty path needs no copy, because a fresh Path is already empty.
        if (!oldPath.isEmpty()) {
            this.path.set(oldPath);
        }
    }

    @Override
    public final TextMetrics createTextMetrics(final StringValue text, final float size, final int styleFlags) {
        // Bits 0x2 and 0x1 of styleFlags become the two style switches that FontSpec passes to its
        // TextRenderer.
        return new FontSpec(text, size, styleFlags);
    }

    @Override
    public final void drawText(final StringValue stringValue, final Vector2F position, final TextMetrics textMetrics) {
        // A null string draws nothing.
        if (stringValue != null) {
            final TextRenderer textPaint = ((FontSpec) textMetrics).textPaint;
            // Text takes the fill colour, not the stroke colour.
            textPaint.setTextColor(this.paint.fillColor);
            final String string = stringValue.toString();
            // Subtracting ascent turns the given top-left point into a baseline: y 10 with ascent
            // -12 draws on baseline 22.
            textPaint.drawTextPath(string, 0, string.length(), position.getX(), position.getY() - textPaint.ascent, this.canvas);
        }
    }

    @Override
    public final void drawTextInRect(final StringValue sequence, final RectF2 rectF, final TextMetrics textMetrics) {
        // A rectangle is drawn as the multi-line case with a line count of 1.
        this.drawTextLines(sequence, rectF, textMetrics, 1);
    }

    @Override
    public final void drawTextLines(final StringValue stringValue, final RectF2 rectF, final TextMetrics textMetrics, final int n) {
        final TextRenderer textPaint = ((FontSpec) textMetrics).textPaint;
        textPaint.setTextColor(this.paint.fillColor);
        // getRight is used as the width and rounded: 99.6 gives a wrap width of 100. The text is
        // left-aligned with normal line spacing and no extra padding.
        final StaticLayout staticLayout = new StaticLayout(stringValue.toString(), textPaint.copyPaint(), (int) (rectF.getRight() + 0.5f), Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
        // This canvas save is paired locally and does not touch the paint and path stacks, so the
        // translation ends before the method returns.
        this.canvas.save();
        this.canvas.translate(rectF.getLeft(), rectF.getTop());
        staticLayout.draw(this.canvas);
        this.canvas.restore();
    }

    @Override
    public final Dimension2F measureTextSize(final StringValue sequence, final TextMetrics textMetrics) {
        // A null string measures as 0 by 0 instead of failing.
        if (sequence != null) {
            // The width comes from the renderer's measureText and the height from the font's
            // leading, through FontSpec.getHeight.
            return new Dimension2F(((FontSpec) textMetrics).textPaint.measureText(sequence.toString()), textMetrics.getHeight());
        }
        return new Dimension2F(0.0f, 0.0f);
    }

    @Override
    public final Dimension2F measureTextBox(final StringValue stringValue, final TextMetrics textMetrics) {
        // The same measurement as measureTextSize, but without the null check, so stringValue must
        // be non-null.
        return new Dimension2F(((FontSpec) textMetrics).textPaint.measureText(stringValue.toString()), textMetrics.getHeight());
    }

    /**
     * Changes the canvas transform, not a path. The translation lasts until the next restore
     * restores the canvas.
     */
    @Override
    public final void translate(final float dx, final float dy) {
        this.canvas.translate(dx, dy);
    }

    /**
     * Scales the canvas transform by (sx, sy). Like translate, the change lasts until restore.
     */
    @Override
    public final void scale(final float sx, final float sy) {
        this.canvas.scale(sx, sy);
    }

    /**
     * The rotation lasts until restore; radians = π/2 turns the canvas 90 degrees.
     */
    @Override
    public final void rotate(final float radians) {
        // radians to degrees
        this.canvas.rotate(57.29578f * radians);
    }

    @Override
    public final void concatTransform(final Shape shape) {
        // Canvas.concat pre-multiplies, so the given matrix acts on coordinates before the
        // transform already on the canvas.
        this.canvas.concat(((MatrixTransform) shape).matrix);
    }

    @Override
    public final Shape getTransform() {
        // Canvas.getMatrix returns a copy, so later canvas changes do not alter the returned
        // shape.
        return new MatrixTransform(this.canvas.getMatrix());
    }

    /**
     * Builds x' = scaleX*x + skewX*y + translateX and y' = skewY*x + scaleY*y + translateY, because Matrix takes its nine values
     * row by row. For example, (1, 0, 0, 1, 5, 7) is a pure shift by (5, 7).
     */
    @Override
    public final Shape createTransform(final float scaleX, final float skewY, final float skewX, final float scaleY, final float translateX, final float translateY) {
        final Matrix matrix = new Matrix();
        // The last row 0, 0, 1 keeps the matrix affine.
        matrix.setValues(new float[]{scaleX, skewX, translateX, skewY, scaleY, translateY, 0.0f, 0.0f, 1.0f});
        return new MatrixTransform(matrix);
    }

    /**
     * Returns a pure translation; createScale returns a pure scale.
     */
    @Override
    public final Shape createTranslation(final float dx, final float dy) {
        final Matrix matrix = new Matrix();
        matrix.setTranslate(dx, dy);
        return new MatrixTransform(matrix);
    }

    @Override
    public final Shape createScale(final float sx, final float sy) {
        final Matrix matrix = new Matrix();
        matrix.setScale(sx, sy);
        return new MatrixTransform(matrix);
    }

    @Override
    public final void setLineWidth(final float strokeWidth) {
        // Applies to the current paint copy, so the next restore brings back the previous width.
        this.paint.setStrokeWidth(strokeWidth);
    }

    /**
     * count == 0 or a null intervals array removes dashing. An array with fewer than two entries keeps the
     * current effect, since DashPathEffect needs at least one on and one off interval.
     */
    @Override
    public final void setDashPattern(final float phase, final float[] intervals, final int count) {
        if (count == 0 || intervals == null) {
            this.paint.setPathEffect(null);
            return;
        }
        if (intervals.length >= 2) {
            // The phase shifts where the pattern starts along the stroke. The intervals array is
            // passed as it is, and count is used only for the zero test above.
            this.paint.setPathEffect(new DashPathEffect(intervals, phase));
        }
    }

    @Override
    public final void setButtLineCap() {
        this.paint.setStrokeCap(Paint.Cap.BUTT);
    }

    @Override
    public final void setRoundLineJoin() {
        this.paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public final void drawLine(final Vector2F start, final Vector2F end) {
        // The shader field is never installed for strokes, so lines always use the plain stroke
        // colour.
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.paint.strokeColor);
        this.canvas.drawLine(start.getX(), start.getY(), end.getX(), end.getY(), this.paint);
    }

    /**
     * Fill modes call fillRect and stroke
     * modes call strokeRect. Even-odd makes no difference for a single rectangle, and other modes
     * draw nothing.
     */
    @Override
    public final void drawRect(final RectF2 rect, final PaintMode mode) {
        switch (mode) {
            case _o2canvas_pdm_fill:
            case _o2canvas_pdm_eo_fill:
                fillRect(rect);
                break;
            case _o2canvas_pdm_stroke:
                strokeRect(rect);
                break;
            case _o2canvas_pdm_fill_stroke:
            case _o2canvas_pdm_eo_fill_stroke:
                fillRect(rect);
                strokeRect(rect);
                break;
            default:
                break;
        }
    }

    @Override
    public final void fillRect(final RectF2 rect) {
        // RectF2's getRight and getBottom act as width and height here: left 10, top 20, getRight
        // 30, getBottom 40 fills the box from (10,20) to (40,60).
        final float left = rect.getLeft();
        final float top = rect.getTop();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.paint.fillColor);
        // With a shader set, opaque black is used as the colour so that the fill colour's alpha
        // does not fade the gradient or pattern.
        if (this.paint.shader != null) {
            this.paint.setShader(this.paint.shader);
            this.paint.setColor(Color.BLACK);
        }
        this.canvas.drawRect(left, top, rect.getRight() + left, rect.getBottom() + top, this.paint);
        // The shader is taken off Paint again so that later strokes and fills without a shader
        // draw in plain colour; CanvasPaint.shader still keeps it.
        if (this.paint.shader != null) {
            this.paint.setShader(null);
        }
    }

    @Override
    public final void strokeRect(final RectF2 rect) {
        // Uses the same width and height convention as fillRect, with the stroke colour.
        final float left = rect.getLeft();
        final float top = rect.getTop();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.paint.strokeColor);
        this.canvas.drawRect(left, top, rect.getRight() + left, rect.getBottom() + top, this.paint);
    }

    /**
     * Handles the shader the same way as fillRect: the pattern is installed for this one draw
     * only.
     */
    private void fillPath(final Path path) {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.paint.fillColor);
        if (this.paint.shader != null) {
            this.paint.setShader(this.paint.shader);
            this.paint.setColor(Color.BLACK);
        }
        this.canvas.drawPath(path, this.paint);
        if (this.paint.shader != null) {
            this.paint.setShader(null);
        }
    }

    private void strokePath(final Path path) {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.paint.strokeColor);
        this.canvas.drawPath(path, this.paint);
    }

    @Override
    public final void drawPath(final PathBuilder pathBuilder, final PaintMode mode) {
        final Path path = ((CanvasPath) pathBuilder).path;
        // The fill type is saved so that the even-odd modes below do not leave the caller's path
        // set to EVEN_ODD.
        final Path.FillType fillType = path.getFillType();
        switch (mode) {
            case _o2canvas_pdm_fill: {
                this.fillPath(path);
                break;
            }
            case _o2canvas_pdm_eo_fill: {
                path.setFillType(Path.FillType.EVEN_ODD);
                this.fillPath(path);
                break;
            }
            case _o2canvas_pdm_stroke: {
                this.strokePath(path);
                break;
            }
            case _o2canvas_pdm_fill_stroke: {
                this.fillPath(path);
                this.strokePath(path);
                break;
            }
            case _o2canvas_pdm_eo_fill_stroke: {
                path.setFillType(Path.FillType.EVEN_ODD);
                this.fillPath(path);
                this.strokePath(path);
                break;
            }
            default:
                break;
        }
        // Restores the fill type for every mode, including the default case, where nothing is
        // drawn.
        path.setFillType(fillType);
    }

    @Override
    public final void fillShape(final PathBuilder pathBuilder) {
        // Fills with the path's own fill type and never forces even-odd.
        this.fillPath(((CanvasPath) pathBuilder).path);
    }

    @Override
    public final void strokeShape(final PathBuilder pathBuilder) {
        this.strokePath(((CanvasPath) pathBuilder).path);
    }

    @Override
    public final PathBuilder getPathBuilder() {
        // Returns a new empty path on each call, unrelated to the path field and the save stack.
        return new CanvasPath();
    }

    @Override
    public final FontRun createFillRgba(final byte red, final byte green, final byte blue, final byte alpha) {
        // Masking with 0xFF reads each byte as unsigned, so (byte) 0xC8 gives 200 rather than -56.
        return new ArgbColor(red & 0xFF, green & 0xFF, blue & 0xFF, 255);
    }

    @Override
    public final FontRun createFill(final float red, final float green, final float blue, final float alpha) {
        // Channels from 0 to 1 are scaled and truncated: 0.5 gives 127. Out-of-range values such
        // as 1.2, which gives 306, are clamped to 255 by ArgbColor.
        return new ArgbColor((int) (red * 255.0f), (int) (green * 255.0f), (int) (blue * 255.0f), (int) (alpha * 255.0f));
    }

    @Override
    public final FontRun createFillColor(final int rgba) {
        // Moves the low alpha byte to the top: 0x11223344 becomes 0x44112233, the same conversion
        // as ArgbColor.rotateArgb.
        return new ArgbColor(rgba << 24 | rgba >>> 8);
    }

    @Override
    public final void setStroke(final FontRun paintRun) {
        if (paintRun == null) {
            // A null stroke falls back to opaque black.
            this.paint.strokeColor = Color.BLACK;
            return;
        }
        this.paint.strokeColor = ((ArgbColor) paintRun).argb;
    }

    @Override
    public final void setStrokeRgba(final byte red, final byte green, final byte blue, final byte alpha) {
        // The channel order is reordered into Color.argb's alpha-first order.
        this.paint.strokeColor = Color.argb(alpha & 0xFF, red & 0xFF, green & 0xFF, blue & 0xFF);
    }

    @Override
    public final void setStrokeColor(final int rgba) {
        this.paint.strokeColor = ArgbColor.rotateArgb(rgba);
    }

    @Override
    public final void setFill(final FontRun paintRun) {
        if (paintRun == null) {
            // Every fill setter goes through setFillColor, which also drops any gradient or
            // pattern shader.
            this.paint.setFillColor(Color.BLACK);
            return;
        }
        this.paint.setFillColor(((ArgbColor) paintRun).argb);
    }

    @Override
    public final void setFillColor(final int rgba) {
        this.paint.setFillColor(ArgbColor.rotateArgb(rgba));
    }

    @Override
    public final void setFillRgba(final byte red, final byte green, final byte blue, final byte alpha) {
        this.paint.setFillColor(Color.argb(255, red & 0xFF, green & 0xFF, blue & 0xFF));
    }

    /**
     * stride is the row stride in bytes, bitmapInfo holds the 32-bit format flags and offset is the
     * first row's offset. A null buffer, a failed bounds
     * check or an unsupported depth returns an image whose bitmap stays null, which
     * drawPictureData skips.
     */
    @Override
    public final ImageDataBlock createPictureData(final int width, final int height, final int unused, final int bitsPerPixel, final int stride, final int bitmapInfo, final byte[] buffer, final int offset) {
        // Returned even on failure, so callers always get an image object whose bitmap may be
        // null.
        final BitmapImage bitmapData = new BitmapImage();
        if (buffer == null) {
            Log.e("O2AndroidCanvas", "Image buffer was null");
            return bitmapData;
        }
        if (bitsPerPixel == 32) {
            // The row width is passed as a long (4 bytes per pixel here), so large widths cannot
            // overflow int in the bounds check.
            if (!isWithinBuffer(buffer, width, height, offset, stride, 4L * width)) {
                Log.e("O2AndroidCanvas", "Image dimensions exceed buffer");
                return bitmapData;
            }
            bitmapData.bitmap = decode32BitImage(buffer, width, height, offset, stride, bitmapInfo);
            return bitmapData;
        }
        if (bitsPerPixel == 24) {
            if (!isWithinBuffer(buffer, width, height, offset, stride, 3L * width)) {
                Log.e("O2AndroidCanvas", "Image dimensions exceed buffer");
                return bitmapData;
            }
            bitmapData.bitmap = decode24BitImage(buffer, width, height, offset, stride);
            return bitmapData;
        }
        if (bitsPerPixel == 16) {
            if (!isWithinBuffer(buffer, width, height, offset, stride, 2L * width)) {
                Log.e("O2AndroidCanvas", "Image dimensions exceed buffer");
                return bitmapData;
            }
            bitmapData.bitmap = decode16BitImage(buffer, width, height, offset, stride);
            return bitmapData;
        }
        if (bitsPerPixel == 4) {
            // The first 48 bytes hold the 16-entry, 3-byte RGB palette read by decode4BitImage.
            // Each row is (width + 1) / 2 bytes, so width 5 needs 3 bytes.
            if (buffer.length < 48 || !isWithinBuffer(buffer, width, height, offset, stride, (width + 1L) / 2L)) {
                Log.e("O2AndroidCanvas", "Image dimensions exceed buffer");
                return bitmapData;
            }
            bitmapData.bitmap = decode4BitImage(buffer, width, height, offset, stride);
            return bitmapData;
        }
        Log.e("O2AndroidCanvas", "Unsupported image format: " + bitsPerPixel + " bits per pixel");
        return bitmapData;
    }

    private static boolean isWithinBuffer(final byte[] buffer, final int width, final int height, final int offset, final int stride, final long rowBytes) {
        // The pixel arrays are sized width * height as an int, so larger products are refused
        // here.
        if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
            return false;
        }
        final long first = offset;
        // The start of the last row may lie before the first when stride is negative. With offset
        // 300, stride -100 and height 4, last is 0, so the range checked is 0 to 300 + rowBytes.
        final long last = (long) offset + (long) (height - 1) * stride;
        return Math.min(first, last) >= 0 && Math.max(first, last) + rowBytes <= buffer.length;
    }

    /**
     * The format comes from bits 0x7000 of bitmapInfo. Values 0 and 16384 take the first layout and 8192
     * the second. Any other value logs and yields a fully transparent bitmap of the requested
     * size.
     */
    private static Bitmap decode32BitImage(final byte[] buffer, final int width, final int height, final int offset, final int stride, final int bitmapInfo) {
        final int[] pixels = new int[width * height];
        int pixelIndex = 0;
        int rowStart = offset;
        // Masks the format field, 0x7000, out of bitmapInfo.
        final int format = bitmapInfo & 0x7000;
        if (format != 16384 && format != 0) {
            if (format == 8192) {
                // byte order within a pixel is blue, green, red, alpha
                for (int i = 0; i < height; ++i) {
                    int position = rowStart;
                    for (int j = 0; j < width; ++j) {
                        final int blue = buffer[position++] & 0xFF;
                        final int green = buffer[position++] & 0xFF;
                        final int red = buffer[position++] & 0xFF;
                        pixels[pixelIndex] = Color.argb(buffer[position++] & 0xFF, red, green, blue);
                        ++pixelIndex;
                    }
                    rowStart += stride;
                }
            } else {
                Log.e("O2AndroidCanvas", "Unsupported 32-bit image format, bitmapInfo=" + bitmapInfo);
            }
        } else {
            // byte order within a pixel is red, green, blue, alpha
            for (int i = 0; i < height; ++i) {
                int position = rowStart;
                for (int j = 0; j < width; ++j) {
                    final int red = buffer[position++] & 0xFF;
                    final int green = buffer[position++] & 0xFF;
                    final int blue = buffer[position++] & 0xFF;
                    pixels[pixelIndex] = Color.argb(buffer[position++] & 0xFF, red, green, blue);
                    ++pixelIndex;
                }
                rowStart += stride;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap decode24BitImage(final byte[] buffer, final int width, final int height, final int offset, final int stride) {
        final int[] pixels = new int[width * height];
        int i = 0;
        int rowStart = offset;
        while (i < height) {
            int position = rowStart;
            for (int j = 0; j < width; ++j) {
                final int greenPosition = position + 1;
                final int red = buffer[position] & 0xFF;
                final int bluePosition = greenPosition + 1;
                final int green = buffer[greenPosition] & 0xFF;
                position = bluePosition + 1;
                final int blue = buffer[bluePosition] & 0xFF;
                // The pixel index is row-major with the buffer's first row first, and Color.rgb
                // makes every pixel opaque.
                pixels[j + i * width] = Color.rgb(red, green, blue);
            }
            rowStart += stride;
            ++i;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap decode16BitImage(final byte[] buffer, final int width, final int height, final int offset, final int stride) {
        final int[] pixels = new int[width * height];
        int i = 0;
        int rowStart = offset;
        while (i < height) {
            int position = rowStart;
            for (int j = 0; j < width; ++j) {
                final int highPosition = position + 1;
                final int low = buffer[position] & 0xFF;
                final int nextPosition = highPosition + 1;
                // little-endian 5-5-5 RGB
                final int rgb555 = (buffer[highPosition] & 0xFF) << 8 | low;
                // Each 5-bit channel is scaled to 0–255: 31 gives 255 and 16 gives 131. Bit 15 of
                // the pixel is not read.
                pixels[j + i * width] = Color.rgb((rgb555 >> 10 & 0x1F) * 255 / 31, (rgb555 >> 5 & 0x1F) * 255 / 31, (rgb555 & 0x1F) * 255 / 31);
                position = nextPosition;
            }
            rowStart += stride;
            ++i;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap decode4BitImage(final byte[] buffer, final int width, final int height, final int offset, final int stride) {
        // 16-entry RGB palette at the start of the buffer
        final int[] palette = new int[16];
        for (int i = 0; i < 16; ++i) {
            palette[i] = Color.rgb(buffer[i * 3] & 0xFF, buffer[i * 3 + 1] & 0xFF, buffer[i * 3 + 2] & 0xFF);
        }
        final int[] pixels = new int[width * height];
        int pixelIndex = 0;
        int rowStart = offset;
        for (int j = 0; j < height; ++j) {
            for (int k = 0; k < width; ++k) {
                // Two pixels share a byte, so pixel k reads byte k / 2 of its row.
                int paletteIndex = buffer[k / 2 + rowStart];
                // Odd pixels take the high nibble and even pixels the low nibble. A sign-extended
                // shift of a negative byte is harmless because of the & 0xF below.
                if ((k & 0x1) == 0x1) {
                    paletteIndex >>= 4;
                }
                pixels[pixelIndex++] = palette[paletteIndex & 0xF];
            }
            rowStart += stride;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public final void drawPictureData(final RectF2 rect, final ImageDataBlock imageDataBlock) {
        final Bitmap bitmap = ((BitmapImage) imageDataBlock).bitmap;
        // An image whose decoding failed draws nothing.
        if (bitmap != null) {
            // Uses the width and height convention of fillRect: left + getRight is the right edge.
            final RectF dst = new RectF(rect.getLeft(), rect.getTop(), rect.getLeft() + rect.getRight(), rect.getTop() + rect.getBottom());
            this.canvas.save();
            // Flips vertically about the centre of the destination, so the buffer's first row
            // lands at the bottom. The local save keeps the flip from leaking.
            this.canvas.scale(1.0f, -1.0f, dst.centerX(), dst.centerY());
            this.canvas.drawBitmap(bitmap, null, dst, null);
            this.canvas.restore();
        }
    }

    /**
     * Intersects the canvas clip with the path. The clip lasts until restore.
     */
    @Override
    public final void clipShape(final PathBuilder pathBuilder) {
        this.canvas.clipPath(((CanvasPath) pathBuilder).path, Region.Op.INTERSECT);
    }

    @Override
    public final GradientStopList createGradient(final ArgList colors, final float[] positions) {
        // Each colour must be an ArgbColor, and positions needs at least as many entries as
        // colors.
        return new GradientSpec(colors, positions);
    }

    /**
     * Only stores the gradient for later fills. It stays until clearShader, setFillPattern or a new fill
     * colour clears it, and CLAMP extends the end colours past the two points.
     */
    @Override
    public final void setGradient(final GradientStopList gradient, final Vector2F start, final Vector2F end) {
        final GradientSpec gradientSpec = (GradientSpec) gradient;
        this.paint.shader = new LinearGradient(start.getX(), start.getY(), end.getX(), end.getY(), gradientSpec.colors, gradientSpec.positions, Shader.TileMode.CLAMP);
    }

    @Override
    public final void clearShader() {
        // Clears only the stored shader; Paint itself never keeps it between fills.
        this.paint.shader = null;
    }

    /**
     * A null image, or one whose bitmap is null, clears the pattern; otherwise the bitmap is tiled
     * in both directions.
     */
    @Override
    public final void setFillPattern(final ImageDataBlock imageDataBlock) {
        if (imageDataBlock == null || ((BitmapImage) imageDataBlock).bitmap == null) {
            this.paint.shader = null;
            return;
        }
        this.paint.shader = new BitmapShader(((BitmapImage) imageDataBlock).bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }
}
