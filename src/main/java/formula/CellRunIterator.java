/*
 * Produces character styles for a column: first the styles of the cell-list entries the sheet
 * supplies, then, a single time, a copy of the column's own format. After that, every call returns
 * null.
 */
package formula;

final class CellRunIterator extends CellStyleResolver
{
	private Column source = null;
	private boolean fallbackDone;
	private ValueList cells = null;
	private int index;

	public CellRunIterator(CellRunProvider parent, Column source,
			boolean a, boolean b)
	{
		super(parent, a, b);
		this.source = source;
		this.fallbackDone = false;
		this.cells = CurrencyData.newDefault();
		this.index = 0;
		// Without a parent or a sheet the list stays empty, so only the column's own format is
		// produced.
		if((TableRow3)source.parent != null)
		{
			DayProfile rt = source.getSheet();
			if(rt != null)
			{
				rt.applyBorders(source.getPosition(), source.startIndex, this.cells);
			}
		}
	}
	@Override
	public final void onReleased()
	{
		CurrencyData.releaseList(this.cells);
		if(this.cells != null)
		{
			this.cells.release();
			this.cells = null;
		}
	}
	@Override
	public final CharStyle resolveRef(FlagHolder ref)
	{
		CharStyle result = null;
		// The flag is cleared on every call, whether or not a style is found.
		ref.enabled = false;
		while(this.index < CurrencyData.sizeOf(this.cells))
		{
			RunSpan mem = CurrencyData.itemAt(
						         this.cells, this.index++);
			result = mem.getStyle();

			if(result != null)
			{
				break;
			}
		}
		// The fallback runs only after the list is used up, and the flag stops it from running
		// twice.
		if(result == null && !this.fallbackDone)
		{
			this.fallbackDone = true;
			if(this.source != null)
			{
				result = source.copyFormat();
			}
		}
		return result;
	}
}
