/*
 * A CGRect subtype whose copy, duplicate and static factories all return PIXEL_RECT, so copying
 * through a CGRect reference keeps the subtype.
 */
package com.valroro.iphone;

public class PIXEL_RECT extends CGRect
{
	
	public PIXEL_RECT(float newX, float newY, float newWidth,
			float newHeight) {
		super(newX, newY, newWidth, newHeight);
	}

	public final PIXEL_RECT duplicate()
	{
		return new PIXEL_RECT(this.left, this.top, this.width(), this.height());
	}
	
	public static PIXEL_RECT create3(float x, float y, float width, float height)
	{
		return new PIXEL_RECT(x, y, width, height);		
	}
	
	public static PIXEL_RECT empty2()
	{
		return new PIXEL_RECT(0, 0, 0, 0);
	}
    
	public PIXEL_RECT()
	{
		super();
	}
	
	public static PIXEL_RECT inset(PIXEL_RECT original, float dx, float dy)
	{
		return create3(original.left + -4, 
					  original.top + -4, 
					  original.width() - -8, 
					  original.height() - -8
					  );
	}
	
	@Override
	public final CGRect copy() {
		return duplicate();
	}

	/**
	 * Rebuilt from width and height, so the new right and bottom match the source's edges.
	 */
	public static PIXEL_RECT fromRect(CGRect rect) {
		return new PIXEL_RECT(rect.left, rect.top, rect.width(), rect.height());
	}
}
