/*
 * Lays out one frame of a table, keeping an ordered list of row records, each holding one table
 * row's cell bindings, plus a map from cells to bindings used for bounds. insertColumn changes
 * both these records and the underlying table, while deleteRow removes the row from the table
 * only. getProperties infers a table style (header, footer, banding, first column) from the fills
 * of the current rows, and applyBorders and insertColumn apply that style to the cells they add.
 * Bounds start at the first cell's origin, with width summed from table segments and height from
 * row records, grown by wrap distances when visible.
 */
package formula;

import com.valroro.iphone.TEXT_RECT;

import java.util.ArrayList;
import java.util.HashMap;

public final class TableFrame extends LayoutElement {
	/**
	 * insertRow and insertColumn replace this list with a new one instead of changing it, so a
	 * reference taken earlier keeps the old rows.
	 */
	public ArrayList<TableRow4> rows;
	/**
	 * Keyed by the table's Column cells; computeBounds expects the cell at (frameIndex, 0) to be
	 * present.
	 */
	public HashMap<Object, FrameBinding> cellFrames;
	public final DayProfile table;
	public final int frameIndex;
	private FrameProps margins;

	public TableFrame(TextLine line, final DayProfile table, final int frameIndex) {
		super(line);
		this.rows = new ArrayList();
		this.cellFrames = new HashMap();
		this.table = table;
		this.margins = table.source;
		// A frame without source properties is never visible, so getRect adds no wrap distances to
		// it.
		this.visible = margins != null ? margins.isVisible() : false;
		this.head = table.cursorAt(0, false);
		this.frameIndex = frameIndex;
	}

	public final TableRow4 getRow(final int index) {
		return (TableRow4) rows.get(index);
	}

	public final TableRow4 addRow(final TableRow3 owner) {
		TableRow4 info = new TableRow4();
		info.frame = owner;
		rows.add(info);
		return info;
	}

	/**
	 * Builds a new list with the record at insertAt, e.g. rows [a,b,c] and insertAt 1 give
	 * [a,new,b,c]; insertAt must not exceed the current row count or the first loop throws.
	 */
	private TableRow4 insertRow(final TableRow3 owner, final int insertAt) {
		ArrayList rs = new ArrayList();
		TableRow4 info = new TableRow4();
		info.frame = owner;
		int i = 0;
		while (i < insertAt) {
			rs.add(rows.get(i));
			i = i + 1;
		}
		rs.add(info);
		while (i < rows.size()) {
			rs.add(rows.get(i));
			i = i + 1;
		}
		rows = rs;
		return info;
	}

	/**
	 * For each row, binds the cell returned by findAt(column + 1) at position column + 1 and fills
	 * it with the row's last-cell fill, or with firstBorder when the column falls inside the split
	 * first columns.
	 */
	public final void applyBorders(final int column) {
		TableProperties props = getProperties();
		final int rowCount = rows.size();
		int rowIndex = 0;
		while (rowIndex < rowCount) {
			TableRow4 rowInfo = (TableRow4) rows.get(rowIndex);
			final int cellCount = rowInfo.cells.size();
			// Every row needs at least one cell, since the last cell's fill is read before the new
			// cell exists.
			ParagraphStyle borders = ((FrameBinding) rowInfo.cells.get(cellCount - 1)).owner.getSheetFormat();
			if (props.splitColumns > 0 && column < props.splitColumns) {
				borders = props.firstBorder;
			}
			DocumentLayoutHelper.applyFill(rowInfo.insertCell(rowInfo.frame.findAt(column + 1), column + 1).owner,
					borders);
			rowIndex = rowIndex + 1;
		}
	}

