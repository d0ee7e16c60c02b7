/*
 * Holds the seven StringValue cells of one table row, along with its index. The constructor stores
 * each reference as it is given and takes over ownership of it, and onReleased releases each
 * non-null cell once. The index is set at creation and raised only by increment, which
 * Table.insertRow calls on the rows it shifts down.
 */
package formula;

public final class TableRow2 extends DocumentLayoutHelper
{

	private StringValue labelCell;

	public final StringValue getLabelCell()
	{
		return labelCell;
	}

	private StringValue valueCell;

	public final StringValue getValueCell()
	{
		return valueCell;
	}

	private StringValue leftCell;

	public final StringValue getLeftCell()
	{
		return leftCell;
	}

	private StringValue rightCell;

	public final StringValue getRightCell()
	{
		return rightCell;
	}

	private StringValue topCell;

	public final StringValue getTopCell()
	{
		return topCell;
	}

	private StringValue bottomCell;

	public final StringValue getBottomCell()
	{
		return bottomCell;
	}

	private StringValue extraCell;

	public final StringValue getExtraCell()
	{
		return extraCell;
	}

	/**
	 * Initializes a new instance of the TableRow2 class.
	 * 
	 */
	public TableRow2(StringValue labelCell, StringValue valueCell, int index,
			StringValue leftCell, StringValue rightCell, StringValue topCell,
			StringValue bottomCell, StringValue extraCell)
	{
		super();

		// The index is the third constructor parameter, between the value cell and the border
		// cells; Table passes its style argument in as extraCell.
		this.labelCell = labelCell;
		this.valueCell = valueCell;
		this.leftCell = leftCell;
		this.rightCell = rightCell;
		this.topCell = topCell;
		this.bottomCell = bottomCell;
		this.extraCell = extraCell;
		this.index = index;
	}

	/**
	 * Position of this row in the owning Table's row list.
	 */
	public int index = 0;

	@Override
	public final void onReleased()
	{
		if (labelCell != null) {
			labelCell.release();
			labelCell = null;
		}
		if (valueCell != null) {
			valueCell.release();
			valueCell = null;
		}
		if (leftCell != null) {
			leftCell.release();
			leftCell = null;
		}
		if (rightCell != null) {
			rightCell.release();
			rightCell = null;
		}
		if (topCell != null) {
			topCell.release();
			topCell = null;
		}
		if (bottomCell != null) {
			bottomCell.release();
			bottomCell = null;
		}
		if (extraCell != null) {
			extraCell.release();
			extraCell = null;
		}
	}

	public final void increment()
	{
		index++;
	}

}
