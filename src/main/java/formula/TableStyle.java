/*
 * Holds a table style: a background string, a list of stripe ranges and the sizes of the four row
 * and column stripes, each 1 by default. addStripe records a stripe's size when its type is one of
 * those four, and it adds every stripe to the list. sortStripes then orders that list by
 * descending style element index. onReleased releases the background, then each stripe, then the
 * list.
 */
package formula;

final class TableStyle extends DocumentLayoutHelper
{

	private StringValue background = null;

	public final StringValue getBackground()
	{
		return background;
	}

	private ValueList cells = null;

	public final ArgList getCells()
	{
		return cells;
	}

	private int firstRowStripe = 1;

	public final int getFirstRowStripe()
	{
		return firstRowStripe;
	}

	private int secondRowStripe = 1;

	public final int getSecondRowStripe()
	{
		return secondRowStripe;
	}

	private int firstColumnStripe = 1;

	public final int getFirstColumnStripe()
	{
		return firstColumnStripe;
	}

	private int secondColumnStripe = 1;

	public final int getSecondColumnStripe()
	{
		return secondColumnStripe;
	}

	/**
	 * Initializes a new instance of the TableStyle class.
	 * 
	 */
	public TableStyle(StringValue background)
	{
		super();

		this.background = background;
		cells = CurrencyData.newDefault();
		firstRowStripe = 1;
		secondRowStripe = 1;
		firstColumnStripe = 1;
		secondColumnStripe = 1;
	}

	@Override
	public final void onReleased()
	{
		if (background != null) {
			background.release();
			background = null;
		}
		CurrencyData.releaseItems(cells);
		if (cells != null) {
			cells.release();
			cells = null;
		}
	}

	public final void addStripe(StripeRange stripe)
	{
		TableStyleElement type = stripe.getType();
		int size = stripe.getSize();
		// A later stripe of the same type overwrites the earlier size, but both stripes stay in
		// the list.
		if (type == TableStyleElement._tst_firstRowStripe) {
			firstRowStripe = size;
		} else
			if (type == TableStyleElement._tst_secondRowStripe) {
				secondRowStripe = size;
			} else
				if (type == TableStyleElement._tst_firstColumnStripe) {
					firstColumnStripe = size;
				} else
					if (type == TableStyleElement._tst_secondColumnStripe) {
						secondColumnStripe = size;
					}
		CurrencyData.addItem(cells, stripe, false);
	}

	public final void sortStripes()
	{
		StripeComparator _tmp = new StripeComparator();
		CurrencyData.sort(cells, _tmp);
		// The comparator is needed only for the sort, so it is released right after it.
		_tmp.release();
	}

}
