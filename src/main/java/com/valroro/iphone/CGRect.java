/*
 * A RectF built from an origin and a size rather than from edges. It adds static edge getters that
 * return 0 for a null rectangle, plus copy, inset and point-containment helpers.
 */
package com.valroro.iphone;

import android.graphics.RectF;

public class CGRect extends RectF
{
	public static CGRect create(float x, float y, float width, float height) {
		return new CGRect(x, y, width, height);		
	}
	
	public static float getRight(RectF r){
		if (r!=null)
			return r.right;
		else
			return 0;
	}

	public CGRect copy(){
		return new CGRect(this.left, this.top, this.width(), this.height());
	}
	
	public static float getLeft(RectF r){
		if (r!=null)
			return r.left;
		else
			return 0;
	}
	
	public static float getBottom(RectF r){
		if (r!=null)
			return r.bottom;
		else
			return 0;
	}
	
	public static float getTop(RectF r){
		if (r!=null)
			return r.top;
		else
			return 0;
	}
    
	public static CGRect empty(){
		return CGRect.create(0, 0, 0, 0);
	}
	
    
	public CGRect() {
		super();
	}
    
	/**
	 * The size becomes edges: (10, 20, 30, 40) gives left 10, top 20, right 40 and bottom 60.
	 */
	public CGRect(float newX, float newY, float newWidth, float newHeight) {
		super(newX, newY, newX + newWidth, newY + newHeight);
	}

	public CGRect(RectF oldRect) {
		super(oldRect.left, oldRect.top, oldRect.right, oldRect.bottom);
	}

	/**
	 * Each edge moves inward by dx or dy, so (0, 0, 100, 50) with dx 10 and dy 5 gives left 10,
	 * top 5, width 80 and height 40. Negative values grow the rectangle.
	 */
	public static CGRect inset(CGRect original, float dx, float dy)
	{
		return create(original.left + dx, 
					  original.top + dy, 
					  original.width() - dx*2, 
					  original.height() - dy*2
					  );
	}
	
	/**
	 * Half-open test: a point on the left or top edge is inside, but one on the right or bottom
	 * edge is not.
	 */
	public static boolean contains(CGRect r, CGPoint p)
	{
		return (
			p.x >= r.left && p.x < r.right 
			&&
			p.y >= r.top && p.y < r.bottom
		);			
	}
	
}
