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

/**
 * Draws a path's fill, then its outline, so the outline lands on top.
 */
public final class ShapeRenderer
{

    public ShapeRenderer(Context context1, float f)
    {
        scale = f;
        context = context1;
    }

    public ShapeRenderer(Fill o2Fill, LineFormat lineFormat, boolean flag, PIXEL_RECT pIXEL_RECT, float f)
    {
        // The fill starts null, so draw() skips the fill until fillStyle is assigned.
        fillStyle = null;
        lineStyle = lineFormat;
        useStyle = flag;
        bounds = pIXEL_RECT;
        scale = f;
    }

    /**
     * Maps a pattern type to a bundled tile drawable. Some types share a drawable, and any
     * unlisted type gets o2__0.
     */
    private static int patternDrawable(PatternType pt)
    {
        int i;
        switch(pt)
        {
        case _pt_pct5:
            i = R.drawable.o2__1;
            break;
        case _pt_pct10:
            i = R.drawable.o2__2;
            break;
        case _pt_pct20:
            i = R.drawable.o2__3;
            break;
        case _pt_pct25:
            i = R.drawable.o2__4;
            break;
        case _pt_pct30:
            i = R.drawable.o2__5;
            break;
        case _pt_pct40:
            i = R.drawable.o2__6;
            break;
        case _pt_pct50:
            i = R.drawable.o2__7;
            break;
        case _pt_pct60:
            i = R.drawable.o2__8;
            break;
        case _pt_pct70:
            i = R.drawable.o2__9;
            break;
        case _pt_pct75:
            i = R.drawable.o2__10;
            break;
        case _pt_pct80:
            i = R.drawable.o2__11;
            break;
        case _pt_pct90:
            i = R.drawable.o2__12;
            break;
        case _pt_dkHorz:
            i = R.drawable.o2__22;
            break;
        case _pt_dkVert:
            i = R.drawable.o2__21;
            break;
        case _pt_horz:
            i = R.drawable.o2__20;
            break;
        case _pt_vert:
            i = R.drawable.o2__19;
            break;
        case _pt_upDiag:
            i = R.drawable.o2__16;
            break;
        case _pt_dnDiag:
            i = R.drawable.o2__15;
            break;
        case _pt_cross:
            i = R.drawable.o2__43;
            break;
        case _pt_diagCross:
            i = R.drawable.o2__5;
            break;
        case _pt_ltDnDiag:
            i = R.drawable.o2__13;
            break;
        case _pt_ltUpDiag:
            i = R.drawable.o2__14;
            break;
        case _pt_dkDnDiag:
            i = R.drawable.o2__15;
            break;
        case _pt_dkUpDiag:
            i = R.drawable.o2__16;
            break;
        case _pt_wdDnDiag:
            i = R.drawable.o2__17;
            break;
        case _pt_wdUpDiag:
            i = R.drawable.o2__18;
            break;
        case _pt_ltVert:
            i = R.drawable.o2__19;
            break;
        case _pt_ltHorz:
            i = R.drawable.o2__20;
            break;
        case _pt_narVert:
            i = R.drawable.o2__21;
            break;
        case _pt_narHorz:
            i = R.drawable.o2__24;
            break;
        case _pt_dashDnDiag:
            i = R.drawable.o2__25;
            break;
        case _pt_dashUpDiag:
            i = R.drawable.o2__26;
            break;
        case _pt_dashHorz:
            i = R.drawable.o2__27;
            break;
        case _pt_dashVert:
            i = R.drawable.o2__28;
            break;
        case _pt_smConfetti:
            i = R.drawable.o2__29;
            break;
        case _pt_lgConfetti:
            i = R.drawable.o2__30;
            break;
        case _pt_zigZag:
            i = R.drawable.o2__31;
            break;
        case _pt_wave:
            i = R.drawable.o2__32;
            break;
        case _pt_diagBrick:
            i = R.drawable.o2__33;
            break;
        case _pt_horzBrick:
            i = R.drawable.o2__34;
            break;
        case _pt_weave:
            i = R.drawable.o2__35;
            break;
        case _pt_plaid:
            i = R.drawable.o2__36;
            break;
        case _pt_divot:
            i = R.drawable.o2__37;
            break;
        case _pt_dotGrid:
            i = R.drawable.o2__38;
            break;
        case _pt_dotDmnd:
            i = R.drawable.o2__39;
            break;
        case _pt_shingle:
            i = R.drawable.o2__40;
            break;
        case _pt_trellis:
            i = R.drawable.o2__41;
            break;
        case _pt_sphere:
            i = R.drawable.o2__42;
            break;
        case _pt_smGrid:
            i = R.drawable.o2__43;
            break;
        case _pt_lgGrid:
            i = R.drawable.o2__44;
            break;
        case _pt_smCheck:
            i = R.drawable.o2__45;
            break;
        case _pt_lgCheck:
            i = R.drawable.o2__46;
            break;
        case _pt_openDmnd:
            i = R.drawable.o2__47;
            break;
        case _pt_solidDmnd:
            i = R.drawable.o2__48;
            break;
        default:
            i = R.drawable.o2__0;
            break;
        }
        return i;
    }

