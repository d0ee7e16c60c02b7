package formula;

/**
 * The cell-format counterpart of CellIterator: next3 gives, in turn, the formats of the cell's
 * conditional parts (from DayProfile.applyBorders) and then the cell formats of the table style
 * chain, so a caller reads a property from the first format that sets it.
 */
final class CellIterator2 extends RunCursor
{
	private ValueList cells = null;
	private int index;

	public CellIterator2(DayProfile owner, int rowIndex, int colIndex)
	{
		super(owner.source);
		// As in CellIterator, the chain starts after the table's own frame.
		this.started = true;
		this.cells = CurrencyData.newDefault();
		owner.applyBorders(rowIndex, colIndex, this.cells);
		this.index = 0;
	}

	@Override
	public final void onReleased()
	{
		CurrencyData.releaseList(this.cells);
		if (this.cells != null)
		{
			this.cells.release();
			this.cells = null;
		}
	}

	/** The next cell format, or null at the end of the chain. */
	public final CellFormat next3()
	{
		while (this.index < CurrencyData.sizeOf(this.cells))
		{
			RunSpan span = CurrencyData.itemAt(this.cells, this.index++);
			CellFormat format = span.getCell();
			if (format != null)
			{
				return format;
			}
		}
		while (true)
		{
			FrameProps run = super.next();
			if (run == null)
			{
				return null;
			}
			TextStyleState state = run.getStyle();
			if (state != null && state.getTabStops() != null)
			{
				return state.getTabStops();
			}
		}
	}
}
