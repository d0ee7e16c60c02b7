/*
 * Produces border sets in three stages: the edges of the starting cell on the first call, then the
 * borders of frames in the owner's cell list, then the borders of the inherited cursor's runs.
 * Each call returns the next non-null set, and null once every stage is exhausted.
 */
package formula;

final class FragmentIterator extends RunCursor
{
	private boolean started2;
	private CellFormat firstRun;
	private ValueList cells = null;
	private int index;

	public FragmentIterator(DayProfile owner, int startTcRow,int startTcCol)
	{
		super(owner.source);
		this.started2 = false;
		this.firstRun = owner.getCellAt(startTcRow, startTcCol, true).ensureChildren();
		this.cells = CurrencyData.newDefault();
		owner.applyBorders(startTcRow, startTcCol, this.cells);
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
	public final BorderSet next2()
	{
		BorderSet style = null;
		// started2 makes sure the starting cell is offered only once, even when its edges are
		// null.
		if (!this.started2)
		{
			this.started2 = true;
			if(this.firstRun != null)
			{
				style = firstRun.getEdges();
			}
		}
		while(style == null && this.index < CurrencyData.sizeOf(this.cells))
		{
			RunSpan obj = CurrencyData.itemAt(
						this.cells, this.index++);
			FrameProps run = obj.getFrame();
			if(run != null)
			{
				style = run.getBorders();
			}
		}
		while (style == null)
		{
			FrameProps run = this.next();
			if(run == null)
			{
				break;
			}
			style = run.getBorders();
		}
		return style;
	}
}
