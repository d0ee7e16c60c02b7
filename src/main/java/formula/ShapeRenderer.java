/*
 * Paints shape fills and outlines onto an Android Canvas. draw decides from useStyle, the Path2
 * fill rule and its closed flag whether to fill and whether to stroke, fills first so the outline
 * lands on top, and passes the shared bounds rectangle to both steps. drawFill dispatches on the
 * fill type: solid colors are shaded, images are decoded, cropped and clipped, gradients go to
 * DocumentLayoutHelper, and patterns are tiled from their own image or a bundled drawable.
 * drawLine builds a stroke paint whose width and dash lengths scale by the scale field, and a
 * shadow fill can override its color or shader.
 */
package formula;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.R;

public final class ShapeRenderer
{

    /**
     * This constructor keeps the Context that the pattern fill needs to load bundled drawables;
     * bounds and the styles stay unset until assigned through the public fields.
     */
    public ShapeRenderer(Context context, float scale)
    {
        this.scale = scale;
        this.context = context;
    }

    /**
     * fillStyle starts as null here, so draw does no fill until that public field is assigned.
     */
    public ShapeRenderer(Fill o2Fill, LineFormat lineFormat, boolean useStyle, PIXEL_RECT bounds, float scale)
    {
        fillStyle = null;
        lineStyle = lineFormat;
        this.useStyle = useStyle;
        this.bounds = bounds;
        this.scale = scale;
    }

    /**
     * Maps a pattern type to a bundled tile drawable. Several types share one drawable, for
     * example _pt_upDiag with _pt_dkUpDiag and _pt_vert with _pt_ltVert. Any type not listed,
     * including a null-free unknown one, falls to the default drawable.
     */
    private static int patternDrawable(PatternType pt)
    {
        int drawableId;
        switch(pt)
        {
        case _pt_pct5:
            drawableId = R.drawable.o2__1;
            break;
        case _pt_pct10:
            drawableId = R.drawable.o2__2;
            break;
        case _pt_pct20:
            drawableId = R.drawable.o2__3;
            break;
        case _pt_pct25:
            drawableId = R.drawable.o2__4;
            break;
        case _pt_pct30:
            drawableId = R.drawable.o2__5;
            break;
        case _pt_pct40:
            drawableId = R.drawable.o2__6;
            break;
        case _pt_pct50:
            drawableId = R.drawable.o2__7;
            break;
        case _pt_pct60:
            drawableId = R.drawable.o2__8;
            break;
        case _pt_pct70:
            drawableId = R.drawable.o2__9;
            break;
        case _pt_pct75:
            drawableId = R.drawable.o2__10;
            break;
        case _pt_pct80:
            drawableId = R.drawable.o2__11;
            break;
        case _pt_pct90:
            drawableId = R.drawable.o2__12;
            break;
        case _pt_dkHorz:
            drawableId = R.drawable.o2__22;
            break;
        case _pt_dkVert:
            drawableId = R.drawable.o2__21;
            break;
        case _pt_horz:
            drawableId = R.drawable.o2__20;
            break;
        case _pt_vert:
            drawableId = R.drawable.o2__19;
            break;
        case _pt_upDiag:
            drawableId = R.drawable.o2__16;
            break;
        case _pt_dnDiag:
            drawableId = R.drawable.o2__15;
            break;
        case _pt_cross:
            drawableId = R.drawable.o2__43;
            break;
        case _pt_diagCross:
            drawableId = R.drawable.o2__5;
            break;
        case _pt_ltDnDiag:
            drawableId = R.drawable.o2__13;
            break;
        case _pt_ltUpDiag:
            drawableId = R.drawable.o2__14;
            break;
        case _pt_dkDnDiag:
            drawableId = R.drawable.o2__15;
            break;
        case _pt_dkUpDiag:
            drawableId = R.drawable.o2__16;
            break;
        case _pt_wdDnDiag:
            drawableId = R.drawable.o2__17;
            break;
        case _pt_wdUpDiag:
            drawableId = R.drawable.o2__18;
            break;
        case _pt_ltVert:
            drawableId = R.drawable.o2__19;
            break;
        case _pt_ltHorz:
            drawableId = R.drawable.o2__20;
            break;
        case _pt_narVert:
            drawableId = R.drawable.o2__21;
            break;
        case _pt_narHorz:
            drawableId = R.drawable.o2__24;
            break;
        case _pt_dashDnDiag:
            drawableId = R.drawable.o2__25;
            break;
        case _pt_dashUpDiag:
            drawableId = R.drawable.o2__26;
            break;
        case _pt_dashHorz:
            drawableId = R.drawable.o2__27;
            break;
        case _pt_dashVert:
            drawableId = R.drawable.o2__28;
            break;
        case _pt_smConfetti:
            drawableId = R.drawable.o2__29;
            break;
        case _pt_lgConfetti:
            drawableId = R.drawable.o2__30;
            break;
        case _pt_zigZag:
            drawableId = R.drawable.o2__31;
            break;
        case _pt_wave:
            drawableId = R.drawable.o2__32;
            break;
        case _pt_diagBrick:
            drawableId = R.drawable.o2__33;
            break;
        case _pt_horzBrick:
            drawableId = R.drawable.o2__34;
            break;
        case _pt_weave:
            drawableId = R.drawable.o2__35;
            break;
        case _pt_plaid:
            drawableId = R.drawable.o2__36;
            break;
        case _pt_divot:
            drawableId = R.drawable.o2__37;
            break;
        case _pt_dotGrid:
            drawableId = R.drawable.o2__38;
            break;
        case _pt_dotDmnd:
            drawableId = R.drawable.o2__39;
            break;
        case _pt_shingle:
            drawableId = R.drawable.o2__40;
            break;
        case _pt_trellis:
            drawableId = R.drawable.o2__41;
            break;
        case _pt_sphere:
            drawableId = R.drawable.o2__42;
            break;
        case _pt_smGrid:
            drawableId = R.drawable.o2__43;
            break;
        case _pt_lgGrid:
            drawableId = R.drawable.o2__44;
            break;
        case _pt_smCheck:
            drawableId = R.drawable.o2__45;
            break;
        case _pt_lgCheck:
            drawableId = R.drawable.o2__46;
            break;
        case _pt_openDmnd:
            drawableId = R.drawable.o2__47;
            break;
        case _pt_solidDmnd:
            drawableId = R.drawable.o2__48;
            break;
        default:
            drawableId = R.drawable.o2__0;
            break;
        }
        return drawableId;
    }

