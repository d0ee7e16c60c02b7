/*
 * A hand-drawn two-button bar with the OK label in the left half and the cancel label in the
 * right, split by a vertical groove. A red fill goes behind whichever half is flagged pressed. The
 * attribute constructor loads both labels from string resources and hands touches to a
 * DialogButtonsTouchListener built around this view. onDraw reads the public pressed flags on each
 * pass to decide the highlight.
 */
package com.valroro.iphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.valroro.o2.api.R;

import formula.DialogButtonsTouchListener;

public class DialogButtons extends View {
	private String okText;
	private String cancelText;
	
	/**
	 * Public so that code outside the view can set it; it takes effect on the next redraw.
	 */
	public boolean leftPressed = false;
	public boolean rightPressed = false;
	private float buttonHeight = 50.0f;

	private OnTouchListener touchListener = new DialogButtonsTouchListener(this);
	
	public DialogButtons(Context context) {
		super(context);
	}

	public DialogButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		okText=getResources().getString(R.string.o2__okButton);
		cancelText=getResources().getString(R.string.o2__cancelButton);
		setOnTouchListener(touchListener);
	}

    @Override
    protected void  onMeasure (int widthMeasureSpec, int heightMeasureSpec){
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width follows the parent's spec as measured by super, but the height is always 50
		// pixels, whatever the spec asks for.
		setMeasuredDimension(getMeasuredWidth(), (int)buttonHeight);    	
	}

	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        Paint paint = new Paint();

        // draw groove above
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(2, 1, w-2, 1, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(2, 2, w-2, 2, paint);

        // draw divider and groove
        canvas.drawLine(w/2+1, 5, w/2+1, h-5, paint);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(w/2, 5, w/2, h-5, paint);

        // draw press areas
        Rect rectOk = new Rect(5, 5, w/2-2, h-3);
        Rect rectCancel = new Rect(w/2+2, 5, w-2, h-3);
        // The highlight is filled before the text, so the label stays visible.
        paint.setStyle(Paint.Style.FILL);
        if (leftPressed) {
        	paint.setColor(Color.RED);
	        canvas.drawRect(rectOk, paint);
        }
        if (rightPressed) {
        	paint.setColor(Color.RED);
        	canvas.drawRect(rectCancel, paint);
        }

        // draw text
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(16);
        Rect boundsOk = new Rect();
        Rect boundsCancel = new Rect();
        // Bounds cover the whole of each label.
        paint.getTextBounds(okText, 0, okText.length(), boundsOk);
        paint.getTextBounds(cancelText, 0, cancelText.length(), boundsCancel);
        // Integer math centres each label. The y value is a baseline, so adding the text height
        // lowers it into the middle: a 20 by 12 label in (5, 5, 98, 47) lands at x 41, y 32.
        canvas.drawText(okText,
        				(rectOk.left+rectOk.right-boundsOk.width())/2,
        				(rectOk.top+rectOk.bottom+boundsOk.height())/2,
        				paint);
        canvas.drawText(cancelText,
				(rectCancel.left+rectCancel.right-boundsCancel.width())/2,
				(rectCancel.top+rectCancel.bottom+boundsCancel.height())/2,
				paint);

        
	}
}
