/*
 * Draws a chart shape by handing it to a SeriesRenderer. When cacheEnabled is set, onDraw renders
 * the chart once into an offscreen ARGB_8888 bitmap sized to the local rect, and on later draws
 * blits that bitmap clipped to the rect. Otherwise, or when no bitmap could be kept, it paints
 * straight to the view's canvas. drawChart records in chartFailed whether the engine threw, and
 * onDraw reads that flag right after the offscreen pass, so the two must run in that order.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.O2Log;

import formula.AndroidCanvas;
import formula.EditMode;
import formula.ImageUtils;
import formula.RectF2;
import formula.SeriesRenderer;
import formula.ShapeBase;

public class ChartFrameView extends ItemOverlayView {

    private SeriesRenderer chartEngine;
    /**
     * Rewritten by every drawChart call; true only when the most recent engine paint threw.
     */
    private boolean chartFailed = false;

    public ChartFrameView(Context context) {
        super(context);
        editMode = EditMode.SHAPE_EDIT;
        chartEngine = new SeriesRenderer();
        setWillNotDraw(false);
    }

    @Override
    public final boolean supportsFloating() { return false; }

    /**
     * Null until an offscreen pass succeeds; nothing in this class clears it afterwards, so it is
     * reused on every later cached draw.
     */
    public Bitmap cachedBitmap = null;
    public boolean cacheEnabled = false;

    @Override
    protected void onDraw(Canvas canvas) {

        ShapeBase shape = (ShapeBase) getShape();
        PIXEL_RECT bounds = getLocalRect();

        if (cacheEnabled) {

            if (cachedBitmap == null) {
                try {
                    Bitmap work = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_8888);
                    Canvas workCanvas = new Canvas(work);
                    drawChart(shape,workCanvas,bounds);
                    // A failed render is not kept, so cachedBitmap stays null and the next draw
                    // tries again.
                    if (!chartFailed)
                        cachedBitmap = work;
                }
                catch(OutOfMemoryError e) {
                    // The allocation failure is logged and swallowed; with cachedBitmap still null
                    // this frame falls back to drawing directly.
                    O2Log.e("ChartFrameView", "Exception creating Bitmap", e);
                    O2Log.caughtException(e);
                }
            }
            if (cachedBitmap != null) {
                Paint textPaint = ImageUtils.obtainTextPaint();
                canvas.save(Canvas.CLIP_SAVE_FLAG);
                canvas.clipRect(bounds);
                canvas.drawBitmap(cachedBitmap, null, bounds, textPaint);
                canvas.restore();
            }
            else
                drawChart(shape,canvas,bounds);
        }
        else
            drawChart(shape,canvas,bounds);

        // Base overlay drawing runs last, so it lands on top of the chart.
        super.onDraw(canvas);
    }

    private void drawChart(ShapeBase shape, Canvas canvas, PIXEL_RECT rect) {

        RectF2 bounds = new RectF2(rect.left,rect.top,rect.width(),rect.height());
        AndroidCanvas drawCanvas = new AndroidCanvas();
        drawCanvas.canvas = canvas;

        float drawZoom = this.zoom;

        chartEngine.scale = 72.0F;
        chartEngine.bounds = bounds;

        // Reset before each paint so the flag reflects only this attempt.
        chartFailed = false;
        try {

            StringBuilder sb = new StringBuilder();
            sb.append("drawChart rect=").append(rect).append(" scale=").append(drawZoom);

            chartEngine.paint(shape,drawCanvas,drawZoom);
        }
        catch(Exception e) {
            O2Log.e("UIChartHelper", "Engine exception in UIChartHelper drawOther", e);
            O2Log.caughtException(e);
            chartFailed = true;
        }
    }

}
