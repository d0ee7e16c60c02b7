/*
 * Models a styled table: nine border, fill and cell StringValue settings, four formatting flags, a
 * shared TableStyle and an ordered list of TableRow2 rows. Each setter releases the previous value
 * before it stores what CurrencyData.copyStringOrDefault returns, and onReleased releases
 * everything the table holds. Each row keeps an index equal to its list position, which addRow and
 * insertRow maintain. Range bounds and fill limits are parsed from the right border and inner
 * settings the first time a layout getter runs, and are cached after that.
 */
package formula;

public final class Table extends DocumentLayoutHelper
{

	private StringValue topBorder;

	/**
	 * The old value is released before it is replaced so its reference is not lost unreleased;
	 * every StringValue setter below follows the same pattern.
	 */
	public final void setTopBorder(StringValue value)
	{
		if (this.topBorder != null) {
			this.topBorder.release();
			this.topBorder = null;
		}
		this.topBorder = CurrencyData.copyStringOrDefault(value, true,
				TriBool._invalid_bool);
	}

	public final StringValue getBottomBorder()
	{
		return this.bottomBorder;
	}

	private StringValue bottomBorder;

	public final void setBottomBorder(StringValue value)
	{
		if (bottomBorder != null) {
			bottomBorder.release();
			bottomBorder = null;
		}
		bottomBorder = CurrencyData.copyStringOrDefault(value, true,
				TriBool._invalid_bool);
	}

	private StringValue leftBorder;

	public final void setLeftBorder(StringValue value)
	{
		if (leftBorder != null) {
			leftBorder.release();
			leftBorder = null;
		}
		leftBorder = CurrencyData.copyStringOrDefault(value, true,
				TriBool._invalid_bool);
	}

	private StringValue rightBorder;

	public final void setRightBorder(StringValue value)
	{
		if (rightBorder != null) {
			rightBorder.release();
			rightBorder = null;
		}
		rightBorder = CurrencyData.copyStringOrDefault(value, true,
				TriBool._invalid_bool);
	}

	private StringValue innerHorizontal;

	public final void setInnerHorizontal(StringValue value)
	{
		if (innerHorizontal != null) {
			innerHorizontal.release();
			innerHorizontal = null;
		}
		innerHorizontal = CurrencyData.copyStringOrDefault(value, true,
				TriBool._invalid_bool);
	}

	private StringValue innerVertical;

	public final void setInnerVertical(StringValue value)
	{
		if (innerVertical != null) {
			innerVertical.release();
			innerVertical = null;
		}
		innerVertical = CurrencyData.copyStringOrDefault(value, true,
				TriBool._invalid_bool);
	}

	private StringValue fillCell;

	public final void setFillCell(StringValue value)
	{
		if (fillCell != null) {
			fillCell.release();
			fillCell = null;
		}
		fillCell = CurrencyData.copyStringOrDefault(value, true, TriBool._invalid_bool);
	}

	private StringValue textCell;

	public final void setTextCell(StringValue value)
	{
		if (textCell != null) {
			textCell.release();
			textCell = null;
		}
		textCell = CurrencyData.copyStringOrDefault(value, true, TriBool._invalid_bool);
	}

	private StringValue numberCell;

	public final void setNumberCell(StringValue value)
	{
		if (numberCell != null) {
			numberCell.release();
			numberCell = null;
		}
		numberCell = CurrencyData.copyStringOrDefault(value, true, TriBool._invalid_bool);
	}

	private boolean autoFit;

	public final void setAutoFit(boolean value)
	{
		autoFit = value;
	}

	public final boolean isAutoFit()
	{
		return autoFit;
	}

	private boolean wrapText;

	public final void setWrapText(boolean value)
	{
		wrapText = value;
	}

	public final boolean isWrapText()
	{
		return wrapText;
	}

	private boolean bold;

	public final void setBold(boolean value)
	{
		bold = value;
	}

	public final boolean isBold()
	{
		return bold;
	}

	private boolean italic;

	public final void setItalic(boolean value)
	{
		italic = value;
	}

	public final boolean isItalic()
	{
		return italic;
	}

	/**
	 * Initializes a new instance of the Table class.
	 * 
	 */
	public Table(TableStyle _style)
	{
		super();

		// A supplied style is retained because onReleased releases it later; with no style, a new
		// one with a null background is created and owned by the table.
		if (_style != null) {
			style = ((_style == null) ? null : ((TableStyle) (_style
					.retain())));
		} else {
			style = new TableStyle((StringValue) null);
		}
		topBorder = null;
		bottomBorder = null;
		leftBorder = null;
		rightBorder = null;
		innerHorizontal = null;
		innerVertical = null;
		fillCell = null;
		textCell = null;
		numberCell = null;
		autoFit = false;
		wrapText = false;
		bold = false;
		italic = false;
		content = CurrencyData.newDefault();
		layoutComputed = false;
		firstRow = 0;
		firstColumn = 0;
		lastRow = 0;
		lastColumn = 0;
		fillStart = 0;
		fillEnd = 0;
	}

	/**
	 * Rows as TableRow2 items; each row's index matches its position in this list.
	 */
	public ValueList content;