    // Moves a channel towards 0 (negative shade) or towards 255 (positive shade).
    private static int applyShade(float shade, int channel)
    {
        int shaded;
        // For example, shade = -0.4 on channel 200 gives 200 - 80 = 120, and shade = 0.4 on
        // channel 100 gives 100 + 155 * 0.4 = 162. The clamp keeps results within 0..255 when
        // shade is outside -1..1.
        if(shade < 0.0F)
            shaded = (int)(channel + shade * (float)channel);
        else
            shaded = (int)((float)channel + (float)(255 - channel) * shade);
        return Math.max(0, Math.min(255, shaded));
    }

    /**
     * Shades only the RGB channels and keeps alpha. shade = 0 returns the color unchanged.
     */
    public static int shadeColor(int color, float shade)
    {
        // For example, shade -0.2 on the opaque color (255, 100, 50, 0) gives (255, 80, 40, 0),
        // since each channel loses a fifth of itself and alpha is passed through.
        return Color.argb(Color.alpha(color), applyShade(shade, Color.red(color)), applyShade(shade, Color.green(color)), applyShade(shade, Color.blue(color)));
    }

    /**
     * A null fill counts as empty and draws nothing. shade is the factor passed to shadeColor.
     */
    public final void drawFill(Canvas canvas, Path path, Fill o2Fill, CGRect cgrect, float shade)
    {
        ByteBlock2 tileImg;
        FillType ft;

        // A null fill becomes _ft_empty, so the switch reaches default and nothing is drawn.
        ft = o2Fill != null ? o2Fill.fillType : FillType._ft_empty;
        switch(ft)
        {
        case _ft_solid:
        {
            int color = shadeColor(ImageUtils.colorOf(o2Fill), shade);
            canvas.drawPath(path, ImageUtils.obtainColorPaint(color));
            break;
        }

        case _ft_image:
        {
            Drawable2 img = o2Fill.image;
            // Image fills are placed in the bounds field, not in the cgrect argument.
            Rect rect = new Rect((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom);
            if(o2Fill.hasCrop())
            {
                Accumulator acculeft = new Accumulator(0.0D);
                Accumulator acctop = new Accumulator(0.0D);
                Accumulator accright = new Accumulator(0.0D);
                Accumulator accbottom = new Accumulator(0.0D);
                o2Fill.copyCropTo(acculeft, acctop, accright, accbottom);
                int width = rect.width();
                int height = rect.height();
                // Crop values are fractions of the width or height trimmed from each side. For
                // example, width 200 with left crop 0.1 and right crop 0.25 moves left in by 20
                // and right in by 50, leaving 130.
                rect.set((int)((double)width * acculeft.total) + rect.left, (int)((double)height * acctop.total) + rect.top, rect.right - (int)((double)width * accright.total), rect.bottom - (int)((double)height * accbottom.total));
            }
            // The image is decoded at the cropped size, so it is scaled to fit the trimmed
            // rectangle.
            Bitmap bitmap = ImageUtils.decodeImage(img.image, img.kind, rect.width(), rect.height());
            // The color effect applies only when the fill field is set; a failed decode skips both
            // the effect and the drawing.
            if(bitmap != null && fill != null)
                bitmap = ImageUtils.applyColorEffect(bitmap, fill);
            if(bitmap != null)
            {
                // Saving with the clip flag before clipPath lets restore drop the clip again, so
                // later drawing on this canvas is not limited to this path.
                canvas.save(2);
                canvas.clipPath(path);
                canvas.drawBitmap(bitmap, null, rect, null);
                canvas.restore();
                // The decoded bitmap is recycled right after drawing, since each call decodes its
                // own copy.
                bitmap.recycle();
            }
            break;
        }

        case _ft_gradient:
            DocumentLayoutHelper.drawShapeFill(canvas, o2Fill, path, cgrect, shade);
            break;

        case _ft_pattern:
        {
            ColorStyle pattern = o2Fill.pattern;
            canvas.save(2);
            canvas.clipPath(path);
            // OR-ing in 0xff000000 forces the background color opaque before it is shaded.
            int backgroundColor = shadeColor(0xff000000 | pattern.getColor(), shade);
            Paint paint = ImageUtils.obtainTextPaint();
            paint.setColor(backgroundColor);
            // The background fills the whole rectangle first and the clip keeps it inside the
            // path; the same paint then draws the tile over it.
            canvas.drawRect(cgrect, paint);
            if(pattern.shader != null)
                tileImg = pattern.shader.image;
            else
                tileImg = null;
            Bitmap tile;
            // Without a tile image of its own, the pattern uses a bundled drawable.
            if(tileImg == null)
            {
                int drawableId = patternDrawable(pattern.colorType);
                tile = BitmapFactory.decodeResource(citrix.android.content.Context.getResources(context), drawableId);
            } else
            {
                // A pattern's own tile image is decoded through BitmapPool at tileWidth by
                // tileHeight pixels.
                tile = BitmapPool.obtainBitmap(tileImg.getData(), tileWidth, tileHeight);
            }
            if(tile != null)
            {
                BitmapShader shader = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setShader(shader);
            }
            // The multiply filter tints the tile with pattern.getAlpha(). Without a tile, the
            // second drawRect repeats the background color through that filter.
            paint.setColorFilter(new PorterDuffColorFilter(pattern.getAlpha(), PorterDuff.Mode.MULTIPLY));
            canvas.drawRect(cgrect, paint);
            canvas.restore();
            // The tile is recycled only after restore, once both rectangles have been drawn.
            if(tile != null)
                tile.recycle();
            break;
        }

        default:
            break;
        }
    }

    /**
     * Dash lengths scale with unit, the same transparency times scale value drawLine uses as
     * stroke width. For example, 1.5 times scale 2 gives unit = 3: dashed 6 on 6 off, long 12/12,
     * dotted 3/3, round 0.75 on 6 off.
     */
    private void applyLineStyle(Paint paint, LineFormat lineformat)
    {
        LineStyle4 lineStyle = lineformat.dashStyle;
        float unit = (float)((double)lineformat.width * scale);
        switch(lineStyle)
        {
        // Solid and any style not listed clear the path effect, so the stroke is drawn continuous.
        case _ls_solid:
        default:
            paint.setPathEffect(null);
            return;

        case _ls_dashed:
        {
            float intervals[] = new float[2];
            intervals[0] = 2.0F * unit;
            intervals[1] = unit * 2.0F;
            paint.setPathEffect(new DashPathEffect(intervals, 0.0F));
            return;
        }

        case _ls_dashed_long:
        {
            float intervals[] = new float[2];
            intervals[0] = 4F * unit;
            intervals[1] = unit * 4F;
            paint.setPathEffect(new DashPathEffect(intervals, 0.0F));
            return;
        }

        case _ls_dotted:
        {
            float intervals[] = new float[2];
            intervals[0] = unit;
            intervals[1] = unit;
            paint.setPathEffect(new DashPathEffect(intervals, 0.0F));
            return;
        }

        case _ls_dotted_round:
        {
            float intervals[] = new float[2];
            intervals[0] = unit * 0.25F;
            intervals[1] = 2.0F * unit;
            // Only the round-dotted style sets a round cap, which turns its short quarter-unit
            // dashes into dots.
            paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
            paint.setPathEffect(new DashPathEffect(intervals, 0.0F));
            return;
        }
        }
    }

    private void drawLine(Canvas canvas, Path path, LineFormat lineformat, CGRect cgrect)
    {
        Paint paint = ImageUtils.obtainTextPaint();
        paint.setAntiAlias(true);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        // Stroke width is the line width times scale; for example, width 0.75 at scale 4 gives a
        // 3-pixel stroke.
        float strokeWidth = (float)((double)lineformat.width * scale);
        paint.setStrokeWidth(strokeWidth);
        applyLineStyle(paint, lineformat);
        paint.setColor(ImageUtils.colorOf(lineformat));
        Fill o2Fill;
        // A shadow fill, when present, replaces the line color for solid fills or adds a gradient
        // shader; other fill types keep the line's own color.
        if((o2Fill = lineformat.shadow) != null)
            switch(o2Fill.fillType)
            {

            case _ft_solid:
                paint.setColor(ImageUtils.colorOf(o2Fill));
                break;
            case _ft_gradient:
                // The gradient spans the stroke's outer edges.
                float spread = strokeWidth / 2.0F;
                // A negative inset grows the rectangle by half the stroke on each side. For
                // example, strokeWidth = 4 grows it by 2 each way.
                CGRect gradientBounds = CGRect.inset(cgrect, -spread, -spread);
                paint.setShader(DocumentLayoutHelper.createGradientShader(o2Fill.gradient, gradientBounds));
                break;
            }
        canvas.drawPath(path, paint);
    }

    public final void draw(Path2 path2, Path path1, Canvas canvas)
    {
        // fillStyle must be set. With useStyle, a fill is drawn unless path2 has fill rule NONE;
        // without useStyle, only gradient fills are drawn.
        if(fillStyle != null && (useStyle && (path2 == null || path2.fillRule != BlendMode.NONE) || !useStyle && fillStyle.fillType == FillType._ft_gradient))
        {
            float shade = 0.0F;
            // With no path2, shade stays 0, so the fill color is unshaded.
            if(path2 != null)
                shade = getShadeFactor(path2.fillRule);
            drawFill(canvas, path1, fillStyle, bounds, shade);
        }
        // With useStyle the outline needs a non-null, closed path2; without it, any set line style
        // is stroked. Stroking after the fill paints the line over the fill's edge.
        if(lineStyle != null && (!useStyle || path2 != null && path2.closed))
            drawLine(canvas, path1, lineStyle, bounds);
    }

    // Shade factor for a fill mode: negative darkens, positive lightens.
    private static float getShadeFactor(int fillRule)
    {
        // fillRule must be at least 1 and within blendModeMap, since it is used as an index minus
        // one. For example, fillRule 3 reads blendModeMap[2], which holds case 4, giving 0.4.
        float shade = 0.0F;
        // Entry fillRule - 1 holds the case for that fill rule. An entry still at 0 falls to
        // default, giving factor 0 and no shading.
        switch(SwitchMapTable.blendModeMap[fillRule - 1])
        {
        case 1:
            shade = -0.4F;
            break;
        case 2:
            shade = -0.2F;
            break;
        case 3:
            shade = 0.2F;
            break;
        case 4:
            shade = 0.4F;
            break;
        default:
            break;
        }
        return shade;
    }

    /**
     * Used only to load bundled pattern drawables; only the first constructor sets it.
     */
    private Context context;
    /**
     * Target rectangle for image fills and for both the fill and the stroke in draw.
     */
    public PIXEL_RECT bounds;
    public Fill fillStyle;
    public LineFormat lineStyle;
    private final float scale;
    /**
     * Color effect applied to decoded image fills when it is non-null.
     */
    public ColorEffect fill;
    /**
     * Chooses between the two rule sets draw uses to decide whether to fill and stroke.
     */
    public boolean useStyle;
    /**
     * Size, in pixels, at which a pattern's own tile image is decoded.
     */
    private static int tileWidth  = 0x8;
    private static int tileHeight = 0x8;
}
