/*
 * Base for conditional format rules, holding a gradient fill format. Subclasses supply the render
 * style; the base returns null.
 */
package formula;

class FormatRule2 extends Container
{
	private GradientFill format = null;

	public final void setFormat(GradientFill format)
	{
		this.format = format;
	}

	public final GradientFill getFormat()
	{
		return this.format;
	}

	public FormatRule2()
	{
	}

	@Override
	public void onReleased()
	{
		this.format = null;
	}

	public ShapeHolderContainer getRenderStyle()
	{
		return null;
	}
}
