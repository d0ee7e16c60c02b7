package formula;

/// <summary>
/// Holds an index, a row and column range and a flag.
/// </summary>
final class PlotBoundsRecord extends DocumentLayoutHelper
{
	
	public PlotBoundsRecord()
	{
	}
	@Override
	public final void onReleased()
	{
	}
	/// <summary>
	/// Determines whether this instance contains range. 
	/// </summary>
	/// <param name="firstRow">The first row.</param>
	/// <param name="firstCol">The first column.</param>
	/// <param name="lastRow">The last row.</param>
	/// <param name="lastCol">The last column.</param>
	/// <returns><c>true</c> if contains range, otherwise; <c>false.</c></returns>
	public final boolean containsRange(char firstRow, char firstCol, char lastRow, char lastCol)
	{
		// Bounds are inclusive and compared as unsigned chars. With rows 2 to 5, rows 2 to 5 are
		// contained and rows 1 to 5 are not.
		return ((this.minRow <= firstRow) && (lastRow <= this.maxRow) && (this.minCol <= firstCol) && (lastCol <= this.maxCol)) ? true : false;
	}
	
	/**
	 * All bounds start at 0, so a fresh record contains only the single cell 0,0.
	 */
	private char maxCol = (char)(0x00);
	private char maxRow = (char)(0x00);
	private char minCol = (char)(0x00);
	private char minRow = (char)(0x00);
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean dirty = false;
	/// <summary>
	/// The index
	/// </summary>
	private int index = 0;
	/// <summary>
	/// Gets the index.
	/// </summary>
	public final int getIndex()
	{
		return this.index;
	}	
	/// <summary>
	/// Sets the max row.
	/// </summary>
	public final void setMaxRow(char value)
	{
		// The setters do not check order; if a min is above its max, no range is contained.
		this.maxRow = value;
	}	
	/// <summary>
	/// Sets the max column.
	/// </summary>
	public final void setMaxCol(char value)
	{
		this.maxCol = value;
	}
	/// <summary>
	/// Sets the min row.
	/// </summary>
	public final void setMinRow(char value)
	{
		this.minRow = value;
	}	
	/// <summary>
	/// Sets the min column.
	/// </summary>
	public final void setMinCol(char value)
	{
		this.minCol = value;
	}
	/// <summary>
	/// Sets the index.
	/// </summary>
	/// <param name="value">The value.</param>
	public final void setIndex(int value)
	{
		this.index = value;
	}
	public final void setDirty(boolean value)
	{
		this.dirty = value;
	}
	public final boolean isDirty()
	{
		return dirty;
	}
	
}