	/**
	 * Adds a new table row after index column, both in the table and as a record placed right
	 * after that row, and styles it from getProperties.
	 */
	public final TableRow4 insertColumn(final int column) {
		ArrayList rs = new ArrayList();
		TableProperties props = getProperties();
		final int rowCount = rows.size();
		int rowIndex = 0;
		while (rowIndex < column) {
			rs.add(rows.get(rowIndex));
			rowIndex = rowIndex + 1;
		}
		final int cellCount = ((TableRow4) rows.get(rowIndex)).cells.size();
		TableRow4 rowInfo = insertRow(table.insertRowAt(column + 1), column + 1);
		// With alternating on, the new row is shaded when (column - headerRows) % 2 is 1, e.g.
		// column 2 with one header row; column 0 with one header row gives -1 and is not shaded.
		boolean shadeRow = (column - props.headerRows) % 2 == 1;
		if (!props.alternating) {
			shadeRow = false;
		}
		int i = 0;
		// Binds the first cellCount - 1 children of the new table row, e.g. 3 bindings when the
		// neighbouring row has 4 cells.
		final int insertAt = cellCount - 1;
		while (i < insertAt) {
			rowInfo.addCell((Column) rowInfo.frame.getChild(i));
			i = i + 1;
		}
		rowInfo.setBorders(shadeRow ? props.alternateBorder : props.normalBorder);
		// Split first columns are then refilled with firstBorder over the banded fill.
		if (props.splitColumns > 0) {
			i = 0;
			while (i < props.splitColumns) {
				DocumentLayoutHelper.applyFill(((FrameBinding) rowInfo.cells.get(i)).owner, props.firstBorder);
				i = i + 1;
			}
		}
		rs.add(rows.get(rowIndex));
		rowIndex = rowIndex + 1;
		rs.add(rowInfo);
		while (rowIndex < rowCount) {
			// rowCount was taken before insertRow grew the list, so reading rowIndex + 1 skips the
			// record insertRow already placed and ends exactly at the last row.
			rs.add(rows.get(rowIndex + 1));
			rowIndex = rowIndex + 1;
		}
		rows = rs;
		return rowInfo;
	}

	/**
	 * Removes the row from the table only when findAt maps it to a valid child index; rows itself
	 * is left unchanged.
	 */
	public final void deleteRow(final int row) {
		TableRow3 owner = ((TableRow4) rows.get(row)).frame;
		final int tableIndex = table.findAt(owner.getIndexInParent());
		if (tableIndex >= 0 && tableIndex < table.getChildCount()) {
			new StringBuilder("Delete table frame row ").append(row).append(" (table row ").append(tableIndex).append(")");
			table.removeRow(tableIndex);
		}
	}

	@Override
	public final TEXT_RECT computeBounds() {
		// The origin comes from the bound rect of the table's cell at (frameIndex, 0).
		Column cell0 = table.getCellAt(frameIndex, 0, true);
		TEXT_RECT r = ((FrameBinding) cellFrames.get(cell0)).bounds;
		float x = r.left;
		float y = r.top;
		float w = 0.0f;
		// Width adds every segment fraction converted from inches to points; height adds the
		// recorded row heights, so rows not yet measured add 0.
		for (int i = 0; i < table.ensureChildren(); i++) {
			w = w + ImageUtils.inchesToPoints((float) table.getSegmentFraction(i, true));
		}
		float h = 0.0f;
		for (int i = 0, imax = rows.size(); i < imax; i++) {
			h = h + ((TableRow4) rows.get(i)).height;
		}
		return TEXT_RECT.create4(x, y, w, h);
	}

	@Override
	public final TEXT_RECT getRect() {
		TEXT_RECT r = super.getRect();
		// When visible, each side is pushed outward by its wrap distance times 72.
		if (visible) {
			r.left = (float) (r.left - margins.getWrapDistLeft() * 72.0D);
			r.top = (float) (r.top - margins.getWrapDistTop() * 72.0D);
			r.right = (float) (r.right + margins.getWrapDistRight() * 72.0D);
			r.bottom = (float) (r.bottom + margins.getWrapDistBottom() * 72.0D);
		}
		return r;
	}

