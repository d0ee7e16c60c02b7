/*
 * Shows one colour as a filled rectangle, except 0x00FFFFFF, which is drawn as a red diagonal line
 * instead. A partly transparent colour gets a grey checkerboard underneath when component text is
 * off. When showComponents is on, the red, green and blue values are written in the inverse
 * colour. ColorSpectrumPage turns showComponents on and calls setColor.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valroro.o2.api.R;

import formula.ImageUtils;

public class ColorSwatchView extends View {
	public boolean showComponents = false;

    public ColorSwatchView(Context c, AttributeSet a) {
        super(c, a);
    }

	int color = 0xFFFFFFFF;
	
	/**
	 * Read from resources during field initialisation, which runs after the View constructor has
	 * set the context.
	 */
	private final String
		prefixRed = getResources().getString(R.string.o2__color_swatch_prefix_R),
		prefixGreen = getResources().getString(R.string.o2__color_swatch_prefix_G),
		prefixBlue = getResources().getString(R.string.o2__color_swatch_prefix_B);

	public final void setColor (int c) {
		this.color = c;
		invalidate();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		this.setBackgroundColor(0xFFFFFFFF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paime = ImageUtils.obtainTextPaint();

		// The expression groups as (col + (row & 1)) & 1, so cells where row + column is odd turn
		// grey: row 1, column 0 is grey. Both cell sides use the width, divided as integers.
		if (!showComponents && color != 0x00FFFFFF && Color.alpha(color) != 0xFF) {
			float w =  getWidth() / 4;
			float h = getWidth() / 4;
			paime.setColor(0xFFC0C0C0);
		
			for(int row = 0; row < 4; row++) {
				for (int col = 0; col < 4; col++) {
					if ((col+(row&1)&1) == 1)
						canvas.drawRect(col*w, row*h, (col+1)*w, (row+1)*h, paime);
				}
			}
		}	
		
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		
		if (color != 0x00FFFFFF) {
			paime.setColor(color);
			paime.setStyle(Paint.Style.FILL_AND_STROKE);
			
			canvas.drawRect(0, 0, getWidth(), getHeight(), paime);
		} else {
			paime.setColor(0xFFFF0000);
			paime.setStrokeWidth(4);
			paime.setAntiAlias(true);
			
			canvas.drawLine(0, getHeight(), getWidth(), 0, paime);
			
			// After the 0x00FFFFFF case, component text stays off until a caller turns it on
			// again.
			showComponents = false;
		}

		if (showComponents) {
			// Each channel is inverted for contrast: (200, 50, 0) gives text in (55, 205, 255).
			int comp = Color.rgb(255-r, 255-g, 255-b);
			int y = (getHeight() + 40) / 2;
	
			paime.setColor(comp);
			paime.setTextSize(40);
			
			canvas.drawText(prefixRed + r, 20, y, paime);
			canvas.drawText(prefixGreen + g, (getWidth() / 2) - 52, y, paime);
			canvas.drawText(prefixBlue + b, getWidth() - 130, y, paime);
		}
	}
}
