/*
 * Paints the view a second time through a color filter and transfer mode. After the normal draw,
 * onDraw snapshots the view into its drawing cache and paints that bitmap back over the canvas
 * with the configured filter and Xfermode, either over the whole view or only within the given
 * rect. A null filter skips the pass.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Xfermode;

public class ColorFilteredView extends BaseOfficeDocumentFrameView {

    public ColorFilteredView(Context context) {
        super(context);
    }

    /**
     * Blocks re-entry: building the drawing cache draws the view again, which would otherwise run
     * this pass recursively.
     */
    private boolean drawing = false;
    private Paint paint = new Paint();
    private ColorFilter colorFilter;
    private Xfermode xfermode;
    private Rect bounds;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (colorFilter != null && !drawing) {
            drawing = true;
            setDrawingCacheEnabled(true);
            buildDrawingCache();
            Bitmap cache = getDrawingCache();
            paint.reset();
            paint.setColorFilter(colorFilter);
            paint.setXfermode(xfermode);

            // With no rect the whole snapshot is drawn at the origin; otherwise the same rect
            // serves as source and destination, so only that region is repainted.
            if (bounds == null)
                canvas.drawBitmap(cache,0,0,paint);
            else
                canvas.drawBitmap(cache,bounds,bounds,paint);

            setDrawingCacheEnabled(false);
            drawing = false;

        }
    }

    public final void setFilter(ColorFilter colorFilter, Xfermode xfermode, Rect rect) {
        this.colorFilter = colorFilter;
        this.xfermode = xfermode;
        this.bounds = rect;
    }

}
