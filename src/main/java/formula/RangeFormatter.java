/*
 * Connects a SheetModel, and the TableStyleManager that lists its tables, to selection-based
 * editing. It reads and writes cell text, formulas, formatting and borders, and it checks or
 * performs copies, moves, clears, deletes and inserts. Most methods branch the same way on a
 * Selection. When rowSelected is set they act on whole rows. When colSelected is set they act on
 * whole columns. Otherwise they act on a block that starts at (col,row) and spans colExtent by
 * rowExtent, and many of them have a separate single-cell case. The structural methods take an
 * apply flag: false only asks the sheet for a permission int, and true performs the edit. The
 * sheet field must be set before most calls, because they use it without a null check.
 */
package formula;

public final class RangeFormatter {
	/**
	 * Lower bound for getPreferredWidth. When copyRange pastes a single cell onto whole rows, it
	 * also sets the destination column extent to this value minus one.
	 */
	public static int defaultWidth = 78;
	/**
	 * Lower bound for getPreferredHeight. When copyRange pastes a single cell onto whole columns,
	 * it also sets the destination row extent to this value minus one.
	 */
	public static int defaultHeight = 999;
	/**
	 * Holds the tables that indexOfNthKind and countKind scan and that setSheet selects from; it
	 * must be non-null before those calls.
	 */
	public TableStyleManager grid;
	public SheetModel sheet = null;

	public final boolean isEditable()
	{
		return sheet.protectionOn;
	}

	/**
	 * Get the index of the nth table of the indicated kind.
	 */
	public final int indexOfNthKind(int n, SheetVisibility kind) {
		// n is zero-based and counts only tables whose visibility equals kind. For example, with
		// kinds [A,B,A], n=1 and kind A give index 2.
		int count = 0;
		int total = CurrencyData.sizeOf(grid.tables);
		for (int i = 0; i < total; i++) {
			if (grid.getTableAt(i).visibility == kind) {
				if (count == n) {
					return i;
				}
				count++;
			}
		}
		// When fewer than n+1 tables match, the table count is returned rather than a negative
		// value. In the [A,B,A] example, n=2 gives 3, so callers must compare the result against
		// the total.
		return total;
	}

