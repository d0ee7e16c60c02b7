/*
 * Holds a width style with a width and a height, and copies all three fields into another
 * instance.
 */
package formula;

public final class LayoutMetrics extends DocumentLayoutHelper
{
	private int style;
	private double width;
	private double height;

	public void setStyle(int v) { style = v; }
	public int getStyle() { return style; }
	public void setWidth(double v) { width = v; }
	public double getWidth() { return width; }
	public void setHeight(double v) { height = v; }
	public double getHeight() { return height; }

	/**
	 * Starts with no width type (nil) and zero width and height.
	 */
	public LayoutMetrics()
	{
		style = WidthUnit.NIL;
		width = 0;
		height = 0;
	}

	@Override
	public final void onReleased()
	{
	}

/**
 * Writes into an instance the caller already owns instead of allocating one. dest must not be
 * null, and its previous values are overwritten.
 */
public void copyInto(LayoutMetrics dest)
{
	dest.style = style;
	dest.width = width;
	dest.height = height;
}
}