	@Override
	public final void onReleased()
	{
		if (style != null) {
			style.release();
			style = null;
		}
		if (topBorder != null) {
			topBorder.release();
			topBorder = null;
		}
		if (bottomBorder != null) {
			bottomBorder.release();
			bottomBorder = null;
		}
		if (leftBorder != null) {
			leftBorder.release();
			leftBorder = null;
		}
		if (rightBorder != null) {
			rightBorder.release();
			rightBorder = null;
		}
		if (innerHorizontal != null) {
			innerHorizontal.release();
			innerHorizontal = null;
		}
		if (innerVertical != null) {
			innerVertical.release();
			innerVertical = null;
		}
		if (fillCell != null) {
			fillCell.release();
			fillCell = null;
		}
		if (textCell != null) {
			textCell.release();
			textCell = null;
		}
		if (numberCell != null) {
			numberCell.release();
			numberCell = null;
		}
		// Releases the rows themselves before the list that holds them.
		CurrencyData.releaseItems(content);
		if (content != null) {
			content.release();
			content = null;
		}
	}

	public final void addRow(StringValue labelCell, StringValue valueCell,
			StringValue leftBorder, StringValue rightBorder,
			StringValue topBorder, StringValue bottomBorder, StringValue style)
	{
		// The new row's index is the current row count, so it matches its position at the end of
		// the list.
		int rowIndex = CurrencyData.sizeOf(content);
		TableRow2 _tmp = new TableRow2(labelCell, valueCell,
				rowIndex, leftBorder, rightBorder, topBorder, bottomBorder,
				style);
		CurrencyData.addItem(content, _tmp, false);
	}

	public final void insertRow(int row, StringValue labelCell,
			StringValue valueCell, StringValue leftBorder,
			StringValue rightBorder, StringValue topBorder,
			StringValue bottomBorder, StringValue style)
	{
		int l = CurrencyData.sizeOf(content);
		// A row can be inserted at any position from 0 up to the current count; a larger value
		// does nothing.
		if (row <= l) {
			TableRow2 _tmp = new TableRow2(labelCell,
					valueCell, row, leftBorder, rightBorder, topBorder,
					bottomBorder, style);

			CurrencyData.insertItem(content, _tmp, row, false);
			// Raises by one the index of every row after the inserted one. Example: with 3 rows,
			// inserting at 1 gives 4 rows, and positions 2 and 3 now hold the old rows 1 and 2,
			// whose indexes become 2 and 3.
			int x = row + 1;
			while (x <= l) {
				((TableRow2) CurrencyData.getItem(content, x)).increment();
				x++;
			}
		}
	}

	/**
	 * Returns the first row whose value cell matches valueCell under
	 * CurrencyData.equalsIgnoreCase3, or null when no row matches or the table is empty.
	 */
	public final TableRow2 findRow(StringValue valueCell)
	{
		TableRow2 result = null;
		int l = CurrencyData.countItems(content);
		for (int i = 0; i < l; i++) {
			TableRow2 row = (TableRow2) CurrencyData.getItem(content, i);
			if (CurrencyData.equalsIgnoreCase3(row.getValueCell(), valueCell)) {
				result = row;
				break;
			}

		}

		return result;
	}

	/**
	 * Set once computeLayout has run; the setters never clear it, so the cached bounds stay fixed
	 * after the first layout getter call.
	 */
	private boolean layoutComputed;

	// Parses the range and fill settings once, on first access.
	private void computeLayout()
	{
		if ((!layoutComputed)) {
			// With an empty right border nothing is parsed, and all six layout values stay 0.
			if ((!CurrencyData.isLengthZero(rightBorder))) {
				IntHolder2 firstColumnHolder = new IntHolder2(0);
				IntHolder2 firstRowHolder = new IntHolder2(0);
				IntHolder2 lastColumnHolder = new IntHolder2(0);
				IntHolder2 lastRowHolder = new IntHolder2(0);

				// The bounds are copied only when parsing succeeds; if it fails they stay 0, but
				// the fill limits are still read.
				if (ColorUtil.parseRangeBounds(rightBorder,
						firstColumnHolder, firstRowHolder, lastColumnHolder,
						lastRowHolder)) {
					firstRow = firstRowHolder.value;
					lastRow = lastRowHolder.value;
					firstColumn = firstColumnHolder.value;
					lastColumn = lastColumnHolder.value;
				}
				// When its setting is empty, fillStart defaults to 1 and fillEnd to 0; otherwise
				// each one takes the toInt value of its setting.
				fillStart = ((!CurrencyData
						.isLengthZero(innerHorizontal)) ? innerHorizontal
						.toInt() : 1);
				fillEnd = ((!CurrencyData
						.isLengthZero(innerVertical)) ? innerVertical
						.toInt() : 0);
			}
			layoutComputed = true;
		}
	}

	/**
	 * These public fields can also be read directly, but only the getters run computeLayout first.
	 */
	public int firstRow = 0;

	public final int getFirstRow()
	{
		computeLayout();
		return firstRow;
	}

	public int firstColumn = 0;

	public final int getFirstColumn()
	{
		computeLayout();
		return firstColumn;
	}

	public int lastRow = 0;

	public final int getLastRow()
	{
		computeLayout();
		return lastRow;
	}

	public int lastColumn = 0;

	public final int getLastColumn()
	{
		computeLayout();
		return lastColumn;
	}

	private int fillStart = 0;

	public final int getFillStart()
	{
		computeLayout();
		return fillStart;
	}

	private int fillEnd = 0;

	public final int getFillEnd()
	{
		computeLayout();
		return fillEnd;
	}

	private TableStyle style = null;

	public final TableStyle getStyle()
	{
		computeLayout();
		return style;
	}

}