	/**
	 * Return the number of tables of the indicated kind.
	 */
	public final int countKind(SheetVisibility kind) {
		// Runs the same scan as indexOfNthKind but does not stop early. countKind(k) is therefore
		// the smallest n for which indexOfNthKind(n,k) returns the total.
		int count = 0;
		int total = CurrencyData.sizeOf(grid.tables);
		for (int i = 0; i < total; i++) {
			if (grid.getTableAt(i).visibility == kind) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Set the sheet object directly.
	 */
	public final void setSheet(SheetModel sheet)
	{
		// The field is assigned first, so later reads through this formatter see the new sheet
		// even while grid is updating its selection.
		this.sheet = sheet;
		// Looks up where this sheet sits in grid's table list and makes that table the selected
		// one.
		grid.selectTable(grid.indexOfTable(sheet));
	}

	/**
	 * Return the text for the indicated cell.
	 */
	public final String getText(int x, int y) {
		// With no sheet the result stays null and falls through to the empty string, so callers
		// get "" instead of null.
		String result = null;
		if (sheet != null)
			result = sheet.getCellValueText(x, y).toString();
		// Covers both the no-sheet case and a null from toString, so getText never returns null.
		if (result == null)
			result = "";
		return result;
	}

	public final int getPreferredWidth() {
		// Adds 200 columns of slack to the sheet's column count, without going below defaultWidth.
		// maxColumnCount 10 gives max(78,210)=210, and with no sheet the result is 78.
		return Math.max(defaultWidth, (sheet != null) ? sheet.maxColumnCount+200 : defaultWidth);
	}

	public final int getPreferredHeight() {
		// Same rule for rows. usedRowCount 500 gives max(999,700)=999, and 900 gives
		// max(999,1100)=1100.
		return Math.max(defaultHeight, (sheet != null) ? sheet.getUsedRowCount()+200 : defaultHeight);
	}

	/**
	 * Return the formula for the indicated cell.
	 */
	public final String getFormula(int x, int y) {
		// Same null handling as getText, but reads the cell's formula text instead of its
		// displayed value.
		String result = null;
		if (sheet != null)
			result = sheet.getCellFormulaText(x, y).toString();
		if (result == null)
			result = "";
		return result;
	}

	/**
	 * Update the text for the cell indicated.
	 */
	public final void setText(int x, int y, String text) {
		// A non-null empty string clears the cell through setRowCells with StripeIndex.fourth
		// instead of storing an empty value. A null text is not treated as empty and goes to
		// setCellValue wrapped in a StringValue.
		if (text != null && text.length() == 0) {
			sheet.setRowCells(x, y, StripeIndex.fourth);
		} else {
			sheet.setCellValue(x, y, new StringValue(text), new CellError());
		}
	}

	/**
	 * True only when the selection reads as present and equals bold; a selection whose read sets
	 * present false never matches either value.
	 */
	public final boolean matchesBold(Selection s, boolean bold)
	{
		FlagHolder match = new FlagHolder();
		boolean current = readBold(s, match);
		return match.enabled && (bold == current);
	}

	public final boolean readBold(Selection s, FlagHolder present)
	{
		// mixture starts true, so the single-cell branch, which makes no range query, reports
		// present as true.
		boolean mixture = true;
		FlagHolder current = new FlagHolder();
		// rowSelected takes precedence over colSelected. The extent decides between a range read
		// and a single-cell read only when neither flag is set.
		if (s.rowSelected) {
			mixture = sheet.getRowsBold(s.row, s.rowExtent, current);
		} else if(s.colSelected) {
			mixture = sheet.getColumnsBold(s.col, s.colExtent, current);
		} else {
			if (s.colExtent >1 || s.rowExtent > 1) {
				// Converts extents to inclusive end coordinates. col 2 with colExtent 3 ends at
				// column 4, and row 5 with rowExtent 1 ends at row 5.
				mixture = sheet.getRangeBold(s.col, s.row, s.col+s.colExtent-1,
					s.row + s.rowExtent-1, current);
			} else {
				current.enabled = sheet.isBold(s.col, s.row);
			}
		}
		// present may be null when the caller needs only the value and not whether the range query
		// returned true.
		if (present != null) {
			present.enabled = mixture;
		}
		return current.enabled;
	}

	public final void writeBold(Selection s, boolean bold) {
		// Writes go through s.toRange() as one CellRange call, without the row, column and
		// single-cell branching the read methods use.
		CellRange range = s.toRange();
		sheet.setRangeBold(range, bold);
	}

	public final boolean matchesItalic(Selection s, boolean italic)
	{
		FlagHolder match = new FlagHolder();
		// Same comparison as matchesBold, using readItalic. It is false whenever the read sets
		// present to false, even if the values agree.
		boolean current = readItalic(s, match);
		return match.enabled && (italic == current);
	}

	public final boolean readUnderline(Selection s, FlagHolder present)
	{
		// Same dispatch as readBold, using the underline queries. isUnderlined covers the
		// single-cell case.
		boolean mixture = true;
		FlagHolder current = new FlagHolder();
		if (s.rowSelected) {
			mixture = sheet.getRowsUnderline(s.row, s.rowExtent, current);
		} else if(s.colSelected) {
			mixture = sheet.getColumnsUnderline(s.col, s.colExtent, current);
		} else {
			if (s.colExtent >1 || s.rowExtent > 1) {
				mixture = sheet.getRangeUnderline(s.col, s.row, s.col+s.colExtent-1,
					s.row + s.rowExtent-1, current);
			} else {
				current.enabled = sheet.isUnderlined(s.col, s.row);
			}
		}
		if (present != null) {
			present.enabled = mixture;
		}
		return current.enabled;
	}

	public final void writeItalic(Selection s, boolean italic) {
		CellRange range = s.toRange();
		sheet.setRangeItalic(range, italic);
	}

	public final boolean matchesUnderline(Selection s, boolean underline)	{
		FlagHolder match = new FlagHolder();
		boolean current = readUnderline(s, match);
		return match.enabled && (underline == current);
	}

	public final boolean readItalic(Selection s, FlagHolder present)
	{
		// Same dispatch as readBold, using the italic queries. isItalic covers the single-cell
		// case.
		boolean mixture = true;
		FlagHolder current = new FlagHolder();
		if (s.rowSelected) {
			mixture = sheet.getRowsItalic(s.row, s.rowExtent, current);
		} else if(s.colSelected) {
			mixture = sheet.getColumnsItalic(s.col, s.colExtent, current);
		} else {
			if (s.colExtent >1 || s.rowExtent > 1) {
				mixture = sheet.getRangeItalic(s.col, s.row, s.col+s.colExtent-1,
					s.row + s.rowExtent-1, current);
			} else {
				current.enabled = sheet.isItalic(s.col, s.row);
			}
		}
		if (present != null) {
			present.enabled = mixture;
		}
		return current.enabled;
	}

	public final void writeUnderline(Selection s, boolean underline) {
		CellRange range = s.toRange();
		sheet.setRangeUnderline(range, underline);
	}

	public final boolean matchesBackgroundColor(Selection s, int color)
	{
		FlagHolder match = new FlagHolder();
		int current = readBackgroundColor(s, match);
		// The color must equal the read value exactly as an int, and the read must report present
		// as true.
		return match.enabled && (color == current);
	}

	public final int readBackgroundColor(Selection s, FlagHolder present)
	{
		boolean mixture = true;
		// 0xffffff is what a row, column or range read returns if the sheet leaves the holder
		// unchanged. The single-cell branch always overwrites it.
		IntHolder2 current = new IntHolder2(0xffffff);
		if (s.rowSelected) {
			mixture = sheet.getRowsBackgroundColor(s.row, s.rowExtent, current);
		} else if(s.colSelected) {
			mixture = sheet.getColumnsBackgroundColor(s.col, s.colExtent, current);
		} else {
			if (s.colExtent >1 || s.rowExtent > 1) {
				mixture = sheet.getRangeBackgroundColor(s.col, s.row, s.col+s.colExtent-1,
					s.row + s.rowExtent-1, current);
			} else {
				current.value = sheet.getBackgroundColor(s.col, s.row);
			}
		}
		if (present != null) {
			present.enabled = mixture;
		}
		return current.value;
	}

	public final void writeBackgroundColor(Selection s, int color) {
		CellRange range = s.toRange();
		sheet.setRangeBackgroundColor(range, color);
	}

	public final boolean matchesForegroundColor(Selection s, int color)
	{
		FlagHolder match = new FlagHolder();
		int current = readForegroundColor(s, match);
		return match.enabled && (color == current);
	}

	public final int readForegroundColor(Selection s, FlagHolder present)
	{
		boolean mixture = true;
		// Seeded with 0xff000000 for the same reason as the background seed. The single-cell
		// branch replaces it with the sheet's value.
		IntHolder2 current = new IntHolder2(0xff000000);
		if (s.rowSelected) {
			mixture = sheet.getRowsForegroundColor(s.row, s.rowExtent, current);
		} else if(s.colSelected) {
			mixture = sheet.getColumnsForegroundColor(s.col, s.colExtent, current);
		} else {
			if (s.colExtent >1 || s.rowExtent > 1) {
				mixture = sheet.getRangeForegroundColor(s.col, s.row, s.col+s.colExtent-1,
					s.row + s.rowExtent-1, current);
			} else {
				current.value = sheet.getForegroundColor(s.col, s.row);
			}
		}
		if (present != null) {
			present.enabled = mixture;
		}
		return current.value;
	}

	public final void writeForegroundColor(Selection s, int color) {
		CellRange range = s.toRange();
		sheet.setRangeForegroundColor(range, color);
	}

	public final boolean matchesFontName(Selection s, String name)
	{
		FlagHolder match = new FlagHolder();
		String current = readFontName(s, match);
		// name must be non-null because equals is called on it. The read result cannot be empty
		// because of the fallback in readFontName.
		return match.enabled && name.equals(current);
	}

	public final String readFontName(Selection s, FlagHolder present)
	{
		boolean mixture = true;
		TextBuffer current = new TextBuffer();
		if (s.rowSelected) {
			mixture = sheet.getRowsFontName(s.row, s.rowExtent, current);
		} else if(s.colSelected) {
			mixture = sheet.getColumnsFontName(s.col, s.colExtent, current);
		} else {
			if (s.colExtent >1 || s.rowExtent > 1) {
				mixture = sheet.getRangeFontName(s.col, s.row, s.col+s.colExtent-1,
					s.row + s.rowExtent-1, current);
			} else {
				current.setText(sheet.getFontName(s.col, s.row));
			}
		}
		// An empty name, from either a range read or a single cell, becomes "Helvetica", so
		// matchesFontName never compares against an empty string.
		if (current.length() == 0) current.setText("Helvetica");
		if (present != null) {
			present.enabled = mixture;
		}
		return current.toString();
	}

	public final void writeFontName(Selection s, String name) {
		// The name is wrapped in a StringValue before the whole CellRange is updated in one call.
		StringValue text = new StringValue(name);
		sheet.setRangeFontName(s.toRange(), text);
	}

	public final boolean matchesFontSize(Selection s, int size)
	{
		FlagHolder match = new FlagHolder();
		int current = readFontSize(s, match);
		return match.enabled && (size == current);
	}

	public final int readFontSize(Selection s, FlagHolder present)
	{
		boolean mixture = true;
		// 11.0 is returned when the read leaves the holder untouched.
		DoubleHolder current = new DoubleHolder();
		// Seeded before any branch, so row, column and range reads that do not write the holder
		// report 11.
		current.value = 11.0;
		if (s.rowSelected) {
			mixture = sheet.getRowsFontSize(s.row, s.rowExtent, current);
		} else if(s.colSelected) {
			mixture = sheet.getColumnsFontSize(s.col, s.colExtent, current);
		} else {
			if (s.colExtent >1 || s.rowExtent > 1) {
				mixture = sheet.getRangeFontSize(s.col, s.row, s.col+s.colExtent-1,
					s.row + s.rowExtent-1, current);
			} else {
				current.value = sheet.getFontSize(s.col, s.row);
			}
		}
		if (present != null) {
			present.enabled = mixture;
		}
		// The cast truncates. A uniform 10.5-point selection reads as 10, so matchesFontSize(s,10)
		// returns true for it.
		return (int) current.value;
	}

	public final void writeFontSize(Selection s, int size) {
		// The int is widened back to double, so sizes written through this method are always whole
		// numbers.
		sheet.setRangeFontSize(s.toRange(), (double) size);
	}

	public final boolean applyAttribute(Selection s, DataTypeHolder attribute) {
		boolean changed = false;
		// Keeps the holder's type from entry so the result can report whether the read replaced
		// it. The booleans returned by the sheet queries are ignored here.
		NumberDataType old = attribute.dataType;
		if (s.rowSelected) {
			sheet.getRowsDataType(s.row, s.rowExtent, attribute);
		} else if(s.colSelected) {
			sheet.getColumnsDataType(s.col, s.colExtent, attribute);
		} else {
			if (s.colExtent >1 || s.rowExtent > 1) {
				sheet.getRangeDataType(s.col, s.row, s.col+s.colExtent-1,
					s.row + s.rowExtent-1, attribute);
			} else {
				attribute.dataType = sheet.getDataType(s.col, s.row);
			}
		}
		// True when the selection's data type differs from the type the holder held on entry. The
		// holder keeps the new type for the caller, and the type must be non-null for equals.
		changed = !attribute.dataType.equals(old);
		return changed;
	}

	public final void writeAttribute(Selection s, NumberDataType type) {
		CellRange range = s.toRange();
		sheet.setCellRangeType(range, type);
	}

	public final boolean usesThousands(Selection s) {
		// Starts false, so a range query that does not set the flag reports that no thousands
		// separator is used.
		FlagHolder thousands = new FlagHolder(false);
		if (s.rowSelected) {
			sheet.getRowsThousands(s.row, s.rowExtent, thousands);
		} else if(s.colSelected) {
			sheet.getColumnsThousands(s.col, s.colExtent, thousands);
		} else {
			if (s.colExtent >1 || s.rowExtent > 1) {
				sheet.getRangeThousands(s.col, s.row, s.col+s.colExtent-1,
					s.row + s.rowExtent-1, thousands);
			} else {
				thousands.enabled = sheet.usesThousands(s.col, s.row);
			}
		}
		return thousands.enabled;
	}

	public final void setThousands(Selection s, boolean thousands) {
		CellRange range = s.toRange();
		sheet.setRangeThousands(range, thousands);
	}

	public final CurrencyFormat readCurrency(Selection s) {
		// currency_invalid is what the caller gets when a row, column or range read leaves the
		// holder untouched.
		CurrencyHolder currency = new CurrencyHolder(CurrencyFormat.currency_invalid);
		if (s.rowSelected) {
			sheet.readRowCurrency(s.row, s.rowExtent, currency);
		} else if(s.colSelected) {
			sheet.readColumnCurrency(s.col, s.colExtent, currency);
		} else {
			if (s.colExtent >1 || s.rowExtent > 1) {
				sheet.readRangeCurrency(s.col, s.row, s.col+s.colExtent-1,
					s.row + s.rowExtent-1, currency);
			} else {
				currency.value = sheet.getCurrency(s.col, s.row);
			}
		}
		return currency.value;
	}

	public final void writeCurrency(Selection s, CurrencyFormat currency) {
		CellRange range = s.toRange();
		sheet.setRangeCurrency(range, currency);
	}

	public final NegativeNumberStyle readNegativeStyle(Selection s) {
		// Unlike the other reads, this always queries through the Selection's CellRange, with no
		// row, column or single-cell branch. _nfns_minus is the fallback value.
		CellRange range = s.toRange();
		NumberFormatHolder style = new NumberFormatHolder(NegativeNumberStyle._nfns_minus);
		sheet.readNegativeStyle(range, style);
		return style.numberFormat;
	}

	public final void writeNegativeStyle(Selection s, NegativeNumberStyle style) {
		CellRange range = s.toRange();
		sheet.setNegativeStyle(range, style);
	}

	public final int readDecimalPlaces(Selection s) {
		IntHolder2 places = new IntHolder2();
		if (s.rowSelected) {
			sheet.readRowDecimalPlaces(s.row, s.rowExtent, places);
		} else if(s.colSelected) {
			sheet.readColumnDecimalPlaces(s.col, s.colExtent, places);
		} else {
			if (s.colExtent >1 || s.rowExtent > 1) {
				sheet.readRangeDecimalPlaces(s.col, s.row, s.col+s.colExtent-1,
					s.row + s.rowExtent-1, places);
			} else {
				places.value = sheet.getDecimalPlaces(s.col, s.row);
			}
		}
		return places.value;
	}

	public final void writeDecimalPlaces(Selection s, int places) {
		CellRange range = s.toRange();
		sheet.setRangeDecimalPlaces(range, places);
	}

	public final ByteRange readDateFormat(Selection s, boolean combined) {
		// combined is passed unchanged to every branch's query, including the single-cell one.
		DateFormatHolder format = new DateFormatHolder();
		if (s.rowSelected) {
			sheet.getRowsFlagSpec(s.row, s.rowExtent, format, combined);
		} else if(s.colSelected) {
			sheet.getColumnsFlagSpec(s.col, s.colExtent, format, combined);
		} else {
			if (s.colExtent >1 || s.rowExtent > 1) {
				sheet.getRangeFlagSpec(s.col, s.row, s.col+s.colExtent-1,
					s.row + s.rowExtent-1, format, combined);
			} else {
				format.value = sheet.getCellFlagSpec(s.col, s.row, combined);
			}
		}
		return format.value;
	}

	public final void writeDateTimeFormat(Selection s, ByteRange dateFormat, DateFormatType timeFormat) {
		CellRange range = s.toRange();
		// Sets the date and time formats in one sheet call. writeDateFormat and writeTimeFormat
		// each set only one of them.
		sheet.setCellRangeBoth(range, dateFormat, timeFormat);
	}

	public final void writeDateFormat(Selection s, ByteRange dateFormat) {
		CellRange range = s.toRange();
		sheet.setCellRangeFormatDate(range, dateFormat);
	}

	public final DateFormatType readTimeFormat(Selection s, boolean combined) {
		// Same dispatch as readDateFormat, including combined, but returns a DateFormatType held
		// in a DateTimeFormatHolder.
		DateTimeFormatHolder format = new DateTimeFormatHolder();
		if (s.rowSelected) {
			sheet.getRowsDateFormat(s.row, s.rowExtent, format, combined);
		} else if(s.colSelected) {
			sheet.getColumnsDateFormat(s.col, s.colExtent, format, combined);
		} else {
			if (s.colExtent >1 || s.rowExtent > 1) {
				sheet.getRangeDateFormat(s.col, s.row, s.col+s.colExtent-1,
					s.row + s.rowExtent-1, format, combined);
			} else {
				format.value = sheet.getCellDateFormat(s.col, s.row, combined);
			}
		}
		return format.value;
	}

	public final void writeTimeFormat(Selection s, DateFormatType timeFormat) {
		CellRange range = s.toRange();
		sheet.setCellRangeTime(range, timeFormat);
	}

	/**
	 * Rewrites mergeState in place: 0 when the scan leaves rowMin and colMin at 0, 1 when rowMin
	 * equals colExtent-1 and colMin equals rowExtent-1, and 2 for any other non-zero result. For
	 * example, colExtent 3, rowExtent 2, rowMin 2, colMin 1 gives 1.
	 */
	public final boolean applyMergeChanged(Selection s, IntHolder2 mergeState){
		boolean changed = false;
		int oldState = mergeState.value;
		FlagHolder flag = new FlagHolder(false);
		IntHolder2 rowMin = new IntHolder2(0);
		IntHolder2 colMin = new IntHolder2(0);
		IntHolder2 rowMax = new IntHolder2(0);
		IntHolder2 colMax = new IntHolder2(0);
		// Cleared before the query, so the new state depends only on this read and not on the
		// value passed in.
		mergeState.value = 0;
		// Queries merge information at the selection's top-left cell. The flag output and the two
		// max holders are not read afterwards.
		sheet.getMergeInfo(s.col, s.row, false, flag, rowMin, colMin, rowMax, colMax);
		if (rowMin.value > 0 || colMin.value > 0) {
			if (rowMin.value == s.colExtent-1 && colMin.value == s.rowExtent-1) {
				mergeState.value = 1;
			} else {
				mergeState.value = 2;
			}
		}
		// Compares against the state saved on entry, so the caller learns whether the selection's
		// merge state changed.
		if (mergeState.value != oldState) changed = true;
		return changed;
	}

	public final boolean hasOtherContent(Selection s) {
		int y = s.row;
		// Rows form the outer loop and columns the inner loop. For a 2x2 selection at (0,0), the
		// cells checked are (1,0), (0,1) and (1,1).
		for (int j = y; j < y + s.rowExtent; j++) {
			int x = s.col;
			for (int i = x; i < x + s.colExtent; i++) {
				// Skips the top-left cell, so only content in the other cells makes the result
				// true.
				if (j == y && i == x) continue;
				String text = sheet.getCellFormulaText(i, j).toString();
				// Returns at the first cell with non-empty formula text. An all-empty selection,
				// or a 1x1 selection, returns false.
				if (!text.equals("")) return true;
			}
		}
		return false;
	}

	public final void setMerged(Selection s, boolean enable) {
		if (enable) {
			// Passes the anchor and the span minus one. A 3-wide, 2-high selection at (1,1) calls
			// mergeCells(1,1,2,1).
			sheet.mergeCells(s.col, s.row, s.colExtent-1, s.rowExtent-1);
		} else {
			// Unmerging needs only the anchor cell, not the extents.
			sheet.unmergeCell(s.col, s.row);
		}
	}

	public final boolean applyWrapChanged(Selection s, FlagHolder currentFlag) {
		// Returns whether the wrap flag differs from its value on entry. The holder keeps the new
		// value for the caller.
		boolean oldFlag = currentFlag.enabled;
		if (s.rowSelected) {
			sheet.getRowsWrap(s.row, s.rowExtent, currentFlag);
		} else if(s.colSelected) {
			sheet.getColumnsWrap(s.col, s.colExtent, currentFlag);
		} else {
			if (s.colExtent >1 || s.rowExtent > 1) {
				sheet.getRangeWrap(s.col, s.row, s.col+s.colExtent-1,
					s.row + s.rowExtent-1, currentFlag);
			} else {
				currentFlag.enabled = sheet.isWrapped(s.col, s.row);
			}
		}
		return (currentFlag.enabled != oldFlag);
	}

	public final void setWrapText(Selection s, boolean wrap) {
		CellRange range = s.toRange();
		sheet.setRangeWrap(range, wrap);
	}

	public final int copyRange(Selection src, Selection dest, SheetModel sheet2, boolean apply) {
		int result = EditPermission.UNSET;
		// The shape of the source decides the path. dest supplies the target coordinates and, for
		// a single source cell, the area to fill.
		if (src.rowSelected) {
			result = copyRows(apply, sheet2, src.row, dest.row, src.rowExtent);
		} else if(src.colSelected) {
			result = copyColumns(apply, sheet2, src.col, dest.col, src.colExtent);
		} else if (src.colExtent <= 1 && src.rowExtent <= 1) {
			// a single source cell fills whole rows or columns of the destination
			if (!apply) {
				// The permission check uses dest exactly as given, before the widening applied in
				// the apply branch.
				result = sheet.canEditRange(dest.col, dest.row,
					dest.col + dest.colExtent - 1, dest.row + dest.rowExtent - 1);
			} else {
			if (dest.colSelected) {
				// This writes into the caller's dest object. A single cell pasted onto whole
				// columns fills from dest.row through dest.row+997, so dest.row 0 gives rows 0 to
				// 997.
				dest.rowExtent = defaultHeight - 1;
			} else if (dest.rowSelected) {
				// Whole destination rows get colExtent defaultWidth-1=77, so the fill covers
				// columns dest.col through dest.col+76.
				dest.colExtent = defaultWidth - 1;
			}
			// When applied, this branch never assigns result, so a single-cell copy returns
			// EditPermission.UNSET.
			sheet.copyRangeCells(sheet2, src.col, src.row, dest.col, dest.row,
				dest.col + dest.colExtent - 1, dest.row + dest.rowExtent - 1, true);
			}
		} else {
			// Multi-cell blocks copy the source's own size to the destination's top-left, whatever
			// dest's extents are.
			result = copyBlock(apply, sheet2, src.col, src.row, dest.col, dest.row, src.colExtent, src.rowExtent);
		}
		return result;
	}

	/**
	 * When apply is true the copy is made and UNSET is returned; otherwise nothing changes and the
	 * sheet's canEditRows answer is returned. copyColumns and copyBlock follow the same split.
	 */
	private int copyRows(boolean apply, SheetModel source, int i, int j, int k) {
		int result = EditPermission.UNSET;
		if (apply) {
			sheet.copyRowsFrom(source, i, j, k, true);
		} else {
			result = sheet.canEditRows(j, k);
		}
		return result;
	}

	private int copyColumns(boolean apply, SheetModel source, int i, int j, int k) {
		// Same apply split as copyRows. The check covers k columns starting at destination j.
		int result = EditPermission.UNSET;
		if (apply) {
			sheet.copyColumnsFrom(source, i, j, k, true);
		} else {
			result = sheet.canEditColumns(j, k);
		}
		return result;
	}

	private int copyBlock(boolean apply, SheetModel source, int i, int j, int k, int l,
		int m, int n) {
		int result = EditPermission.UNSET;
		if (apply) {
			sheet.copyRangeFrom(source, i, j, k, l, m, n, true);
		} else {
			// The permission check covers the destination block starting at (k,l) with size m by
			// n.
			result = sheet.canEditBlock(k, l, m, n);
		}
		return result;
	}

	public final int moveRange(Selection s, int destX, int destY, SheetModel source, boolean apply) {
		// Unlike copyRange, every non-row, non-column source goes to moveBlock, including a single
		// cell. destX and destY give the target's top-left.
		int result = 0;
		if (s.rowSelected) {
			result = moveRows(apply, source, s.row, destY, s.rowExtent);
		} else if(s.colSelected) {
			result = moveColumns(apply, source, s.col, destX, s.colExtent);
		} else {
			result = moveBlock(apply, source, s.col, s.row, destX, destY, s.colExtent, s.rowExtent);
		}
		return result;
	}

	private int moveRows(boolean apply, SheetModel source, int i, int j, int k)	{
		int result = EditPermission.UNSET;
		if (apply) {
			sheet.moveRows(source, i, j, k);
		} else {
			// The check is given the source start i, the destination j and the count k.
			result = sheet.canMoveRows(i, j, k);
		}
		return result;
	}

	private int moveColumns(boolean apply, SheetModel source, int i, int j, int k) {
		int result = EditPermission.UNSET;
		if (apply) {
			sheet.moveColumns(source, i, j, k);
		} else {
			result = sheet.canMoveColumns(i, j, k);
		}
		return result;
	}

	private int moveBlock(boolean apply, SheetModel source, int i, int j, int k, int l,
		int m, int n) {
		int result = EditPermission.UNSET;
		if (apply) {
			sheet.moveRange(source, i, j, k, l, m, n);
		} else {
			result = sheet.canMoveRange(i, j, k, l, m, n);
		}
		return result;
	}

	/**
	 * Same row, column and block dispatch with a StripeIndex.fourth argument; apply decides whether
	 * the sheet is written or only queried.
	 */
	public final int clearCells(Selection s, boolean apply){
		return s.rowSelected ? clearRows(apply, s.row, s.rowExtent, StripeIndex.fourth)
			: s.colSelected ? clearColumns(apply, s.col, s.colExtent, StripeIndex.fourth)
			: clearBlock(apply, s.col, s.row, s.col+s.colExtent-1, s.row+s.rowExtent-1, StripeIndex.fourth);
	}

	private int clearRows(boolean apply, int i, int j, int k) {
		int result = EditPermission.UNSET;
		if (apply) {
			sheet.clearRows(i, j, k);
		} else {
			// The permission depends only on the start and count. The StripeIndex value matters
			// only when the clear is applied.
			result = sheet.canEditRows(i, j);
		}
		return result;
	}

	private int clearColumns(boolean apply, int i, int j, int k) {
		int result = EditPermission.UNSET;
		if (apply) {
			sheet.clearColumns(i, j, k);
		} else {
			// Same split as clearRows, for k columns starting at i.
			result = sheet.canEditColumns(i, j);
		}
		return result;
	}

	private int clearBlock(boolean apply, int i, int j, int k, int l, int m) {
		int result = EditPermission.UNSET;
		if (apply) {
			sheet.clearRange(i, j, k, l, m);
		} else {
			// Checks the block by inclusive corners (i,j)-(k,l). m is used only when clearing.
			result = sheet.canEditRange(i, j, k, l);
		}
		return result;
	}

	public final int deleteCells(Selection s, boolean apply) {
		// Block deletion passes inclusive end coordinates, as clearCells does.
		return s.rowSelected ? deleteRows(apply, s.row, s.rowExtent)
			: s.colSelected ? deleteColumns(apply, s.col, s.colExtent)
			: deleteBlock(apply, s.col, s.row, s.col+s.colExtent-1, s.row+s.rowExtent-1);
	}

	private int deleteBlock(boolean apply, int i, int j, int k, int l) {
		int result = EditPermission.UNSET;
		if (apply) {
			// An applied block deletion clears the range with StripeIndex.first. The check asks
			// whether the range and the cells below it can be edited.
			sheet.clearRange(i, j, k, l, StripeIndex.first);
		} else {
			result = sheet.canEditRangeAndBelow(i, j, k, l, true);
		}
		return result;
	}

	private int deleteRows(boolean apply, int i, int j) {
		int result = EditPermission.UNSET;
		if (apply) {
			sheet.deleteColumns(i, j);
		} else {
			result = sheet.canDeleteRows(i, j);
		}
		return result;
	}

	private int deleteColumns(boolean apply, int i, int j) {
		int result = EditPermission.UNSET;
		if (apply) {
			sheet.removeCellRange(i, j);
		} else {
			result = sheet.canDeleteColumns(i, j);
		}
		return result;
	}

	/**
	 * Handles only whole rows or whole columns; a plain block returns EditPermission.UNSET without
	 * touching the sheet.
	 */
	public final int insertAt(Selection src, boolean apply){
		int result = EditPermission.UNSET;
		if (src.rowSelected) {
			result = insertRowsAt(apply, src.row, src.rowExtent);
		} else if (src.colSelected) {
			result = insertColumnsAt(apply, src.col, src.colExtent);
		}
		return result;
	}

	private int insertRowsAt(boolean apply, int i, int j) {
		int result = EditPermission.UNSET;
		if (apply) {
			sheet.insertRowAt(i, j);
		} else {
			// The check covers inserting j rows at row i.
			result = sheet.canInsertRowsAt(i, j);
		}
		return result;
	}

	private int insertColumnsAt(boolean apply, int i, int j) {
		int result = EditPermission.UNSET;
		if (apply) {
			sheet.removeRows(i, j);
		} else {
			result = sheet.canInsertColumnsAt(i, j);
		}
		return result;
	}

	public final boolean matchesTextAlign(Selection s, HorizontalAlignment align)
	{
		FlagHolder match = new FlagHolder();
		HorizontalAlignment current = readTextAlign(s, match);
		// align must be non-null. The result is false when the read reports present as false.
		return match.enabled && align.equals(current);
	}

	public final HorizontalAlignment readTextAlign(Selection s, FlagHolder present)
	{
		boolean mixture = true;
		// _cf_ha_general is the fallback when a row, column or range read leaves the holder
		// unchanged.
		HorizontalAlignmentHolder current = new HorizontalAlignmentHolder(HorizontalAlignment._cf_ha_general);
		if (s.rowSelected) {
			mixture = sheet.getRowsHorizontalAlignment(s.row, s.rowExtent, current);
		} else if(s.colSelected) {
			mixture = sheet.getColumnsHorizontalAlignment(s.col, s.colExtent, current);
		} else {
			if (s.colExtent >1 || s.rowExtent > 1) {
				mixture = sheet.getRangeHorizontalAlignment(s.col, s.row, s.col+s.colExtent-1,
					s.row + s.rowExtent-1, current);
			} else {
				current.horizontalAlignment = sheet.getHorizontalAlignment(s.col, s.row);
			}
		}
		if (present != null) {
			present.enabled = mixture;
		}
		return current.horizontalAlignment;
	}

	public final void writeTextAlign(Selection s, HorizontalAlignment align) {
		sheet.setRangeHorizontalAlignment(s.toRange(), align);
	}

	public final boolean matchesTextVAlign(Selection s, VerticalAlignment align)
	{
		FlagHolder match = new FlagHolder();
		VerticalAlignment current = readTextVAlign(s, match);
		return match.enabled && align.equals(current);
	}

	public final VerticalAlignment readTextVAlign(Selection s, FlagHolder present)
	{
		boolean mixture = true;
		// _cf_va_bottom is the fallback when a row, column or range read leaves the holder
		// unchanged.
		VerticalAlignmentHolder current = new VerticalAlignmentHolder(VerticalAlignment._cf_va_bottom);
		if (s.rowSelected) {
			mixture = sheet.getRowsVerticalAlignment(s.row, s.rowExtent, current);
		} else if(s.colSelected) {
			mixture = sheet.getColumnsVerticalAlignment(s.col, s.colExtent, current);
		} else {
			if (s.colExtent >1 || s.rowExtent > 1) {
				mixture = sheet.getRangeVerticalAlignment(s.col, s.row, s.col+s.colExtent-1,
					s.row + s.rowExtent-1, current);
			} else {
				current.verticalAlignment = sheet.getVerticalAlignment(s.col, s.row);
			}
		}
		if (present != null) {
			present.enabled = mixture;
		}
		return current.verticalAlignment;
	}

	public final void writeTextVAlign(Selection s, VerticalAlignment align) {
		sheet.setRangeVerticalAlignment(s.toRange(), align);
	}

	public final void setRowHeight(Selection s, double height) {
		// When whole columns are selected and whole rows are not, the sheet-wide default row
		// height changes instead of any single row's height.
		if (!s.rowSelected && s.colSelected) {
			sheet.setDefaultRowHeight(height);
		} else {
			// Per-row heights are set with TriBool._true. setColumnWidth passes TriBool._false for
			// per-column widths.
			sheet.setRowHeights(s.row, s.rowExtent, height, TriBool._true);
		}
	}

	public final void setColumnWidth(Selection s, double width) {
		// rowSelected alone selects the default column width, whatever colSelected holds.
		// setRowHeight also requires rowSelected to be off.
		if (s.rowSelected) {
			sheet.setDefaultColumnWidth(width);
		} else {
			boolean colSelected = s.colSelected;
			sheet.setColumnWidths(s.col, s.colExtent, width, TriBool._false);
		}
	}

	public final void setTopBorderColor(Selection s, IntHolder2 borderColor) {
		if (s.rowSelected) {
			sheet.getRangeLeftBorder(0, s.row, 0, s.getLastRow(), borderColor);
		} else if(s.colSelected) {
			sheet.getColumnsLeftBorder(s.col, 1, borderColor);
		} else {
			sheet.getRangeLeftBorder(s.col, s.row, s.col, s.getLastRow(), borderColor);
		}
	}

	public final void setTopBorderWidth(Selection s, int width) {
		if (s.rowSelected) {
			sheet.setLeftBorder(0, s.row, 0, s.getLastRow(), width);
		} else if(s.colSelected) {
			sheet.setLeftBorderRowSpan(s.col, 1, width);
		} else {
			sheet.setLeftBorder(s.col, s.row, s.col, s.getLastRow(), width);
		}
	}

	public final void setRightBorderColor(Selection s, IntHolder2 borderColor) {
		if (s.rowSelected) {
			sheet.getRowsRightBorder(s.row, s.rowExtent, borderColor);
		} else if(s.colSelected) {
			sheet.getColumnsRightBorder(s.getLastCol(), 1, borderColor);
		} else {
			sheet.getRangeRightBorder(s.getLastCol(), s.row, s.getLastCol(), s.getLastRow(), borderColor);
		}
	}

	public final void setRightBorderWidth(Selection s, int width) {
		if (!s.rowSelected) {
			if (s.colSelected) {
				sheet.setRightBorderRowSpan(s.getLastCol(), 1, width);
			} else {
				sheet.setRightBorder(s.getLastCol(), s.row, s.getLastCol(), s.getLastRow(), width);
			}
		}
	}

	public final void setUpperBorderColor(Selection s, IntHolder2 borderColor) {
		if (s.rowSelected) {
			sheet.getRowsTopBorder(s.row, 1, borderColor);
		} else if(s.colSelected) {
			sheet.getRangeTopBorder(s.col, 0, s.getLastCol(), 0, borderColor);
		} else {
			sheet.getRangeTopBorder(s.col, s.row, s.getLastCol(), s.row, borderColor);
		}
	}

	public final void setUpperBorderWidth(Selection s, int width) {
		if (s.rowSelected) {
			sheet.setTopBorderColumnSpan(s.row, 1, width);
		} else if(s.colSelected) {
			sheet.setTopBorder(s.col, 0, s.getLastCol(), 0, width);
		} else {
			sheet.setTopBorder(s.col, s.row, s.getLastCol(), s.row, width);
		}
	}

	public final void setBottomBorderColor(Selection s, IntHolder2 borderColor) {
		if (s.rowSelected) {
			sheet.getRowsBottomBorder(s.getLastRow(), 1, borderColor);
		} else if(s.colSelected) {
			sheet.getColumnsBottomBorder(s.col, s.colExtent, borderColor);
		} else {
			sheet.getRangeBottomBorder(s.col, s.getLastRow(), s.getLastCol(), s.getLastRow(), borderColor);
		}
	}

	public final void setBottomBorderWidth(Selection s, int width) {
		if (s.rowSelected) {
			sheet.setBottomBorderColumnSpan(s.getLastRow(), 1, width);
		} else if(!s.colSelected) {
			sheet.setBottomBorder(s.col, s.getLastRow(), s.getLastCol(), s.getLastRow(), width);
		}
	}

	public final void setOutlineBorderWidth(Selection s, int width) {
		// For whole rows, the top edge is on the first row and the bottom edge on the last, and
		// left borders are set at column 0 from the first to the last selected row.
		if (s.rowSelected) {
			sheet.setTopBorderColumnSpan(s.row, 1, width);
			sheet.setBottomBorderColumnSpan(s.getLastRow(), 1, width);
			sheet.setLeftBorder(0, s.row, 0, s.getLastRow(), width);
		} else if(s.colSelected) {
			// For whole columns, the top edge is set on row 0 across the columns, and left and
			// right borders on the first and last column.
			sheet.setTopBorder(s.col, 0, s.getLastCol(), 0, width);
			sheet.setLeftBorderRowSpan(s.col, 1, width);
			sheet.setRightBorderRowSpan(s.getLastCol(), 1, width);
		} else {
			// A block gets all four outer edges. getLastRow and getLastCol are used as inclusive
			// ends.
			sheet.setTopBorder(s.col, s.row, s.getLastCol(), s.row, width);
			sheet.setBottomBorder(s.col, s.getLastRow(), s.getLastCol(), s.getLastRow(), width);
			sheet.setRightBorder(s.getLastCol(), s.row, s.getLastCol(), s.getLastRow(), width);
			sheet.setLeftBorder(s.col, s.row, s.col, s.getLastRow(), width);
		}
	}

	public final void setAllBorderWidth(Selection s, int width) {
		// Whole rows and whole columns use the span setters with a start and count. A block uses
		// the four CellRange setters.
		if (s.rowSelected) {
			sheet.setTopBorderColumnSpan(s.row, s.rowExtent, width);
			sheet.setBottomBorderColumnSpan(s.row, s.rowExtent, width);
			sheet.setRightBorderColumnSpan(s.row, s.rowExtent, width);
			sheet.setLeftBorderColumnSpan(s.row, s.rowExtent, width);
		} else if(s.colSelected) {
			sheet.setTopBorderRowSpan(s.col, s.colExtent, width);
			sheet.setBottomBorderRowSpan(s.col, s.colExtent, width);
			sheet.setLeftBorderRowSpan(s.col, s.colExtent, width);
			sheet.setRightBorderRowSpan(s.col, s.colExtent, width);
		} else {
			CellRange range = s.toRange();
			sheet.setRangeBottomBorder(range, width);
			sheet.setRangeTopBorder(range, width);
			sheet.setRangeLeftBorder(range, width);
			sheet.setRangeRightBorder(range, width);
		}
	}

	public final void setInnerBorderWidth(Selection s, int width) {
		if (s.rowSelected) {
			sheet.setLeftBorderColumnSpan(s.row, s.rowExtent, width);
			// Bottom borders span rowExtent-1 rows, so the bottom edge of the last row, which is
			// the outer edge, is left unchanged.
			sheet.setBottomBorderColumnSpan(s.row, s.rowExtent - 1, width);
		} else if(s.colSelected) {
			// Right borders span colExtent-1 columns, so the last column's outer right edge is
			// left unchanged.
			sheet.setRightBorderRowSpan(s.col, s.colExtent - 1, width);
			sheet.setBottomBorderRowSpan(s.col, s.colExtent, width);
		} else {
			// Right borders stop one column short of the last column, and bottom borders stop one
			// row short of the last row, so only edges between cells change. Columns 0 to 2 and
			// rows 0 to 1 set right borders on columns 0 to 1 and bottom borders on row 0.
			sheet.setRightBorder(s.col, s.row, s.getLastCol() - 1, s.getLastRow(), width);
			sheet.setBottomBorder(s.col, s.row, s.getLastCol(), s.getLastRow() - 1, width);
		}
	}

}
