/*
 * Yields paragraph elements for a column: the format of each cell-list entry that has one, in list
 * order, followed once by a copy of the column's own block. After that it returns null.
 */
package formula;

final class ElementStream extends ShapeStyleResolver
{
	private Column document = null;
	private boolean fallbackDone;
	private ValueList cells = null;
	private int index;

	/**
	 * Constructor for the <code>DocumentElementProvider</code> iterator
	 */
	public ElementStream(DocumentElementProvider parent, boolean forward,
							Column document)
	{
		super(parent, forward);
		this.document = document;
		this.fallbackDone = false;
		this.cells = CurrencyData.newDefault();
		this.index = 0;
		// A null column leaves the list empty, and the fallback below also yields null, so the
		// stream produces nothing.
		if(document != null)
		{
			DayProfile zeta = document.getSheet();
			if(zeta != null)
			{
				zeta.applyBorders(document.getPosition(), document.startIndex, this.cells);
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
	/**
	 * Get the next element
	 *
	 * @return an <code>Paragraph2</code>
	 */
	@Override
	public final Paragraph2 resolveStyle()
	{
		Paragraph2 result = null;
		// The index moves past each entry even when it has no format, so the next call resumes
		// after it.
		while(this.index < CurrencyData.sizeOf(this.cells))
		{
			RunSpan obj = CurrencyData.itemAt(
						  this.cells, this.index++);
			result = obj.getFmt();
			if(result != null)
			{
				break;
			}
		}
		// then, once, the column's own block
		if(result == null && !this.fallbackDone)
		{
			// The flag is set before the null check, so a missing column still counts as used and
			// is not retried.
			this.fallbackDone = true;
			if(this.document != null)
			{
				result = document.copyBlock();
			}
		}
		return result;
	}
}
