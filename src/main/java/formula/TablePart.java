/*
 * Holds one table definition read from its XML: name, caption, range reference, column list, style
 * options and sort state. init must run before the other members, since it fills the fields from
 * the table element they use. shiftRange keeps the table in step when cells move: whole-column
 * moves add or drop table columns in both the list and the XML, then the range is updated. If the
 * range changed, each column formula is updated too, and the sortState and autoFilter children are
 * removed. Getters expose what init read, and onReleased frees the retained strings, lists and
 * wrappers.
 */
package formula;

final class TablePart extends DocumentLayoutHelper
{
	private XmlDeclaration table = null;
	private StringValue name = null;
	private XmlElement tableNode = null;
	private XmlElement tableColumnsNode = null;
	/**
	 * Mirrors the tableColumn children of tableColumnsNode in order. Position i is the table
	 * column at offset i from the range's left edge.
	 */
	private ValueList columns = null;	// of TableColumn
	private FormulaRef autoFilter = null;
	private Worksheet listener = null;
	private StringValue caption = null;
	private XmlElement tableStyleInfoNode = null;
	private StringValue styleName = null;
	private boolean showColumnStripes = false;
	private boolean showFirstColumn = false;
	private boolean showLastColumn = false;
	private boolean showRowStripes = false;
	private XmlElement sortStateNode = null;
	private ResourceHolder sortState = null;
	
	
	public TablePart()
	{
		super();
		table = null;
		name = null;
		tableNode = null;
		tableColumnsNode = null;
		columns = null;
		autoFilter = null;
		listener = null;
		caption = null;
		tableStyleInfoNode = null;
		styleName = null;
		showColumnStripes = false;
		showFirstColumn = false;
		showLastColumn = false;
		showRowStripes = false;
		sortStateNode = null;
		sortState = null;
	}
	
	/**
	 * listener and the XML element fields are left alone; only the values init stored, retained or
	 * created are released.
	 */
	@Override public final void onReleased()
	{
		if (table != null) { table.release(); table = null; }
		if (name != null) { name.release(); name = null; }
		CurrencyData.releaseList(columns);
		if (columns != null) { columns.release(); columns = null; }
		if (autoFilter != null) { autoFilter.release(); autoFilter = null; }
		if (caption != null) { caption.release(); caption = null; }
		if (styleName != null) { styleName.release(); styleName = null; }
		if (sortState != null) { sortState.release(); sortState = null; }
	}
	
	
	/**
	 * name and caption are retained, so the caller keeps its own references. table is stored as
	 * passed and released in onReleased.
	 */
	public final void init(XmlDeclaration table, StringValue name, Worksheet listener, StringValue caption)
	{
		this.table = table;
		this.name = (StringValue) ((name == null) ? null : name.retain());
		this.tableNode = table.endMarker;
		this.listener = listener;
		this.caption = (StringValue) ((caption == null) ? null : caption.retain());
		// The autoFilter wrapper covers the table element's ref attribute, whose first segment
		// gives the range that the column edits measure from.
		autoFilter = new FormulaRef(tableNode, new StringValue("ref"));
		columns = CurrencyData.newDefault();
		tableColumnsNode = tableNode.findChildNamed("tableColumns", 0);
		if (tableColumnsNode != null)
		{
			ValueList nodes = tableColumnsNode.children;
			int count = CurrencyData.sizeOf(nodes);
			for (int i = 0; i < count; i++)
			{
				XmlElement child = (XmlElement) CurrencyData.elementAt(nodes, i);
				// Only children named tableColumn become columns and others are skipped, so list
				// order follows the tableColumn elements alone.
				if (child.equalsString("tableColumn"))
				{
					TableColumn pNew = new TableColumn(child);
					CurrencyData.addItem(columns, pNew, false);
				}
			}
		}
		tableStyleInfoNode = tableNode.findChildNamed("tableStyleInfo", 0);
		// Without a tableStyleInfo element, styleName stays null and every show flag stays false.
		if (tableStyleInfoNode != null)
		{
			styleName = tableStyleInfoNode.getAttributeString("name");
			showColumnStripes = tableStyleInfoNode.getBooleanAttribute("showColumnStripes", false);
			showFirstColumn = tableStyleInfoNode.getBooleanAttribute("showFirstColumn", false);
			showLastColumn = tableStyleInfoNode.getBooleanAttribute("showLastColumn", false);
			showRowStripes = tableStyleInfoNode.getBooleanAttribute("showRowStripes", false);
		}
		sortStateNode = tableNode.findChildNamed("sortState", 0);
		if (sortStateNode != null) sortState = new ResourceHolder(sortStateNode);
	}
	
	
	public final boolean shiftRange(int col, int row, int col2, int row2, int cDim, int rDim)
	{
		int count, index;
		// affectsOther is false only when a column shift spans rows 0 through 0x7FFFFFFF and any
		// row shift spans columns 0 through 0x7FFFFFFF. For example, deleting whole columns with
		// cDim -2, row 0, row2 0x7FFFFFFF and rDim 0 gives false.
		boolean affectsOther = ((cDim != 0) && (row != 0 || row2 != 0x7FFFFFFF)) ||
			((rDim != 0) && (col != 0 || col2 != 0x7FFFFFFF));
		// table columns only follow shifts of whole columns
		if (!affectsOther)
		{
			// A negative cDim deletes -cDim columns starting at col + cDim. For example, cDim -2
			// with col 5 removes sheet columns 3 and 4.
			if (cDim < 0)
				deleteColumns(col + cDim, -cDim);
			else if (cDim > 0)
				insertColumns(col, cDim);
		}
		// The column edits run before this update, so they measure against the range as it was
		// before the shift.
		boolean changed = autoFilter.updateRange(col, row, col2, row2, cDim, rDim, true, null);
		if (changed)
		{
			// The sortState and autoFilter children are removed only when the range moved, and
			// each column formula then gets the same shift.
			tableNode.removeChildNamed("sortState");
			tableNode.removeChildNamed("autoFilter");
			count = CurrencyData.sizeOf(columns);
			for (index = 0; index < count; index++)
			{
				TableColumn col1 = (TableColumn) CurrencyData.elementAt(columns, index);
				FormulaRef pFormula = col1.getFormulaRef();
				if (pFormula != null) pFormula.updateRange(col, row, col2, row2, cDim, rDim, true, null);
			}
		}
		return changed;
	}
	
