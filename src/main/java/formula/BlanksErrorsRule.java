/*
 * Stores the style for a blanks or errors rule. update does nothing because the evaluator from
 * createChild reads each cell directly.
 */
package formula;

final class BlanksErrorsRule extends FormatRule2
{
	private ItemHolder2 style = null;

	public final void setStyle(ItemHolder2 style)
	{
		this.style = style;
	}

	public BlanksErrorsRule()
	{
	}

	@Override
	public final void onReleased()
	{
		this.style = null;
	}

	@Override
	public final void update(SheetModel sheet, int col, int row, boolean flag)
	{
	}

	@Override
	public final ShapeHolderContainer getRenderStyle()
	{
		// setStyle must have been called before this.
		return this.style.getTarget();
	}

	@Override
	public final ChildNode createChild()
	{
		this.child = new BlanksErrorsEvaluator(this);
		return this.child;
	}
}
