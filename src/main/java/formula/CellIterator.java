/*
 * Walks the cell list the owning profile fills and then the runs of the inherited cursor,
 * returning margins styles one per call. The index is kept between calls, so each call resumes
 * where the last one stopped, and null means both sources are exhausted.
 */
package formula;

final class CellIterator extends RunCursor
{
	private ValueList cells = null;
	private int index;
	public CellIterator(DayProfile owner, int vtc, int vxc)
	{
		super(owner.source);
		this.started = true;
		this.cells = CurrencyData.newDefault();
		owner.applyBorders(vtc, vxc, this.cells);
		this.index = 0;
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

	public final ParagraphStyle nextResult()
	{
		ParagraphStyle result = null;
		// List entries with no cell, or whose cell has no margins, are skipped.
		while(this.index < CurrencyData.sizeOf(this.cells))
		{
			RunSpan mem = CurrencyData.itemAt(
					   this.cells, this.index++);
			CellFormat obj = mem.getCell();
			if(obj != null)
			{
				result = obj.getMargins();
				if(result != null)
				{
					break;
				}
			}

		}
		while (result == null)
		{
			FrameProps run = super.next();
			if(run == null)
			{
				break;
			}
			result = run.getShading();
			// A non-null shading ends the loop, because continue re-tests result == null; the
			// style's tab stops are used only when shading is absent.
			if (result != null)
			{
				continue;
			}
			TextStyleState obj = run.getStyle();
			if (obj != null)
			{
				CellFormat tag = obj.getTabStops();
				if (tag != null)
				{
					result = tag.getMargins();
				}
			}
		}
		return result;
	}
}