	/**
	 * Does nothing when the table has no tableColumns element. The XML element and the list entry
	 * are inserted at the same offset so both stay aligned, and the header cell at (col, row) gets
	 * the name through the worksheet.
	 */
	private void insertColumn(int col, int row, int colDataIndex, StringValue name)
	{
		if (tableColumnsNode != null)
		{
			XmlElement e = tableColumnsNode.insertChildNamed("tableColumn", false, colDataIndex);
			// The new column's id is the column count before the insert plus one, or the next
			// number after it that no column uses yet.
			int newId = CurrencyData.sizeOf(columns) + 1;
			while (isColumnIdUsed(new StringValue(Integer.toString(newId)))) newId++;
			XmlUtils.setIntAttribute(e, "id", newId);
			e.setNamedAttribute("name", name);
			TableColumn pNew = new TableColumn(e);
			CurrencyData.insertItem(columns, pNew, colDataIndex, false);
			listener.setCellString(col, row, name);
		}
	}
	
	/**
	 * Compares the id text with each column's id attribute, releasing each fetched attribute
	 * string after the comparison.
	 */
	private boolean isColumnIdUsed(StringValue id)
	{
		int count = CurrencyData.sizeOf(columns);
		for (int i = 0; i < count; i++)
		{
			TableColumn col1 = (TableColumn) CurrencyData.elementAt(columns, i);
			StringValue other = col1.element.getAttributeString("id");
			boolean same = CurrencyData.equals(id, other);
			if (other != null) other.release();
			if (same) return true;
		}
		return false;
	}
	