    // Moves a channel towards 0 (negative f) or towards 255 (positive f).
    private static int applyShade(float f, int i)
    {
        int j;
        // For example, f = -0.4 on channel 200 gives 200 - 80 = 120, and f = 0.4 on channel 100
        // gives 100 + 155 * 0.4 = 162. The clamp keeps results within 0..255 when f is outside
        // -1..1.
        if(f < 0.0F)
            j = (int)(i + f * (float)i);
        else
            j = (int)((float)i + (float)(255 - i) * f);
        return Math.max(0, Math.min(255, j));
    }

    /**
     * Shades only the RGB channels and keeps alpha. f = 0 returns the color unchanged.
     */
    public static int shadeColor(int i, float f)
    {
        return Color.argb(Color.alpha(i), applyShade(f, Color.red(i)), applyShade(f, Color.green(i)), applyShade(f, Color.blue(i)));
    }

    /**
     * A null fill counts as empty and draws nothing. f is the shade factor passed to shadeColor.
     */
    public final void drawFill(Canvas canvas, Path path, Fill o2Fill, CGRect cgrect, float f)
    {
        ByteBlock2 tileImg;
        FillType ft;

        ft = o2Fill != null ? o2Fill.fillType : FillType._ft_empty;
        switch(ft)
        {
        case _ft_solid:
        {
            int i = shadeColor(ImageUtils.colorOf(o2Fill), f);
            canvas.drawPath(path, ImageUtils.obtainColorPaint(i));
            break;
        }

        case _ft_image:
        {
            Drawable2 img = o2Fill.image;
            Rect rect = new Rect((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom);
            if(o2Fill.hasCrop())
            {
                Accumulator acculeft = new Accumulator(0.0D);
                Accumulator acctop = new Accumulator(0.0D);
                Accumulator accright = new Accumulator(0.0D);
                Accumulator accbottom = new Accumulator(0.0D);
                o2Fill.copyCropTo(acculeft, acctop, accright, accbottom);
                int j = rect.width();
                int k = rect.height();
                rect.set((int)((double)j * acculeft.total) + rect.left, (int)((double)k * acctop.total) + rect.top, rect.right - (int)((double)j * accright.total), rect.bottom - (int)((double)k * accbottom.total));
            }
            // The image is decoded at the target rectangle's size. A null bitmap skips drawing.
            Bitmap bitmap = ImageUtils.decodeImage(img.image, img.kind, rect.width(), rect.height());
            if(bitmap != null && fill != null)
                bitmap = ImageUtils.applyColorEffect(bitmap, fill);
            if(bitmap != null)
            {
                // The clip confines the bitmap to the path. restore comes before recycle because
                // the bitmap is not kept after drawing.
                canvas.save(2);
                canvas.clipPath(path);
                canvas.drawBitmap(bitmap, null, rect, null);
                canvas.restore();
                bitmap.recycle();
            }
            break;
        }

        case _ft_gradient:
            DocumentLayoutHelper.drawShapeFill(canvas, o2Fill, path, cgrect, f);
            break;

        case _ft_pattern:
        {
            ColorStyle pattern = o2Fill.pattern;
            // The clip stays active for both drawRect calls. The background uses the pattern color
            // forced opaque by the 0xff000000 mask.
            canvas.save(2);
            canvas.clipPath(path);
            int l = shadeColor(0xff000000 | pattern.getColor(), f);
            Paint paint = ImageUtils.obtainTextPaint();
            paint.setColor(l);
            canvas.drawRect(cgrect, paint);
            if(pattern.shader != null)
                tileImg = pattern.shader.image;
            else
                tileImg = null;
            Bitmap bitmap1;
            // Without a tile image of its own, the pattern uses a bundled drawable.
            if(tileImg == null)
            {
                int i1 = patternDrawable(pattern.colorType);
                bitmap1 = BitmapFactory.decodeResource(citrix.android.content.Context.getResources(context), i1);
            } else
            {
                // Tile data is decoded at tileWidth by tileHeight, which is 8 by 8.
                bitmap1 = BitmapPool.obtainBitmap(tileImg.getData(), tileWidth, tileHeight);
            }
            if(bitmap1 != null)
            {
                BitmapShader bitmapshader = new BitmapShader(bitmap1, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setShader(bitmapshader);
            }
            // The value from getAlpha is used as the multiply color over the tile shader.
            paint.setColorFilter(new PorterDuffColorFilter(pattern.getAlpha(), PorterDuff.Mode.MULTIPLY));
            canvas.drawRect(cgrect, paint);
            canvas.restore();
            // Recycled only after restore, once the shader has finished drawing.
            if(bitmap1 != null)
                bitmap1.recycle();
            break;
        }

        default:
            break;
        }
    }

    /**
     * Dash lengths scale with f, the same transparency times scale value drawLine uses as stroke
     * width. For example, 1.5 times scale 2 gives f = 3: dashed 6 on 6 off, long 12/12, dotted
     * 3/3, round 0.75 on 6 off.
     */
    private void applyLineStyle(Paint paint, LineFormat lineformat)
    {
        LineStyle4 lineStyle = lineformat.dashStyle;
        float f = (float)((double)lineformat.transparency * scale);
        switch(lineStyle)
        {
        case _ls_solid:
        default:
            // Solid and any unlisted style draw with no path effect.
            paint.setPathEffect(null);
            return;

        case _ls_dashed:
        {
            float af1[] = new float[2];
            af1[0] = 2.0F * f;
            af1[1] = f * 2.0F;
            paint.setPathEffect(new DashPathEffect(af1, 0.0F));
            return;
        }

        case _ls_dashed_long:
        {
            float af2[] = new float[2];
            af2[0] = 4F * f;
            af2[1] = f * 4F;
            paint.setPathEffect(new DashPathEffect(af2, 0.0F));
            return;
        }

        case _ls_dotted:
        {
            float af[] = new float[2];
            af[0] = f;
            af[1] = f;
            paint.setPathEffect(new DashPathEffect(af, 0.0F));
            return;
        }

        case _ls_dotted_round:
        {
            float af3[] = new float[2];
            af3[0] = f * 0.25F;
            af3[1] = 2.0F * f;
            // Round caps extend each short dash into a dot.
            paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
            paint.setPathEffect(new DashPathEffect(af3, 0.0F));
            return;
        }
        }
    }

    private void drawLine(Canvas canvas, Path path, LineFormat lineformat, CGRect cgrect)
    {
        Paint paint = ImageUtils.obtainTextPaint();
        paint.setAntiAlias(true);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        float w = (float)((double)lineformat.transparency * scale);
        paint.setStrokeWidth(w);
        applyLineStyle(paint, lineformat);
        paint.setColor(ImageUtils.colorOf(lineformat));
        Fill o2Fill;
        // A shadow fill overrides the line color. Solid replaces the color, gradient sets a
        // shader, and other fill types keep the line color.
        if((o2Fill = lineformat.shadow) != null)
            switch(o2Fill.fillType)
            {

            case _ft_solid:
                paint.setColor(ImageUtils.colorOf(o2Fill));
                break;
            case _ft_gradient:
                // The gradient spans the stroke's outer edges.
                float spread = w / 2.0F;
                // A negative inset grows the rectangle by half the stroke on each side. For
                // example, w = 4 grows it by 2 each way.
                CGRect gradBouds = CGRect.inset(cgrect, -spread, -spread);
                paint.setShader(DocumentLayoutHelper.createGradientShader(o2Fill.gradient, gradBouds));
                break;
            }
        canvas.drawPath(path, paint);
    }

    /**
     * The fill is drawn before the line. With useStyle, the fill needs a fillRule other than NONE
     * and the line needs a closed path2. Without useStyle, only gradient fills are drawn and the
     * line always is.
     */
    public final void draw(Path2 path2, Path path1, Canvas canvas)
    {
        if(fillStyle != null && (useStyle && (path2 == null || path2.fillRule != BlendMode.NONE) || !useStyle && fillStyle.fillType == FillType._ft_gradient))
        {
            float f = 0.0F;
            // With no path2, f stays 0, so the fill color is unshaded.
            if(path2 != null)
                f = getInsetFactor(path2.fillRule);
            drawFill(canvas, path1, fillStyle, bounds, f);
        }
        if(lineStyle != null && (!useStyle || path2 != null && path2.closed))
            drawLine(canvas, path1, lineStyle, bounds);
    }

    // Shade factor for a fill mode: negative darkens, positive lightens.
    private static float getInsetFactor(int i)
    {
        float f = 0.0F;
        // Entry i - 1 holds the case for fill rule i. An entry still at 0 falls to default, giving
        // factor 0 and no shading.
        switch(SwitchMapTable.blendModeMap[i - 1])
        {
        case 1:
            f = -0.4F;
            break;
        case 2:
            f = -0.2F;
            break;
        case 3:
            f = 0.2F;
            break;
        case 4:
            f = 0.4F;
            break;
        default:
            break;
        }
        return f;
    }

    private Context context;
    public PIXEL_RECT bounds;
    public Fill fillStyle;
    public LineFormat lineStyle;
    private final float scale;
    public ColorEffect fill;
    public boolean useStyle;
    /**
     * Pixel size used when decoding a pattern's own tile data.
     */
    private static int tileWidth  = 0x8;
    private static int tileHeight = 0x8;
}
