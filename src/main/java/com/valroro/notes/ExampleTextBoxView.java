/*
 * Draws a gray dashed rectangle inset by one eighth of the view's width and height on each side,
 * with the example string centered inside it in serif. A single Paint serves both passes, so its
 * style, stroke, dash effect and antialiasing are set again before each pass.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.valroro.o2.api.R;

/**
 * Draws a dashed box with the example text box string inside.
 */
public class ExampleTextBoxView extends ContainerFrameView
{
    private Paint textPaint;
    private PathEffect dashEffect;
    private Rect textBounds;
    private String exampleText;

    public ExampleTextBoxView(Context context)
    {
        super(context);

        textPaint = new Paint();
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Align.CENTER);
        textPaint.setTypeface(Typeface.SERIF);

        dashEffect = new DashPathEffect(new float[]{3, 3}, 0);
        textBounds = new Rect();

        exampleText = getResources().getString(R.string.o2__example_text_box);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // For a 400x200 view, x1 is 50 and y1 is 25, so the box runs from (50,25) to (350,175).
        int x1 = getWidth() / 8;
        int y1 = getHeight() / 8;
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(3);
        textPaint.setAntiAlias(false);
        textPaint.setPathEffect(dashEffect);
        canvas.drawRect(x1, y1, getWidth() - x1, getHeight() - y1, textPaint);

        // The text size is half of the height minus y1: for a height of 200, (200 - 25) / 2 = 87
        // in integer division.
        int textHeight = (getHeight() - y1) / 2;
        textPaint.setPathEffect(null);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textHeight);

        // Only the first character's bounds set the vertical centering, so the string must have at
        // least one character. The baseline sits at (height + that glyph's height) / 2.
        textPaint.getTextBounds(exampleText, 0, 1, textBounds);
        canvas.drawText(exampleText, getWidth() / 2, (getHeight() + textBounds.height()) / 2, textPaint);
    }
}
