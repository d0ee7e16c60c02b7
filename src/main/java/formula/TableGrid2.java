/*
 * Wraps a grid element and caches its gridCol children in columns, which loadColumns fills once.
 * getColumnWidth reads a column's w:w in twips, and setWidth overwrites a width or appends the
 * next column, keeping the XML and the cache in the same order. Table3 sets element right after
 * construction, and it must be set before any method here runs.
 */
package formula;

/**
 * Table column grid definition
 * 
 * Represents the w:tblGrid element in WordprocessingML.
 * Container for w:gridCol elements that define table column widths.
 */

 final class TableGrid2 extends DocumentLayoutHelper	{

 	public XmlElement element;
 	public ValueList columns;
    public TableGrid2(Table3 parent)	{
		super();
		this.element = null;
		this.columns = null;	}

	@Override
	public final void onReleased()	{
		if (this.columns != null)	{
			ValueList oldColumns = this.columns;
			this.columns = null;
			oldColumns.release();
		}	}

	public final void loadColumns() {
		if (this.columns != null)
		{
			return;
		}
		ValueList newList = CurrencyData.newDefault();
		this.columns = newList;

		// gridCol is matched with the fixed prefix w, so columns under any other prefix are not
		// cached.
		StringValue nsPrefix = new StringValue("w");
		ValueList childList = this.element.children;
		int childCount = CurrencyData.sizeOf(childList);
		for (int i = 0; i < childCount; i++)
		{
			XmlElement child = (XmlElement)CurrencyData.itemAt(childList, i);
			if (!child.matchesQName(nsPrefix, "gridCol"))
			{
				continue;
			}
			CurrencyData.insertItem(this.columns, child, false);
		}
	}

	public final int getColumnCount() {
		this.loadColumns();
		return CurrencyData.sizeOf(this.columns);
	}

	/**
	 * For example, a w:w of 2310 gives 2310, and a missing or negative value gives 1440.
	 */
	public final int getColumnWidth(int colIndex_) {
		this.loadColumns();
		int twipsWidth;
		XmlElement gridCol = (XmlElement)CurrencyData.elementAt(this.columns, colIndex_);
		ValueHolder wattr = new ValueHolder();

		gridCol.getAttributeValue("w:w", wattr);
		StringValue wval = wattr.takeText();
		twipsWidth = wval != null ? wval.toInt() : -1;
		// Missing or negative widths fall back to one inch
		if (twipsWidth < 0)
		{
			twipsWidth = 1440;
		}
		if (wval != null)
		{
			wval.release();
		}
		wattr.release();
		return twipsWidth;
	}

	/**
	 * Does not call loadColumns, so the columns must already be loaded. An index equal to the
	 * count appends a new column, and any larger index is ignored.
	 */
	public final void setWidth(int colIndex_, int widthTwips) {
		XmlElement targetElement = null;
		if (colIndex_ < CurrencyData.countOf(this.columns))
		{
			targetElement = (XmlElement)CurrencyData.itemAt(this.columns, colIndex_);
		}
		else if (colIndex_ == CurrencyData.countOf(this.columns))
		{
			targetElement = this.element.insertChildNamed("w:gridCol", false, colIndex_);
			CurrencyData.insertItemAt(this.columns, targetElement, colIndex_, false);
		}
		if (targetElement == null)
		{
			return;
		}
		StringValue widthStr = CurrencyData.formatInt(widthTwips, 0);
		targetElement.setNamedAttribute("w:w", widthStr);
		if (widthStr != null)
		{
			widthStr.release();
		}
	}

}
