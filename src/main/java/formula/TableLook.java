/*
 * Lazily reads six boolean attributes of a table-look element and exposes them as a new
 * BorderFlags. load runs once, on the first call to toTableLook, and replaces the constructor's
 * starting values with the attributes or their defaults.
 */
package formula;

/**
 * Controls conditional formatting in tables
 * 
 * Represents the w:tblLook element in table properties.
 * Stores flags that control which parts of a table style
 * should be applied (first row, last row, banding, etc.).
 */

 final class TableLook extends DocumentLayoutHelper	{

 	private XmlElement element;
 	private boolean loaded;
 	private boolean firstColumn;
 	private boolean firstRow;
 	private boolean lastColumn;
 	private boolean lastRow;
 	private boolean noHBand;
 	private boolean noVBand;
    public TableLook(XmlElement e)	{
		super();
		this.element = e;
		this.loaded = false;
		this.firstColumn = true;
		this.firstRow = true;
		this.lastColumn = false;
		this.lastRow = false;
		this.noHBand = false;
		this.noVBand = true;	}

	@Override
	public final void onReleased()	{
	}

	/**
	 * A missing attribute defaults to true for firstColumn, firstRow, noHBand and noVBand, and to
	 * false for lastColumn and lastRow.
	 */
	private void load() {
		if (!this.loaded)
		{
			this.loaded = true;
			XmlElement el = this.element;
			this.firstColumn = el.getBooleanAttribute("w:firstColumn", true);
			el = this.element;
			this.firstRow = el.getBooleanAttribute("w:firstRow", true);
			el = this.element;
			this.lastColumn = el.getBooleanAttribute("w:lastColumn", false);
			el = this.element;
			this.lastRow = el.getBooleanAttribute("w:lastRow", false);
			el = this.element;
			this.noHBand = el.getBooleanAttribute("w:noHBand", true);
			el = this.element;
			this.noVBand = el.getBooleanAttribute("w:noVBand", true);
		}
	}

	/**
	 * Each call builds a fresh BorderFlags, copying the six fields one-to-one in declaration
	 * order.
	 */
	public final BorderFlags toTableLook() {
		this.load();
		BorderFlags look = new BorderFlags();
		look.setShowTop(this.firstColumn);
		look.setShowBottom(this.firstRow);
		look.setShowLeft(this.lastColumn);
		look.setShowRight(this.lastRow);
		look.setShowInside(this.noHBand);
		look.setEnabled(this.noVBand);
		return look;
	}

}
