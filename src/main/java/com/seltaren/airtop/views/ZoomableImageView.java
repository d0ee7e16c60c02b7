package com.seltaren.airtop.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image preview that starts fitted to the given screen size and zooms with a pinch.
 */
public class ZoomableImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private float minScale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float next = Math.max(minScale, Math.min(scale * factor, minScale * 8f));
                factor = next / scale;
                scale = next;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setImage(Bitmap bitmap, int screenWidth, int screenHeight) {
        setImageBitmap(bitmap);
        matrix.reset();
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            minScale = Math.min((float) screenWidth / bitmap.getWidth(), (float) screenHeight / bitmap.getHeight());
            scale = minScale;
            matrix.postScale(scale, scale);
            matrix.postTranslate((screenWidth - bitmap.getWidth() * scale) / 2f,
                    (screenHeight - bitmap.getHeight() * scale) / 2f);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }
}
