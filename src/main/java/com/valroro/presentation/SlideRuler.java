/*
 * Draws a ruler that, when its target is a SingleSlideView with a selected shape, overlays yellow
 * guide lines at the selected shape's two edges along the ruler's axis and an orange line midway
 * between them. The guides are drawn after the base ruler, so they sit on top of it. Showing and
 * hiding use 750 ms fades that keep their final state.
 */
package com.valroro.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.RulerBase;
import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.o2.api.R;

import formula.ImageUtils;

public class SlideRuler extends RulerBase {
    /**
     * Controls whether the orange midline between the two guides is drawn.
     */
    private boolean showHalfTicks = true;

    /**
     * Constructor
     *
     * @param context the Android context
     */
    public SlideRuler(Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context the Android context
     * @param attrs the xml attributes
     */
    public SlideRuler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** {@inheritDoc} */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSlideGuides(canvas);
    }

    /**
     * Draw guides for the slide
     * @param canvas the canvas
     */
    private void drawSlideGuides(Canvas canvas) {
        // Draws nothing unless the target is a SingleSlideView with a selected view.
        Paint paint = ImageUtils.obtainTextPaint();
        if (target != null && (target instanceof SingleSlideView)) {
            SingleSlideView gv = (SingleSlideView)target;
            BaseOfficeDocumentFrameView sv = gv.getSelectedView();

            if (sv != null) {
                paint.setStrokeWidth(3.0f);

                CGRect srcRect = sv.getTransformedBounds();
                PointF targetOffset = getTargetPosition();

                paint.setColor(Color.YELLOW);
                paint.setStyle(Paint.Style.STROKE);

                // A vertical ruler draws lines across its full width at the shape's top and
                // bottom, offset by the target's position.
                if (vertical) {
                    // Example: a target offset y of 40 and a shape with top 100 and height 60
                    // place guides at 140 and 200, and the midline at 170.
                    float pos_1 = targetOffset.y + srcRect.top;
                    float pos_2 = targetOffset.y + srcRect.top + (srcRect.height());
                    Path p = new Path();
                    p.moveTo(0.0f, pos_1);
                    p.lineTo(getWidth(), pos_1);

                    p.moveTo(0.0f, pos_2);
                    p.lineTo(getWidth(), pos_2);

                    canvas.drawPath(p, paint);

                    if (showHalfTicks) {
                        float mid = (pos_2 + pos_1) / 2;

                        p = new Path();

                        p.moveTo(0.0f, mid);
                        p.lineTo(getWidth(), mid);

                        // The same paint is recoloured for the midline after the yellow guides are
                        // drawn, so the guides keep their colour.
                        int col = getResources().getColor(R.color.o2__colourpicker_orange);
                        paint.setColor(col);
                        canvas.drawPath(p, paint);
                    }
                } else {
                    // A horizontal ruler draws vertical lines across its full height at the
                    // shape's left and right edges, offset by the target's x position.
                    float pos_1 = targetOffset.x + srcRect.left;
                    float pos_2 = targetOffset.x + srcRect.left + (srcRect.width());

                    Path p = new Path();
                    p.moveTo(pos_1, 0.0f);
                    p.lineTo(pos_1, getHeight());

                    p.moveTo(pos_2, 0.0f);
                    p.lineTo(pos_2, getHeight());
                    canvas.drawPath(p, paint);

                    if (showHalfTicks) {
                        float mid = (pos_2 + pos_1) / 2;

                        p = new Path();

                        p.moveTo(mid, 0.0f);
                        p.lineTo(mid, getHeight());

                        int col = getResources().getColor(R.color.o2__colourpicker_orange);
                        paint.setColor(col);
                        canvas.drawPath(p, paint);
                    }
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public final Animation getShowAnimation() {
        Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        in.setDuration(750);
        // fillAfter keeps the view at the animation's end alpha once the fade finishes.
        in.setFillAfter(true);
        return in;
    }

    /** {@inheritDoc} */
    @Override
    public final Animation getHideAnimation() {
        Animation out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        out.setDuration(750);
        // Keeps the ruler faded out after the animation, instead of snapping back to full opacity.
        out.setFillAfter(true);
        return out;
    }
}