	/**
	 * Maps the deleted sheet columns to offsets in the range and removes them from the end
	 * backwards, so earlier indices stay valid. For example, with range columns 2 to 6 and 2
	 * columns deleted from 5, colDataLeft is 3 and colDataRight is min(7, 7) - 2 = 5, so offsets 4
	 * and 3 go. Nothing happens without a compiled range.
	 */
	private void deleteColumns(int col, int count)
	{
		FormulaSegments pParser = autoFilter.getCompiled();
		if (pParser != null)
		{
			CellRangeRef range = pParser.getSegment(0);
			if (range != null)
			{
				int i;
				int left = range.startCol;
				int right = range.endCol;
				int colDataLeft = MathUtil.maxInt(left, col) - left;
				int colDataRight = MathUtil.minInt(right + 1, col + count) - left;
				int columnCount = CurrencyData.sizeOf(columns);
				// Clamping to the list size keeps a range wider than the column list from indexing
				// past it.
				colDataRight = MathUtil.minInt(columnCount, colDataRight);
				for (i = colDataRight - 1; i >= colDataLeft; i--)
				{
					TableColumn col1 = (TableColumn) CurrencyData.elementAt(this.columns, i);
					tableColumnsNode.removeChild(col1.element);
					CurrencyData.removeItemAt(this.columns, i, true);
				}
				XmlUtils.setIntAttribute(tableColumnsNode, "count", CurrencyData.sizeOf(this.columns));
				return;
			}
		}
	}
	
	/**
	 * Columns are added only when col lies right of the left edge and no further than the right
	 * edge, so an insert at the left edge or outside the range adds none.
	 */
	private void insertColumns(int col, int count)
	{
		FormulaSegments pParser = autoFilter.getCompiled();
		if (pParser != null)
		{
			CellRangeRef range = pParser.getSegment(0);
			if (range != null)
			{
				int row = range.startRow;
				int left = range.startCol;
				int right = range.endCol;
				if (col > left && col <= right)
				{
					int columnOffset = col - left;
					TextBuilder builder = new TextBuilder();
					// Names derive from the column just left of the insert point, or from Column
					// when that column has no name. For example, a left neighbour named Price
					// gives Price1, then Price2, skipping any name already in use.
					TableColumn pLeft = (TableColumn) CurrencyData.getItem(this.columns, columnOffset - 1);
					if (pLeft != null && !CurrencyData.isLengthZero(pLeft.getName())) builder.appendText(pLeft.getName());
					if (builder.length() == 0) builder.appendText(new StringValue("Column"));
					StringValue name = null;
					int columnNameIndex = 0;
					for (int iCount = 0; iCount < count; iCount++)
					{
						// next numbered name not used by any column yet
						boolean available = false;
						while (!available)
						{
							// columnNameIndex keeps counting across inserts, and the scan sees the
							// columns added in earlier rounds, so names from one call never
							// repeat.
							++columnNameIndex;
							TextBuilder numbered = new TextBuilder();
							numbered.appendText(builder.toText());
							numbered.appendText(new StringValue(Integer.toString(columnNameIndex)));
							name = numbered.toText();
							numbered.release();
							int count2 = CurrencyData.sizeOf(this.columns);
							available = true;
							for (int i = 0; i < count2; i++)
							{
								TableColumn col1 = (TableColumn) CurrencyData.elementAt(this.columns, i);
								if (CurrencyData.equals(name, col1.getName())) { available = false; break; }
							}
						}
						// Each new column goes one sheet column and one list offset further right
						// than the previous one.
						insertColumn(col + iCount, row, columnOffset + iCount, name);
					}
					builder.release();
				}
			}
			// The count is rewritten whenever a compiled formula exists, even when no column was
			// added.
			XmlUtils.setIntAttribute(tableColumnsNode, "count", CurrencyData.sizeOf(this.columns));
		}
	}
	
	
	public final XmlDeclaration getTable()
	{
		return table;
	}
	
	public final StringValue getName()
	{
		return name;
	}
	
	public final XmlElement getTableNode()
	{
		return tableNode;
	}
	
	/**
	 * Created by init, so this returns null before init has run.
	 */
	public final FormulaRef getAutoFilter()
	{
		return autoFilter;
	}
	
	public final StringValue getCaption()
	{
		return caption;
	}
	
	/**
	 * Null when the table had no tableStyleInfo element.
	 */
	public final StringValue getStyleName()
	{
		return styleName;
	}
	
	public final boolean isShowColumnStripes()
	{
		return showColumnStripes;
	}
	
	public final boolean isShowFirstColumn()
	{
		return showFirstColumn;
	}
	
	public final boolean isShowLastColumn()
	{
		return showLastColumn;
	}
	
	public final boolean isShowRowStripes()
	{
		return showRowStripes;
	}
}
