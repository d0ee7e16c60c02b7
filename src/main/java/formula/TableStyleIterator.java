/*
 * Walks the cell list the owner fills for a position and returns the shading node of each entry
 * whose cell has one. colStyle and rowStyle record whether that entry belongs to a row-kind or a
 * column-kind table region.
 */
package formula;

final class TableStyleIterator extends DocumentLayoutHelper
{
	private ValueList cells = null;
	private int index;

	/**
	 * Both flags describe the last non-null result, and a call that returns null leaves them
	 * unchanged.
	 */
	public boolean colStyle = false;
	public boolean rowStyle = false;

	public TableStyleIterator(DayProfile owner, int vtc, int vxc)
	{
		super();
		this.cells = CurrencyData.newDefault();
		owner.applyBorders(vtc, vxc, this.cells);
		this.index = 0;
		this.colStyle = false;
		this.rowStyle = false;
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

	public final PairedNodeV2 next()
	{
		PairedNodeV2 result = null;
		while(this.index < CurrencyData.sizeOf(this.cells))
		{
			RunSpan obj = (RunSpan)CurrencyData.itemAt(
					      this.cells, this.index++);
			CellFormat c = obj.getCell();
			if(c != null)
			{
				result = c.getShading();
				if(result != null)
				{
					this.colStyle = false;
					this.rowStyle = false;
					// Kinds outside the eight listed below leave both flags false.
					switch(obj.getOwner())
					{
					case   _dtcf_first_row:
					case   _dtcf_last_row:
					case   _dtcf_even_h_band:
					case   _dtcf_odd_h_band:
						this.rowStyle = true;
						break;
					case   _dtcf_first_col:
					case   _dtcf_last_col:
					case   _dtcf_even_v_band:
					case   _dtcf_odd_v_band:
						this.colStyle = true;
						break;
					}
					break;
				}
			}
		}
		return result;
	}
}
