/*
 * Records one table row's layout: its TableRow3, its measured height and the ordered cell
 * bindings, with helpers that read and apply fills across the cells and keep the bindings aligned
 * with the row's cells.
 */
package formula;

import com.valroro.iphone.TEXT_RECT;

import java.util.ArrayList;

public final class TableRow4 {
	public TableRow3 frame;
	public float height;
	public ArrayList<FrameBinding> cells;

	public TableRow4() {
		super();
		this.cells = new ArrayList();
	}

	public final boolean hasBorders() {
		// True as soon as any cell has a fill; a row with no cells returns false.
		for (int i = 0; i < cells.size(); i++) {
			FrameBinding cell = (FrameBinding) cells.get(i);
			if (DocumentLayoutHelper.hasFill(cell.owner.getSheetFormat())) {
				return true;
			}
		}
		return false;
	}

	public final ParagraphStyle lastBorder() {
		// Throws on a row without cells.
		FrameBinding cell = (FrameBinding) cells.get(cells.size() - 1);
		return cell.owner.getSheetFormat();
	}

	public final void setBorders(final ParagraphStyle fill) {
		for (int i = 0; i < cells.size(); i++) {
			FrameBinding cell = (FrameBinding) cells.get(i);
			DocumentLayoutHelper.applyFill(cell.owner, fill);
		}
	}

	public final void deleteCell(final int column) {
		// Out-of-range columns are ignored; otherwise the cell is removed from the row and then
		// its binding, so the positions stay aligned.
		if (column >= 0 && column < cells.size()) {
			new StringBuilder("Delete table cell column ").append(column).append(" row ").append(((DayProfile) frame.parent).findAt(frame.getIndexInParent()));
			frame.deleteCell(column);
			cells.remove(column);
		}
	}

	public final FrameBinding addCell(final Column cell) {
		FrameBinding binding = new FrameBinding();
		binding.owner = cell;
		cells.add(binding);
		return binding;
	}

	public final FrameBinding addCellWithRect(final Column cell, final TEXT_RECT bounds) {
		FrameBinding binding = new FrameBinding(cell, bounds);
		cells.add(binding);
		return binding;
	}

	/**
	 * A new list replaces cells; insertAt past the end appends, e.g. 5 on a three-cell row puts
	 * the binding last.
	 */
	public final FrameBinding insertCell(final Column cell, final int insertAt) {
		FrameBinding binding = new FrameBinding();
		binding.owner = cell;
		ArrayList rs = new ArrayList();
		int i = 0;
		while (i < insertAt && i < this.cells.size()) {
			rs.add(this.cells.get(i));
			i = i + 1;
		}
		rs.add(binding);
		while (i < this.cells.size()) {
			rs.add(this.cells.get(i));
			i = i + 1;
		}
		this.cells = rs;
		return binding;
	}

	public final float measureHeight(final float height) {
		float newHeight = height;
		// Only when frame.headerRow is set is the height changed: noSplitRow forces the stored
		// height, otherwise the smaller value is kept, e.g. measured 40 and stored 30 give 30.
		if (frame.headerRow) {
			float fixedHeight = ImageUtils.inchesToPoints((float) frame.height);
			if (frame.noSplitRow) {
				newHeight = fixedHeight;
			} else {
				newHeight = ImageUtils.min(newHeight, fixedHeight);
			}
		}
		this.height = newHeight;
		return newHeight;
	}
}
