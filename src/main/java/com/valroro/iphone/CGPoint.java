/*
 * A float point with a static factory and toPoint, which truncates toward zero: (2.7, -1.5)
 * becomes (2, -1).
 */
package com.valroro.iphone;

import android.graphics.Point;
import android.graphics.PointF;

public class CGPoint extends PointF
{
	public static CGPoint create(float x, float y) {
		return new CGPoint(x, y);
	}
    
	public CGPoint(float newX, float newY) {
		super(newX, newY);
	}

	public final Point toPoint(){
		return new Point((int)this.x, (int)this.y);
	}
}
