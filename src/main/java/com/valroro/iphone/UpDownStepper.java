/*
 * A stepper control that keeps a float value, changes it by a fixed step and draws it as a rounded
 * box with two arrows. A press in the upper half raises the value and one in the lower half lowers
 * it, and each change invalidates the view so onDraw repaints with the new number. The arrows turn
 * lighter grey once the value reaches the matching limit.
 */
package com.valroro.iphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.valroro.o2.api.R;

import formula.ImageUtils;

public class UpDownStepper extends View {

	private float value;
	private float minValue;
	private float maxValue;
	private float step;

	/**
	 * the current touch state
	 */
	private int touchState;

	public UpDownStepper(Context context) {
		super(context);
		this.setBackgroundColor(Color.TRANSPARENT);

		value = 0.0f;
		minValue = 0.0f;
		maxValue = 5.0f; // default to 0 - 5
		step = 1.0f; // default to whole integers

		touchState = 0;

		citrix.android.content.Context.getResources(context).getDimension(R.dimen.o2__updown_width);
		citrix.android.content.Context.getResources(context).getDimension(R.dimen.o2__updown_height);
	}

	/**
	 * increment the value
	 */
	private void increment() {
		// The limit is checked before the step is added, so the value can pass maxValue: with
		// value 4.5, step 1 and max 5, it becomes 5.5.
		if (value < maxValue) {
			value += step;
			this.invalidate();
		}
	}

	/**
	 * decrement the value
	 */
	private void decrement() {
		if (value > minValue) {
			value -= step;
			this.invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Rect cr = canvas.getClipBounds();

		// get client rect
		CGRect rect = new CGRect(cr.left, cr.top, cr.right - cr.left, cr.bottom - cr.top);

		// inset by 5px
		rect = CGRect.inset(rect, 5, 5);

		// Shadow
		Paint paint = new Paint();
		canvas.save();
		// The black rounded rect only carries the drop shadow; the fill drawn next covers it and
		// leaves just the shadow, and clearing the layer keeps later shapes unshadowed.
		paint.setShadowLayer(5.f, 0, 3, Color.DKGRAY);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(rect, 9.f, 9.f, paint);
		paint.setShadowLayer(0, 0, 0, Color.DKGRAY);
		canvas.restore();

		// Fill
		paint.setColor(Color.argb(0xff, 0xdc, 0xdc, 0xe2));
		canvas.drawRoundRect(rect, 9.f, 9.f, paint);

		// Divider
		paint.setAntiAlias(false);
		// Anti-aliasing is off for the divider and outline and is turned back on for the arrows
		// and text; a grey line with a white one just below it gives an etched divider.
		paint.setColor(Color.argb(0xff, 0x96, 0x96, 0x96));
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(rect.left, rect.top + rect.height() / 2, rect.left + rect.width(), rect.top + rect.height() / 2,
				paint);
		paint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
		canvas.drawLine(rect.left, rect.top + rect.height() / 2 + 1, rect.left + rect.width(), rect.top + rect.height()
				/ 2 + 1, paint);

		// Outline
		paint.setColor(Color.argb(0xff, 0x6e, 0x6e, 0x6e));
		paint.setStrokeWidth(1.1f);
		canvas.drawRoundRect(rect, 9.0f, 9.0f, paint);
		paint.setAntiAlias(true);

		// Arrows
		float startY = cr.top + (cr.height() - 12.f - 14.f) / 2;
		float leftX = cr.left + cr.width() - 20;
		float rightX = leftX + 10;

		float topY = startY + 6;
		float middleY = topY + 14;
		float bottomY = middleY + 6;
		float centerX = leftX + 5;

		// The darker grey means the value can still move in this arrow's direction; the lighter
		// grey marks a reached limit.
		if (value < maxValue) {
			paint.setColor(Color.argb(0xff, 0x6e, 0x6e, 0x6e));
			paint.setStyle(Paint.Style.FILL);
		} else {
			paint.setColor(Color.argb(0xff, 0x8c, 0x8c, 0x8c));
			paint.setStyle(Paint.Style.FILL);
		}

		Path path = ImageUtils.obtainPath();
		path.moveTo(leftX, topY);
		path.lineTo(leftX, topY);
		path.lineTo(rightX, topY);
		path.lineTo(centerX, startY);
		path.lineTo(leftX, topY);
		canvas.drawPath(path, paint);

		if (value > minValue) {
			paint.setColor(Color.argb(0xff, 0x6e, 0x6e, 0x6e));
			paint.setStyle(Paint.Style.FILL);
		} else {
			paint.setColor(Color.argb(0xff, 0x8c, 0x8c, 0x8c));
			paint.setStyle(Paint.Style.FILL);
		}

		path.reset();
		path.moveTo(leftX, middleY);
		path.lineTo(rightX, middleY);
		path.lineTo(centerX, bottomY);
		path.lineTo(leftX, middleY);

		canvas.drawPath(path, paint);

		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);

		// Draw value
		String valueString = Integer.toString((int) value);

		Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
		paint.setTextSize(3 * rect.height() / 8);
		paint.setTypeface(font);

		// This size and bold face replace the ones set just above; the text is 5/8 of the box
		// height, centred horizontally by its measured width and vertically by ascent and descent.
		float fontSize = (5 * rect.height() / 8);
		paint.setTextSize(fontSize);
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		float stringWidth = paint.measureText(valueString);
		float x = rect.left + (rect.width() - stringWidth) / 2;
		float y = rect.top + (rect.height() - paint.ascent() - paint.descent()) / 2;
		canvas.drawText(valueString, x, y, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean handled = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			CGPoint touchPoint = CGPoint.create(event.getX(), event.getY());
			// getHeight() / 2 uses integer division, so a 41 px tall view splits at 20; only
			// ACTION_DOWN changes the value, so holding a finger down does not repeat the step.
			if (touchPoint.y < this.getHeight() / 2) {
				increment();
			} else {
				decrement();
			}
			handled = true;
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}

		return handled;
	}

}
