/*
 * Wraps one cnfStyle XML element and, on first use, reads its w:val string and twelve boolean
 * attributes into fields. Reading is lazy: the constructor only stores the element, and load runs
 * from getConditionalFormat, which copies the twelve flags into a new CellFlags on each call.
 * onReleased frees only the w:val string, the one released value this object holds.
 */
package formula;

/**
 * Conditional formatting flags of a table cell.
 * 
 * Represents the w:cnfStyle element in table cell properties.
 */

final class CellConditionalStyle extends DocumentLayoutHelper {

    private XmlElement element;
    /**
     * Guards load so the attributes are read at most once per instance; changes made to the
     * element afterwards are not picked up.
     */
    private boolean loaded;
    /**
     * Owned here: filled from the holder in load, released and cleared in onReleased, and null
     * until load has run.
     */
    private StringValue style;
    private boolean evenHBand;
    private boolean evenVBand;
    private boolean firstColumn;
    private boolean firstRow;
    private boolean firstRowFirstColumn;
    private boolean firstRowLastColumn;
    private boolean lastColumn;
    private boolean lastRow;
    private boolean lastRowFirstColumn;
    private boolean lastRowLastColumn;
    private boolean oddHBand;
    private boolean oddVBand;

	/**
	 * Stores the element only; every flag stays false and nothing is parsed until
	 * getConditionalFormat triggers load.
	 */
	public CellConditionalStyle(XmlElement e)	{
		this.element = e;
		this.loaded = false;
		this.style = null;
		this.evenHBand = false;
		this.evenVBand = false;
		this.firstColumn = false;
		this.firstRow = false;
		this.firstRowFirstColumn = false;
		this.firstRowLastColumn = false;
		this.lastColumn = false;
		this.lastRow = false;
		this.lastRowFirstColumn = false;
		this.lastRowLastColumn = false;
		this.oddHBand = false;
		this.oddVBand = false;	
	}

	@Override
	public final void onReleased() {
		if (this.style != null)	{
			this.style.release();
			this.style = null;
		}	
	}

	private void load() {
		if (!this.loaded)	{
			// The flag is set before any reading, so a failure part-way still leaves the object
			// marked loaded and later calls do not retry.
			this.loaded = true;	
			ValueHolder styleVal = new ValueHolder();
			XmlElement e = this.element;
			e.getAttributeValue("w:val", styleVal);
			this.style = (StringValue)styleVal.take();
			e = this.element;
			// Each attribute that is missing reads as false, the default passed with it.
			this.evenHBand = e.getBooleanAttribute("w:evenHBand", false);
			e = this.element;
			this.evenVBand = e.getBooleanAttribute("w:evenVBand", false);
			e = this.element;
			this.firstColumn = e.getBooleanAttribute("w:firstColumn", false);
			e = this.element;
			this.firstRow = e.getBooleanAttribute("w:firstRow", false);
			e = this.element;
			this.firstRowFirstColumn = e.getBooleanAttribute("w:firstRowFirstColumn", false);
			e = this.element;
			this.firstRowLastColumn = e.getBooleanAttribute("w:firstRowLastColumn", false);
			e = this.element;
			this.lastColumn = e.getBooleanAttribute("w:lastColumn", false);
			e = this.element;
			this.lastRow = e.getBooleanAttribute("w:lastRow", false);
			e = this.element;
			this.lastRowFirstColumn = e.getBooleanAttribute("w:lastRowFirstColumn", false);
			e = this.element;
			this.lastRowLastColumn = e.getBooleanAttribute("w:lastRowLastColumn", false);
			e = this.element;
			this.oddHBand = e.getBooleanAttribute("w:oddHBand", false);
			e = this.element;
			this.oddVBand = e.getBooleanAttribute("w:oddVBand", false);		
		}	
	}

	/**
	 * Builds a new CellFlags on every call, with the twelve flags set one-to-one in declaration
	 * order from evenHBand through oddVBand; the w:val string is not passed on.
	 */
	public final CellFlags getConditionalFormat()	{
		this.load();	
		CellFlags props = new CellFlags();
		props.setBold(this.evenHBand);
		props.setItalic(this.evenVBand);
		props.setUnderline(this.firstColumn);
		props.setStrike(this.firstRow);
		props.setCaps(this.firstRowFirstColumn);
		props.setSmallCaps(this.firstRowLastColumn);
		props.setHidden(this.lastColumn);
		props.setShadow(this.lastRow);
		props.setOutline(this.lastRowFirstColumn);
		props.setEmboss(this.lastRowLastColumn);
		props.setImprint(this.oddHBand);
		props.setVanish(this.oddVBand);	
		return props;
	}

}
