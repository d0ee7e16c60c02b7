/*
 * Paints hues left to right, covers them with white fading out toward the middle and black fading
 * in below it, then draws a crosshair at markerX and markerY, which ColorSpectrumPage sets from
 * hue and lightness and then invalidates.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.valroro.iphone.CGRect;

import formula.ImageUtils;

public class ColorSpectrumView extends SelectionPickerViewBase {

	public ColorSpectrumView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Pixel position in this view; both start at 0 until the page places them.
	 */
	public float markerX = 0, markerY = 0;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paime = ImageUtils.obtainTextPaint();
		paime.setShader(new LinearGradient(0,0, getWidth(), 0, new int[] {
				Color.rgb(255, 0, 0),
				Color.rgb(255, 255, 0),
				Color.rgb(0, 255, 0),
				Color.rgb(0, 255, 255),
				Color.rgb(0, 0, 255),
				Color.rgb(255, 0, 255),
				Color.rgb(255, 0, 0)
		}, null, Shader.TileMode.CLAMP));
		canvas.drawRect(0,0,getWidth(),getHeight(),paime);
		
		paime.setShader(null);
		// Opaque white at the top fades to clear at half height; the repeated 0.5 stop switches
		// the base from white to black, which then turns opaque at the bottom, so the middle row
		// shows pure hues.
		paime.setShader(new LinearGradient(0,0, 0, getHeight(), new int[] {
				0xFFFFFFFF,
				0x00FFFFFF,
				0x00000000,
				0xFF000000

		}, new float[] {
				0,0.5f,0.5f,1
		}, Shader.TileMode.CLAMP));
		canvas.drawRect(0,0,getWidth(),getHeight(),paime);
		paime.setShader(null);
		
		paime.setColor(Color.WHITE);
		paime.setStyle(Paint.Style.FILL);

		// Each bar is painted twice, filled white and then outlined in black, so the crosshair
		// stays visible over both light and dark parts of the spectrum.
		canvas.drawRect(CGRect.create(0, markerY - 2, markerX - 20, 4), paime);
		canvas.drawRect(CGRect.create(markerX - 2,0, 4, markerY - 20), paime);
		canvas.drawRect(CGRect.create(markerX + 20, markerY - 2, getWidth() - (markerX + 20), 4), paime);
		canvas.drawRect(CGRect.create(markerX - 2, markerY + 20, 4, getHeight() - (markerY + 20)), paime);
		
		paime.setColor(Color.BLACK);
		paime.setStrokeWidth(1);
		paime.setStyle(Paint.Style.STROKE);
		
		canvas.drawRect(CGRect.create(0, markerY - 2, markerX - 20, 4), paime);
		canvas.drawRect(CGRect.create(markerX - 2,0, 4, markerY - 20), paime);
		canvas.drawRect(CGRect.create(markerX + 20, markerY - 2, getWidth() - (markerX + 20), 4), paime);
		canvas.drawRect(CGRect.create(markerX - 2, markerY + 20, 4, getHeight() - (markerY + 20)), paime);
	}
}
