/*
 * Pairs a range container with a stripe size and a table style element type, which default to 1
 * and the whole table. The constructor keeps the given range reference as it is, and onReleased
 * releases it once and then nulls it.
 */
package formula;

final class StripeRange extends DocumentLayoutHelper
{

	private ShapeHolderContainer range = null;

	public final ShapeHolderContainer getRange()
	{
		return range;
	}

	private int size = 1;

	public final int getSize()
	{
		return size;
	}

	private TableStyleElement type = TableStyleElement._tst_wholeTable;

	public final TableStyleElement getType()
	{
		return type;
	}

	/**
	 * Initializes a new instance of the StripeRange class.
	 * 
	 */
	public StripeRange(ShapeHolderContainer range, int size,
			TableStyleElement type)
	{
		super();

		this.range = range;
		this.size = size;
		this.type = type;
	}

	@Override
	public final void onReleased()
	{
		if (range != null) {
			range.release();
			range = null;
		}
	}

}