	/**
	 * Follows the last cell of the last row to its last layout item, descending into nested
	 * tables, and returns the text run found there or null.
	 */
	private TextRunState findHeader() {
		TableRow4 tr = (TableRow4) ImageUtils.peekLast(rows);
		FrameBinding fr = (FrameBinding) ImageUtils.peekLast(tr.cells);
		LayoutElement obj = (LayoutElement) ImageUtils.peekLast(fr.frame.items);
		if (obj instanceof TableFrame) {
			return ((TableFrame) obj).findHeader();
		} else if (obj instanceof TextRunState) {
			return (TextRunState) obj;
		} else {
			return null;
		}
	}

	void syncNested() {
		TextRunState header = findHeader();
		if (ImageUtils.isNotNull(header)) {
			// Copies the tail of that innermost run into this frame's tail.
			getTail().assignFrom(header.getTail());
		}
	}

	public final TableProperties getProperties() {
		TableProperties props = (TableProperties) table.properties;
		// Stored table properties are changed in place by the inference below; a fresh default is
		// used only when none are stored.
		if (ImageUtils.isNull(props)) {
			props = new TableProperties();
		}
		ArrayList rows = this.rows;
		final int rowCount = rows.size();
		// With fewer than four rows nothing is inferred and props is returned as found.
		if (rowCount >= 4) {
			TableRow4 r0 = (TableRow4) rows.get(0);
			TableRow4 r1 = (TableRow4) rows.get(1);
			TableRow4 r2 = (TableRow4) rows.get(2);
			TableRow4 r3 = (TableRow4) rows.get(3);
			TableRow4 last = (TableRow4) rows.get(rowCount - 1);
			TableRow4 last1 = (TableRow4) rows.get(rowCount - 2);
			TableRow4 last2 = (TableRow4) rows.get(rowCount - 3);
			boolean hasHeader = false;
			// Row 0 is a header when it has any fill and its last cell's fill differs from row
			// 2's.
			if (r0.hasBorders() && !DocumentLayoutHelper.fillsEqual(r0.lastBorder(), r2.lastBorder())) {
				hasHeader = true;
			}
			// Banding needs rows 1 and 3 to match while rows 1 and 2 differ.
			props.alternating = DocumentLayoutHelper.fillsEqual(r1.lastBorder(), r3.lastBorder()) &&
					!DocumentLayoutHelper.fillsEqual(r1.lastBorder(), r2.lastBorder());
			if (hasHeader) {
				props.headerRows = 1;
				props.topBorder = r0.lastBorder();
				props.normalBorder = r1.lastBorder();
				props.alternateBorder = r2.lastBorder();
			} else {
				props.normalBorder = r0.lastBorder();
				props.alternateBorder = r1.lastBorder();
			}
			boolean hasFooter = false;
			// A footer needs a filled last row whose fill differs from both rows before it.
			if (last.hasBorders() && !DocumentLayoutHelper.fillsEqual(last.lastBorder(),
					last1.lastBorder()) && !DocumentLayoutHelper.fillsEqual(last.lastBorder(), last2.lastBorder())) {
				hasFooter = true;
			}
			if (hasFooter) {
				props.footerRows = 1;
				props.lastBorder = last.lastBorder();
			}
			// e.g. 10 rows with one header and one footer give 8; header and footer counts are not
			// reset when not detected, so stored values also count here.
			props.dataRows = rowCount - props.footerRows - props.headerRows;
			FrameBinding firstCell = (FrameBinding) r1.cells.get(0);
			if (r1.cells.size() > 1) {
				FrameBinding secondCell = (FrameBinding) r1.cells.get(1);
				boolean splitColumns = false;
				// A first column is split off when row 1's first two cells have different fills,
				// and that first fill becomes firstBorder.
				if (!DocumentLayoutHelper.fillsEqual(firstCell.owner.getSheetFormat(), secondCell.owner.getSheetFormat())) {
					splitColumns = true;
				}
				if (splitColumns) {
					props.splitColumns = 1;
					props.firstBorder = firstCell.owner.getSheetFormat();
				}
			}
		}
		return props;
	}
}
