/*
 * A CGRect subtype made from x, y, width and height; create2 is its static factory.
 */
package com.valroro.iphone;

public class LOGICAL_RECT extends CGRect
{
	
	public static LOGICAL_RECT create2(float x, float y, float width, float height)
	{
		return new LOGICAL_RECT ( x,  y, width, height);
				
	}
	
	public LOGICAL_RECT(float newX, float newY, float newWidth,
			float heightf) {
		super(newX, newY, newWidth, heightf);
	}

}
