package formula;

/// A table-level node containing a collection of TableRow3 child nodes.
/// Manages the rows, the segment widths with their scale factor,
/// and the resolution of cell borders.
public final class DayProfile extends ContainerNode
	{
	/**
	 * Column widths in 1440ths. They are stored unscaled, and reads apply scale.
	 */
	public ValueList segments = null;
	public double fraction = 0.0;
	/**
	 * When set, the next setTotalFraction splits the total evenly across the segments.
	 */
	public boolean dirty = false;
	public FrameProps source = null;
	/**
	 * The table's stored look (header rows, banding), retained; TableFrame updates it in place.
	 */
	public TableProperties properties = null;
	/**
	 * Multiplier applied to stored segment widths on scaled reads. rescaleSegments folds it into
	 * the stored values and returns it to 1.0.
	 */
	private double scale = 0.0;

	//
	// constructors
	//

	/// Constructor for DayProfile.
	public DayProfile()
		{
		segments = CurrencyData.newDefault(); fraction = 0.0;
		// Scale starts at 1.0 because setSegmentValue divides by it.
		scale=1.0; dirty=false; source=null;
		}

	/// Releases the segment list and the source.
	@Override
	public final void onReleased()
		{
		CurrencyData.disposeList(segments);
		if(segments != null){ segments.release(); segments = null; }
		if ( source != null ) { source.release(); source = null; }
		if ( properties != null ) { properties.release(); properties = null; }
		}

	//
	// row management
	//

	/// Records the table-level part of a table look (header, footer and banded rows, first
	/// columns, cell padding) in the table's stored properties.
	public final void applyStyle(TableStyleDefinition style)
		{
		if ( properties == null ) properties = new TableProperties();
		properties.headerRows = style.headerRowCount;
		properties.footerRows = style.footerRowCount;
		properties.alternating = style.bandedRows;
		properties.splitColumns = style.firstColumnCount;
		properties.cellPadding = style.cellInset;
		}

	/// Returns the child index of the row spanning the given vertical position, or -1.
	public final int findAt(int y)
		{
		int count = getChildCount();
		for ( int i = 0; i < count; i++ )
			{
			TableRow3 row = (TableRow3)getChildRaw(i);
			int start = row.getStart();
			int end   = start + row.getExtent();
			// Rows cover the half-open range [start, start + extent).
			if ( start <= y && end > y ) return i;
			}
		return -1;
		}

	/// Returns the number of segments, first setting a total fraction of 8.0 when there are none.
	public final int ensureChildren()
		{
		// With no segments this overwrites fraction with 8.0 (target 11520) and rebuilds the
		// widths, so callers can see fraction change.
		if ( CurrencyData.isEmpty(segments) ) setTotalFraction(8.0);
		return CurrencyData.size(segments);
		}

	/// Depth of this table: 1 at the top level, one more for each table it sits in.
	public final int getNestingLevel()
		{
		int level = 1;
		for ( LayoutNode p = parent; p != null; p = p.parent )
			{
			if ( p instanceof DayProfile ) level++;
			}
		return level;
		}

	/// The table's place in a record store (Document.selection): its view origin and its depth,
	/// the pair the store also gets for the table's expansion.
	public final int getOriginRow()
		{
		return getOrigin();
		}

	public final int getOriginColumn()
		{
		return getDepth();
		}

	/// Returns the maximum number of columns across all rows.
	public final int maxLevel()
		{
		// A table with no rows returns 0.
		int size = CurrencyData.size(children);
		int count = 0;
		for ( int i = 0; i < size; i++ )
			{
			TableRow3 val = CurrencyData.getAt(children, i);
			count = MathUtil.maxInt(val.ensureChildren(), count);
			}
		return count;
		}

	//
	// row mutation API
	//

	/// Inserts a new row at the specified index.
	public final TableRow3 insertRowAt(int index)
		{
		boolean acc = beginBatch(true);
		Document doc = getHost();
		// The command is created before the row is added.
		if ( (doc.isUndoEnabled()) ) doc.pushUndoChange(new CreateRowCommand(doc, this, index));
		TableRow3 row = copyRowAt(index);
		// Restores the batch state returned by the first call, so an enclosing batch stays open.
		beginBatch(acc);
		return row;
		}

	/// Creates a new row by copying the row above and adding it at index.
	public final TableRow3 copyRowAt(int index)
		{
		// Index 0 copies the current first row, which is then shifted down. The table needs at
		// least one existing row.
		TableRow3 copy = (TableRow3)getChild((index == 0 ? 0 : index - 1));
		TableRow3 newRow = addRow(index, copy.getChildCount());
		copyCellState(newRow, copy);
		return newRow;
		}

	/// Adds a new row with default cell state to the table.
	public final TableRow3 addRow(int index, int cellCount)
		{
		Document doc = getHost();
		TableRow3 row = newRowWithCells(index, cellCount);
		// The document is invalidated before the stored row state is created.
		doc.refreshLayout();
		DocumentLayoutHelper data = doc.store.createRowState(this, index, cellCount);
		loadRowState(row, data);
		// A positive extent grows the layout after the new row. removeRowAt passes the negative.
		updateLayout(row.getStart(), row.getExtent(), false, false);
		return row;
		}

	/// Creates a new row with the given number of cells.
	private TableRow3 newRowWithCells(int index, int cellCount)
		{
		TableRow3 row = newRow(index);
		for ( int i = 0; i < cellCount; i++ )
			{
			row.createCell(Integer.MAX_VALUE);
			}
		return row;
		}

	/// Copies cell format and merge settings from source row to target row.
	private static void copyCellState(TableRow3 target, TableRow3 source)
		{
		int count = source.getChildCount();
		for ( int i = 0; i < count; i++ )
			{
			Column cell = (Column)source.getChild(i);
			ParagraphStyle format = cell.getCellFormat();
			int span = cell.span;
			boolean auto = cell.autoWidth;
			boolean col = cell.customWidth;
			int twips = cell.widthTwips;
			double inches = cell.widthInches;
			// The target row needs at least as many cells as the source. copyRowAt ensures this by
			// sizing the new row from the source.
			Column target2 = (Column)target.getChild(i);
			// A null format leaves the target cell's default format in place.
			if ( (format != null) ) target2.setFormatData(format, true);
			target2.changeLevel(span);
			target2.setWidthState(auto, col, twips, inches);
			}
		}

	/// Applies the stored row state to the row and its cells, then releases the state.
	public final void loadRowState(TableRow3 row, DocumentLayoutHelper data)
		{
		Document doc = getHost();
		// State is applied only when there is no selection and run content exists. Otherwise it is
		// just released.
		if ( (doc.selection == null && ((TextRunHolder)doc.runHolder).content != null) )
			{
			Table4 table = (Table4)data;
			row.setShading(table);
			int count = table.getCellCount();
			int cellCount = row.getChildCount();
			// Only cells present in both the row and the stored state are bound.
			for ( int i = 0; i < MathUtil.minInt(count, cellCount); i++ )
				{
				Column val = (Column)row.getChild(i);
				TableCell2 cell1 = table.getCell(i);
				// Each bound cell gets its own retained reference.
				TableCell2 table3 = (!(cell1 == null) ? (TableCell2)cell1.retain() : null);
				row.bindCellData(val, table3);
				}
			}
		// data is released on every path, so callers must not use it afterwards.
		if ( data != null ) data.release();
		}

	/// Removes the row at the specified index.
	public final void removeRow(int index)
		{
		boolean acc = beginBatch(true);
		// An index at or past the row count does nothing, but the batch state is still restored.
		if ( index < getChildCount() )
			{
			Document doc = getHost();
			if ( (doc.isUndoEnabled()) ) doc.pushUndoChange(new DeleteRowAction(doc, this, index));
			removeRowAt(index);
			}
		beginBatch(acc);
		}

	/// Removes the row at the specified index from the table.
	public final void removeRowAt(int index)
		{
		Document doc = getHost();
		TableRow3 row = (TableRow3)getChild(index);
		// Position and extent are read first, since the row is gone after removal.
		int start = row.getStart();
		int extent = row.getExtent();
		removeChildAt(index);
		doc.store.removeRowState(this, index);
		doc.refreshLayout();
		updateLayout(start, -extent, true, false);
		}

	/// Allocates a new empty TableRow3 node and adds it at the given index.
	public final TableRow3 newRow(int index)
		{
		TableRow3 row = new TableRow3();
		addChildAt(row, index);
		return row;
		}

	/// Allocates a new empty DayProfile node.
	@Override
	public final LayoutNode newInstance()
		{
		return new DayProfile();
		}

	/// Copies this table's content into a target node.
	@Override
	public final void copyInto(LayoutNode target, ShapeOptions2 options)
		{
		super.copyInto(target, options);
		DayProfile copy = (DayProfile)target;
		copy.dirty = dirty;
		copy.scale = scale;
		// Widths are copied as new SegmentWidth objects, so the two tables never share them. They
		// are appended to whatever the copy already holds.
		int count = CurrencyData.size(segments);
		for ( int i = 0; i < count; i++ )
			{
			SegmentWidth val = CurrencyData.getAt(segments, i);
			SegmentWidth width = new SegmentWidth();
			width.value = val.value;
			CurrencyData.addItem(copy.segments, width, false);
			}
		copy.fraction = fraction;
		// The copy gets the source's owner, attached to the target, rather than this table's own
		// source.
		copy.source = (source == null ? null : (FrameProps)source.getOwner());
		if ( (copy.source != null) ) ((ChildWrapper)copy.source).setChild(target);
		}

	/// Creates a new blank node.
	@Override
	public final LayoutNode newBlank()
		{
		return new EmptyProfile();
		}

	/// Binds renderable views to this table and its children.
	@Override
	public final void bindViews(TextCursor anchor, DocumentLayoutHelper view)
		{
		Document doc = getHost();
		int count = getChildCount();
		// The column count comes from the first row only, so the table needs at least one row.
		TableRow3 row = (TableRow3)getChild(0);
		int columns = row.getChildCount();
		DocumentLayoutHelper data = doc.store.createRangeState(this, anchor, columns, count);
		doc.store.attachState(this, data, null);
		for ( int i = 0; i < count; i++ )
			{
			TableRow3 val = (TableRow3)getChild(i);
			int cellCount = val.getChildCount();
			for ( int j = 0; j < cellCount; j++ )
				{
				Column val2 = (Column)val.getChild(j);
				ParagraphStyle cellFormat = val2.getCellFormat();
				val2.updateSheetFormat(cellFormat);
				}
			}
		super.bindViews(anchor, view);
		}

	//
	// segment and width management
	//

	/// Returns the scaled width of a segment as a fraction of 1440.
	public final double getSegmentFraction(int index, boolean useLocal)
		{
		// Always scaled. For example, 720 minutes at scale 1.0 gives 0.5.
		return (short) getSegmentMinutes(index, true) / 1440.0;
		}

	/// Returns the minutes width of a segment, optionally scaled.
	public final int getSegmentMinutes(int index, boolean applyScale)
		{
		// Indices past the list read as 1440 minutes, a fraction of 1.0.
		int minutes = 1440;
		if ( index < CurrencyData.length(segments) )
			{
			minutes = ((SegmentWidth)CurrencyData.getAt(segments, index)).value;
			}
		// Scaling truncates toward zero: 1000 at scale 0.9 gives 900.
		return (applyScale ? (int) (minutes * scale) : minutes);
		}

	/// Sets the fractional width of a segment.
	public final void setSegmentFraction(int index, double fraction)
		{
		boolean acc = beginBatch(true);
		// Clearing dirty stops a later setTotalFraction from resplitting evenly and overwriting
		// this width.
		dirty = false;
		Document doc = getHost();
		if ( (doc.isUndoEnabled()) ) doc.pushUndoChange(new SetSegmentFractionCommand(doc, this, index));
		// Rounds half away from zero to 1440ths: 0.5 gives 720, and -0.25 gives -360.
		setSegmentValue(index, (short) (int) (fraction * 1440.0 < 0.0 ? fraction * 1440.0 - 0.5 : fraction * 1440.0 + 0.5), true);
		// Folds the current scale into the stored widths, so scaled and stored values agree again.
		rescaleSegments();
		beginBatch(acc);
		}

	/// Sets a segment's value and resets the widths of the cells in that column.
	public final void setSegmentValue(int index, int minutes, boolean fillGaps)
		{
		// Stored unscaled so that a scaled read returns the requested value. For example, 720 at
		// scale 0.5 stores 1440.
		int minutes2 = (int) (minutes / scale);
		Document doc = getHost();
		setSegmentMinutes(index, minutes2);
		doc.store.updateSegment(this, index, minutes2);
		int size = CurrencyData.size(children);
		for ( int i = 0; i < size; i++ )
			{
			// Merged cells are followed up to their visible cell, which may be reset once for each
			// row it covers.
			Column val = getCellAt(i, index, true);
			// With fillGaps every cell found is reset. Without it, only auto-width cells are.
			if ( val != null && (fillGaps || val.autoWidth) )
				{
				val.setWidthState(true, false, val.refreshExpanded(false), 0.0);
				}
			}
		doc.refreshLayout();
		}

	/// Sets the raw minute value of a segment.
	public final void setSegmentMinutes(int index, int minutes)
		{
		SegmentWidth width = new SegmentWidth();
		width.value = minutes;
		CurrencyData.setAt(segments, index, width);
		width.release();
		}

	/// Returns the cell at the specified row and column, optionally following merged cells upward.
	public final Column getCellAt(int rowIndex, int colIndex, boolean followMerge)
		{
		while ( true )
			{
			TableRow3 val = CurrencyData.getAt(children, rowIndex);
			Column range = val.findCellAt(colIndex);
			// Stops at the first row, at a visible cell, or when the column is missing in a row,
			// which yields null.
			if ( range == null || rowIndex == 0 || !followMerge || !range.hidden ) return range;
			rowIndex = rowIndex - 1;
			}
		}

	/// Returns the TableRow3 at the specified row index.
	public final TableRow3 getRow(int index)
		{
		return (TableRow3)CurrencyData.itemAt(children, index);
		}

	/// Sets the total table width as a fraction and redistributes column widths.
	public final void setTotalFraction(double fraction)
		{
		boolean acc = beginBatch(true);
		// The field is stored before fireFractionChanged, which reads it.
		this.fraction = fraction;
		fireFractionChanged();
		if ( dirty )
			{
			dirty = false;
			int count = ensureChildren();
			// ensureChildren() may have changed the field, so it is read again here
			short fraction2 = (short)(count != 0 ? (short) (int) (this.fraction * 1440.0 < 0.0 ? this.fraction * 1440.0 - 0.5 : this.fraction * 1440.0 + 0.5) / count : 0);
			// Even split with the remainder dropped: fraction 5.0 gives 7200 / 7 = 1028 per
			// segment, losing 4 minutes.
			for ( int i = 0; i < count; i++ )
				{
				setSegmentValue(i, fraction2, true);
				}
			rescaleSegments();
			}
		// Runs on every call, dirty or not, to check the widths and recompute scale.
		setExpandedState(false);
		beginBatch(acc);
		}

	/// Rebuilds missing or invalid segment widths and recomputes the scale factor.
	private void setExpandedState(boolean collapsed)
		{
		// Resetting scale first makes the scaled reads below equal the stored values.
		scale = 1.0;
		boolean all2310 = true;
		int rowCount = CurrencyData.size(children);
		int levels = maxLevel();
		boolean valid;
		// Widths are kept only when there is one per column, none is 0, and they are not all 2310.
		if ( CurrencyData.length(segments) >= levels )
			{
			valid = true;
			int size = CurrencyData.size(segments);
			for ( int i = 0; i < size; i++ )
				{
				SegmentWidth val = CurrencyData.getAt(segments, i);
				if ( val.value == 0 )
					{
					valid = false;
					break;
					}
				if ( val.value != 2310 ) all2310 = false;
				}
			// segments that all hold 2310 are rebuilt as well
			if ( valid && all2310 ) valid = false;
			}
		else
			{
			valid = false;
			}
		if ( !valid )
			{
			while ( CurrencyData.length(segments) < levels )
				{
				CurrencyData.addItem(segments, new SegmentWidth(), false);
				}
			// The total is split evenly only when no cell is auto-width. Otherwise the width comes
			// from a single-span auto-width cell.
			int a = hasNoFixedCells() ? (int) ((double) (int) (fraction * 1440.0 < 0.0 ? fraction * 1440.0 - 0.5 : fraction * 1440.0 + 0.5) / levels) : 0;
			int split = a;
			for ( int i = 0; i < levels; i++ )
				{
				a = split;
				for ( int j = 0; a == 0 && j < rowCount; j++ )
					{
					Column val3 = getCellAt(j, i, true);
					if ( val3 != null && val3.span == 1 && val3.autoWidth )
						{
						if ( val3.customWidth )
							{
							// Relative width times the total: 0.25 with fraction 6.0 gives 2160.
							a = (int) (val3.widthInches * fraction * 1440.0 < 0.0 ? val3.widthInches * fraction * 1440.0 - 0.5 : val3.widthInches * fraction * 1440.0 + 0.5);
							}
						else
							{
							a = val3.widthTwips;
							}
						}
					}
				// A column with no usable width falls back to 1440.
				if ( a == 0 ) a = 1440;
				// With fillGaps false, only auto-width cells in this column are reset.
				setSegmentValue(i, a, false);
				int rows = CurrencyData.size(children);
				// Every cell in every row, not only this column's cells, gets the level a.
				for ( int j = 0; j < rows; j++ )
					{
					ValueList val4 = ((TableRow3)CurrencyData.getAt(children, j)).children;
					int cellCount = CurrencyData.size(val4);
					for ( int k = 0; k < cellCount; k++ )
						{
						((Column)CurrencyData.getAt(val4, k)).setOutlineLevel(a);
						}
					}
				}
			}
		boolean canonical = isAutoAll();
		int total = 0;
		for ( int i = 0; i < levels; i++ )
			{
			total = getSegmentMinutes(i, true) + total;
			}
		int target = (int) (fraction * 1440.0 < 0.0 ? fraction * 1440.0 - 0.5 : fraction * 1440.0 + 0.5);
		// Auto-width tables only shrink to fit the target; others are scaled either way. For
		// example, total 12000 and target 9600 give scale 0.8. A zero total leaves scale at 1.0.
		if ( (total != 0 && (!canonical && total != target || canonical && total > target)) ) scale = (double) target / total * scale;
		}

	/// Propagates fraction changes to the running selection when no segments exist.
	private void fireFractionChanged()
		{
		// Acts only when a selection exists and the table has no segments.
		if ( !(getHost().selection != null && CurrencyData.isEmpty(segments)) ) return;
		RowUpdater.applyFraction(this, fraction);
		}

	//
	// source and border methods
	//

	/// Sets the backing FrameProps source for this table.
	public final void setSource(FrameProps frame)
		{
		// Passing the current source returns early, so it is never released and re-retained.
		if ( !(frame != source) ) return;
		if ( source != null )
			{
			source.release();
			source = null;
			}
		// The old source is released before the new one is retained. A null frame clears it.
		source = (!(frame == null) ? (FrameProps)frame.retain() : null);
		}

	/// Checks whether the first source run with a top margin gives it a width type other than nil.
	private boolean hasNonDefault()
		{
		boolean anyNonNone = false;
		RunCursor cursor = new RunCursor(source);
		while ( true )
			{
			FrameProps f = cursor.next();
			if ( f == null ) break;
			LayoutMetrics bd = f.getTop();
			if ( bd == null ) continue;
			// Only the first run with a top edge decides. Later runs are not examined.
			if ( (bd.getStyle() != WidthUnit.NIL) ) anyNonNone = true;
			break;
			}
		cursor.release();
		return anyNonNone;
		}

	/// Searches source runs for a cell range fallback.
	private PairedNode findFallback()
		{
		PairedNode range = null;
		RunCursor c = new RunCursor(source);
		do
			{
			FrameProps f = c.next();
			// The result is null when no run has a cell range.
			if ( f == null ) break;
			range = f.getCellRange();
			}
		while ( range == null );
		c.release();
		return range;
		}

	//
	// cell format and style access
	//

	/// Returns the cell format at the specified row and column.
	public final ParagraphStyle getCellValue(int rowIndex, int colIndex)
		{
		ParagraphStyle result = null;
		Column col = getCellAt(rowIndex, colIndex, true);
		if ( col != null )
			{
			result = col.getCellFormat();
			}
		// Falls back to the style chain only when the cell has no format of its own.
		if ( result == null )
			{
			CellIterator it = new CellIterator(this, rowIndex, colIndex);
			result = it.nextResult();
			it.release();
			}
		return result;
		}

	/// Returns the dominant vertical alignment at the specified row and column.
	public final TextVerticalAlignment getDominantState(int rowIndex, int colIndex)
		{
		TextVerticalAlignment align = TextVerticalAlignment._dvat_top;
		CellIterator2 i = new CellIterator2(this, rowIndex, colIndex);
		do
			{
			CellFormat fmt = i.next3();
			if ( (fmt == null) ) break;
			align = fmt.getVerticalAlign();
			}
		while ( align == TextVerticalAlignment._dvat_unset );
		i.release();
		// An alignment still unset after the chain, or with no chain at all, reads as top.
		TextVerticalAlignment va = (align == TextVerticalAlignment._dvat_unset ? TextVerticalAlignment._dvat_top : align);
		return va;
		}

	/// Computes the outer margins from single borders at the given cell position.
	public final Margins computeBounds(int rowIndex, int colIndex)
		{
		Margins walls = new Margins();
		boolean foundTop = false;
		boolean foundBottom = false;
		boolean foundLeft = false;
		boolean foundRight = false;
		FragmentIterator i = new FragmentIterator(this, rowIndex, colIndex);
		// Each side takes the first margin given in twips (dxa). The walk ends once all four are found or
		// the iterator runs out.
		while ( !foundTop || !foundBottom || !foundLeft || !foundRight )
			{
			BorderSet borders = i.next2();
			if ( (borders == null) ) break;
			LayoutMetrics top = borders.getTop();
			if ( (!foundTop && top != null && top.getStyle() == WidthUnit.DXA) )
				{
				foundTop = true;
				// Each edge's width goes to a differently named setter: top to setLeft, bottom to
				// setTop, left to setRight, right to setBottom.
				walls.setLeft(top.getWidth());
				}
			LayoutMetrics bottom = borders.getBottom();
			if ( (!foundBottom && bottom != null && bottom.getStyle() == WidthUnit.DXA) )
				{
				foundBottom = true;
				walls.setTop(bottom.getWidth());
				}
			LayoutMetrics left = borders.getLeft();
			if ( (!foundLeft && left != null && left.getStyle() == WidthUnit.DXA) )
				{
				foundLeft = true;
				walls.setRight(left.getWidth());
				}
			LayoutMetrics right = borders.getRight();
			if ( (!foundRight && right != null && right.getStyle() == WidthUnit.DXA) )
				{
				foundRight = true;
				walls.setBottom(right.getWidth());
				}
			}
		i.release();
		// Only setTop and setBottom get this default. setLeft and setRight keep the Margins
		// initial value when no edge is found.
		if ( !foundBottom ) walls.setTop(0.0798611111111111);
		if ( !foundRight ) walls.setBottom(0.0798611111111111);
		return walls;
		}

	/// Resolves the left border for a cell, combined with the preceding row's right border.
	public final BorderProps getLeftEdge(int rowIndex, int cellIndex)
		{
		BorderProps primary = resolveLeftEdge(rowIndex, cellIndex);
		// Merges with a neighbour only when the first run's top margin is nil or absent and a
		// preceding row exists.
		if ( !(!hasNonDefault() && rowIndex > 0) ) return primary;
		BorderProps neighbour = resolveRightEdge(rowIndex - 1, cellIndex);
		return BorderProps.pickPreferred(primary, neighbour);
		}

	/// Internal left-border resolution without neighbour propagation.
	private BorderProps resolveLeftEdge(int rowIndex, int cellIndex)
		{
		BorderProps primary = null;
		// Resolution order: the cell's own line, then the first style giving a border, then the
		// source's cell range.
		Column col = getCellAt(rowIndex, cellIndex, false);
		if ( col != null )
			{
			primary = col.getLineA();
			}
		boolean nonDefault = hasNonDefault();
		if ( primary == null )
			{
			TableStyleIterator n = new TableStyleIterator(this, rowIndex, cellIndex);
			while ( true )
				{
				PairedNodeV2 sb = n.next();
				if ( sb != null )
					{
					// Inside the table, or with a non-default source, the inner border applies.
					// The first row otherwise takes the outer one.
					if ( n.colStyle && (rowIndex > 0 || nonDefault) ) primary = sb.findPrimary();
					else primary = sb.getPrimary();
					// A style with no matching border is skipped and the next one tried.
					if ( primary == null ) continue;
					}
				n.release();
				break;
				}
			}
		if ( primary == null )
			{
			PairedNode range = findFallback();
			if ( range != null )
				{
				// The fallback range follows the same inner/outer rule.
				if ( rowIndex <= 0 && !nonDefault ) primary = range.getPrimary();
				else primary = range.findPrimary();
				}
			}
		return primary;
		}

	/// Resolves the top border for a cell, combined with the preceding cell's bottom border.
	public final BorderProps getTopEdge(int rowIndex, int cellIndex)
		{
		BorderProps primary = resolveTopEdge(rowIndex, cellIndex);
		// Merges only when a preceding cell exists and hasNonDefault is false.
		if ( !(!hasNonDefault() && cellIndex > 0) ) return primary;
		BorderProps neighbour = resolveBottomEdge(rowIndex, cellIndex - 1);
		return BorderProps.pickPreferred(primary, neighbour);
		}

	/// Internal top-border resolution without neighbour propagation.
	private BorderProps resolveTopEdge(int rowIndex, int cellIndex)
		{
		BorderProps primary = null;
		Column col = getCellAt(rowIndex, cellIndex, false);
		if ( col != null )
			{
			primary = col.getLineB();
			}
		boolean nonDefault = hasNonDefault();
		if ( primary == null )
			{
			TableStyleIterator n = new TableStyleIterator(this, rowIndex, cellIndex);
			while ( true )
				{
				PairedNodeV2 sb = n.next();
				if ( sb != null )
					{
					if ( n.rowStyle && (cellIndex > 0 || nonDefault) ) primary = sb.findSecondary();
					else primary = sb.getSecondary();
					if ( primary == null ) continue;
					}
				n.release();
				break;
				}
			}
		if ( primary == null )
			{
			PairedNode range = findFallback();
			if ( range != null )
				{
				if ( cellIndex <= 0 && !nonDefault ) primary = range.getSecondary();
				else primary = range.findSecondary();
				}
			}
		return primary;
		}

	/// Resolves the right border for a cell, combined with the following row's left border.
	public final BorderProps getRightEdge(int rowIndex, int cellIndex)
		{
		BorderProps primary = resolveRightEdge(rowIndex, cellIndex);
		// The last row never merges with a following one.
		if ( !(!hasNonDefault() && rowIndex < CurrencyData.size(children) - 1) ) return primary;
		BorderProps neighbour = resolveLeftEdge(rowIndex + 1, cellIndex);
		return BorderProps.pickPreferred(primary, neighbour);
		}

	/// Internal right-border resolution without neighbour propagation.
	private BorderProps resolveRightEdge(int rowIndex, int cellIndex)
		{
		BorderProps primary = null;
		Column col = getCellAt(rowIndex, cellIndex, false);
		if ( col != null )
			{
			primary = col.getLineC();
			}
		boolean nonDefault = hasNonDefault();
		// Index of the last row. Rows at or past it take the trailing border.
		int j = CurrencyData.size(children) - 1;
		if ( primary == null )
			{
			TableStyleIterator n = new TableStyleIterator(this, rowIndex, cellIndex);
			while ( true )
				{
				PairedNodeV2 sb = n.next();
				if ( sb != null )
					{
					if ( n.colStyle && (rowIndex < j || nonDefault) ) primary = sb.findPrimary();
					else primary = sb.getTertiary();
					if ( primary == null ) continue;
					}
				n.release();
				break;
				}
			}
		if ( primary == null )
			{
			PairedNode range = findFallback();
			if ( range != null )
				{
				if ( rowIndex >= j && !nonDefault ) primary = range.getTertiary();
				else primary = range.findPrimary();
				}
			}
		return primary;
		}

	/// Resolves the bottom border for a cell, combined with the following cell's top border.
	public final BorderProps getBottomEdge(int rowIndex, int cellIndex)
		{
		BorderProps primary = resolveBottomEdge(rowIndex, cellIndex);
		// ensureChildren may set the total fraction when there are no segments.
		if ( !(!hasNonDefault() && cellIndex < ensureChildren() - 1) ) return primary;
		BorderProps neighbour = resolveTopEdge(rowIndex, cellIndex + 1);
		return BorderProps.pickPreferred(primary, neighbour);
		}

	/// Internal bottom-border resolution without neighbour propagation.
	private BorderProps resolveBottomEdge(int rowIndex, int cellIndex)
		{
		BorderProps primary = null;
		Column col = getCellAt(rowIndex, cellIndex, false);
		if ( col != null )
			{
			primary = col.getLineD();
			}
		boolean nonDefault = hasNonDefault();
		// The last column comes from the segment count, which can rebuild the widths as a side
		// effect.
		int j = ensureChildren() - 1;
		if ( primary == null )
			{
			TableStyleIterator n = new TableStyleIterator(this, rowIndex, cellIndex);
			while ( true )
				{
				PairedNodeV2 sb = n.next();
				if ( sb != null )
					{
					if ( n.rowStyle && (cellIndex < j || nonDefault) ) primary = sb.findSecondary();
					else primary = sb.getQuaternary();
					if ( primary == null ) continue;
					}
				n.release();
				break;
				}
			}
		if ( primary == null )
			{
			PairedNode range = findFallback();
			if ( range != null )
				{
				if ( cellIndex >= j && !nonDefault ) primary = range.getQuaternary();
				else primary = range.findSecondary();
				}
			}
		return primary;
		}

	//
	// private helpers
	//

	/// Applies the current scale to all segment widths and resets the scale to 1.
	private void rescaleSegments()
		{
		Document doc = getHost();
		int count = ensureChildren();
		// Read before resetting, since the unscaled reads below would not apply it.
		double num = scale;
		scale = 1.0;
		for ( int i = 0; i < count; i++ )
			{
			// Truncates: 1500 at scale 0.8 stores 1200.
			int minutes = (int) (getSegmentMinutes(i, false) * num);
			setSegmentMinutes(i, minutes);
			doc.store.updateSegment(this, i, minutes);
			}
		int rowCount = CurrencyData.size(children);
		for ( int i = 0; i < rowCount; i++ )
			{
			ValueList val = ((TableRow3)CurrencyData.getAt(children, i)).children;
			int cellCount = CurrencyData.size(val);
			for ( int j = 0; j < cellCount; j++ )
				{
				Column val2 = CurrencyData.getAt(val, j);
				int expanded = val2.refreshExpanded(false);
				// Fixed-width cells only get the outline level. Auto-width cells get their width
				// updated when custom or stale.
				if ( !(val2.autoWidth) )
					{
					val2.setOutlineLevel(expanded);
					}
				else if ( val2.customWidth || val2.widthTwips != expanded )
					{
					val2.setWidthTwips(expanded);
					}
				}
			}
		}

	/// Checks whether all table cells use automatic column widths.
	public final boolean isAutoAll()
		{
		int rowCount = CurrencyData.size(children);
		int columns = maxLevel();
		boolean autoWidthResult = true;
		// An empty table counts as all auto.
		for ( int i = 0; autoWidthResult && i < columns; i++ )
			{
			for ( int j = 0; autoWidthResult && j < rowCount; j++ )
				{
				Column range = getCellAt(j, i, true);
				if ( range != null && (!range.autoWidth || range.customWidth) )
					{
					autoWidthResult = false;
					}
				}
			}
		return autoWidthResult;
		}

	/// Checks that no table cell has the autoWidth flag set.
	private boolean hasNoFixedCells()
		{
		// True when no cell found has autoWidth set. An empty table returns true.
		int rowCount = CurrencyData.size(children);
		int columns = maxLevel();
		boolean result = true;
		for ( int i = 0; result && i < columns; i++ )
			{
			for ( int j = 0; result && j < rowCount; j++ )
				{
				Column range = getCellAt(j, i, true);
				if ( range != null && range.autoWidth )
					{
					result = false;
					}
				}
			}
		return result;
		}

	/// Scans runs for text-state spacing defaults.
	private RunSlots findDefaults()
		{
		RunSlots spacing = null;
		RunCursor c = new RunCursor(source);
		while ( true )
			{
			FrameProps a = c.next();
			if ( a == null ) break;
			TextStyleState ts = a.getStyle();
			if ( (ts == null) ) continue;
			spacing = ts.getSpacing();
			// The first run with both a text state and spacing wins.
			if ( spacing != null ) break;
			}
		c.release();
		return spacing;
		}

	/// Returns the last non-negative anchor index among the source runs, or 1.
	private int findPatternWidth()
		{
		// The last non-negative index wins. A result of 0 turns off row banding in applyBorders.
		int columns = 1;
		RunCursor c = new RunCursor(source);
		while ( true )
			{
			FrameProps a = c.next();
			if ( (a == null) ) break;
			int a2 = a.getAnchorIndex();
			if ( (a2 < 0) ) continue;
			columns = a2;
			}
		c.release();
		return columns;
		}

	/// Returns the last non-negative anchor offset among the source runs, or 1.
	private int findPatternHeight()
		{
		// The last non-negative offset wins. A result of 0 turns off cell banding in applyBorders.
		int rows = 1;
		RunCursor c = new RunCursor(source);
		while ( true )
			{
			FrameProps a = c.next();
			if ( (a == null) ) break;
			int a2 = a.getAnchorOffset();
			if ( (a2 < 0) ) continue;
			rows = a2;
			}
		c.release();
		return rows;
		}

	//
	// border application
	//

	/// Adds the source's border spans that apply to the given cell position to the list.
	public final void applyBorders(int rowIndex, int cellIndex, ValueList border)
		{
		RunSpan edge = null;
		RunSlots specs = findDefaults();
		// Nothing is added when no run supplies spacing defaults.
		if ( specs == null ) return;
		BorderFlags flags = source.getBorderSet();
		int lastRow = CurrencyData.size(children) - 1;
		int lastCol = ensureChildren() - 1;
		boolean rowDone;
		// The first row is tested before the last row, so a single-row table uses the first-row
		// spans.
		if ( rowIndex == 0 && flags.isShowBottom() )
			{
			RunSpan dc;
			if ( cellIndex == 0 && flags.isShowTop() ) dc = specs.getFifth();
			else if ( cellIndex == lastCol && flags.isShowLeft() ) dc = specs.getSixth();
			else dc = null;
			if ( (dc != null) ) CurrencyData.addItem(border, dc, true);
			RunSpan side = specs.getFourth();
			if ( side != null )
				{
				CurrencyData.addItem(border, side, true);
				// rowDone suppresses row banding only when a side span was actually added.
				rowDone = true;
				}
			else
				{
				rowDone = false;
				}
			}
		else if ( rowIndex == lastRow && flags.isShowRight() )
			{
			RunSpan dc;
			if ( cellIndex == 0 && flags.isShowTop() ) dc = specs.getNinth();
			else if ( cellIndex == lastCol && flags.isShowLeft() ) dc = specs.getTenth();
			else dc = null;
			if ( (dc != null) ) CurrencyData.addItem(border, dc, true);
			RunSpan side = specs.getEighth();
			if ( side != null )
				{
				CurrencyData.addItem(border, side, true);
				rowDone = true;
				}
			else
				{
				rowDone = false;
				}
			}
		else
			{
			rowDone = false;
			}
		// The first column is tested before the last, so a single-column table uses the third
		// span.
		if ( cellIndex == 0 && flags.isShowTop() ) edge = specs.getThird();
		else if ( cellIndex == lastCol && flags.isShowLeft() ) edge = specs.getSeventh();
		boolean cellDone;
		if ( edge != null )
			{
			CurrencyData.addItem(border, edge, true);
			cellDone = true;
			}
		else
			{
			cellDone = false;
			}
		int v2 = findPatternHeight();
		// Cell banding runs only without an edge span for this cell and with isEnabled off.
		if ( v2 > 0 && !cellDone && !flags.isEnabled() )
			{
			// alternate bands of v2 cells, counted from the first body cell
			RunSpan dc3;
			int v3 = (flags.isShowTop() && specs.getThird() != null ? 1 : 0);
			// With v2 = 1 and v3 = 1, cells 1 and 3 take the twelfth span and cells 2 and 4 the
			// second. Java % keeps the sign, so a negative offset falls in the first band.
			if ( (((TableRow3)getChild(rowIndex)).indexOfCellAt(cellIndex) - v3) % (v2 << 1) < v2 ) dc3 = specs.getTwelfth();
			else dc3 = specs.getSecond();
			if ( dc3 != null ) CurrencyData.addItem(border, dc3, true);
			}
		int v5 = findPatternWidth();
		if ( v5 > 0 && !rowDone && !flags.isShowInside() )
			{
			// alternate bands of v5 rows, counted from the first body row
			RunSpan runSpan;
			int v6 = (flags.isShowBottom() && specs.getFourth() != null ? 1 : 0);
			// With v5 = 2 and v6 = 0, rows 0–1 take the eleventh span and rows 2–3 the first.
			if ( (rowIndex - v6) % (v5 << 1) < v5 ) runSpan = specs.getEleventh();
			else runSpan = specs.getFirst();
			if ( (runSpan != null) ) CurrencyData.addItem(border, runSpan, true);
			}
		}

	/// Copies the content of the given node into this node.
	@Override
	public final void append(LayoutNode row)
		{
		copyChildrenFrom(row, false);
		}

	/// Returns the source's paragraph style, or the inherited one when there is none and inherit is set.
	@Override
	public final CharStyle getBounds(boolean inherit)
		{
		CharStyle retValue = null;
		if ( (source != null) )
			{
			TextStyleState ts = source.getStyle();
			if ( (ts != null) ) retValue = ts.getParagraphStyle();
			}
		// The inherited style is used only when inherit is set.
		return ( (retValue != null || !inherit) ? retValue : super.getBounds(inherit) );
		}

	/// Returns the source's character style, or the inherited one when there is none and a parent exists.
	@Override
	public final Paragraph2 getStyle()
		{
		Paragraph2 retValue = null;
		if ( (source != null) )
			{
			TextStyleState ts = source.getStyle();
			if ( (ts != null) ) retValue = ts.getCharacterStyle();
			}
		// Falls back to the inherited style only when there is a parent.
		return ( (retValue != null || parent == null) ? retValue : super.getStyle() );
		}

	}
