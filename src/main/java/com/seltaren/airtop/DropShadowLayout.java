/*
 * A LinearLayout that paints a light grey rectangle with a black shadow under its children.
 */
package com.seltaren.airtop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DropShadowLayout extends LinearLayout {

	public DropShadowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw by default, so without this the rectangle would never be painted.
		this.setWillNotDraw(false); 
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		// draw a light rectangle with a black shadow around it
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShadowLayer(10f,0,0,Color.BLACK);
		paint.setColor(0xFFDDDDDD);
		canvas.drawColor(Color.TRANSPARENT);
		// For a 200 by 100 view, the rectangle runs from (10,10) to (180,80).
		canvas.drawRect(10,10,this.getRight()-this.getLeft()-20,this.getBottom()-this.getTop()-20,paint);
		
		super.onDraw(canvas);
	}

}
