/*
 * Represents one table cell that belongs to a Table4 row and owns a lazily created
 * CellProperties2. addElement claims the tcPr child while the base class fills in the cell's
 * children. getProperties, the shading methods and toProperties all go through ensureProperties,
 * which loads the children and the property object first. The cell also reports its column span,
 * writes a fixed width and forwards paragraph lookups to its row.
 */
package formula;

/**
 * A table cell.
 * 
 * Represents the w:tc element of a table row.
 */

 final class TableCell2 extends BlockContainer	{

 	public Table4 row;
 	private CellProperties2 props;
    public TableCell2(Table4 row_)	{
		super();
		this.row = row_;
		this.props = null;	}

	@Override
	public final void onReleased()	{
		if (this.props != null)	{
			CellProperties2 oldProps = this.props;
			this.props = null;
			oldProps.release();
		}	}

	@Override
	public final boolean addElement(XmlElement e) {
		StringValue containerQName = this.getName();
		XmlElement child = e;
		// The base class sees each element first, and only what it rejects is looked at here; when
		// a props object already exists, a later tcPr is still accepted but the first one is kept.
		boolean added = super.addElement(child);
		if (!added)
		{
			if (!e.matchesQName(containerQName, "tcPr"))
			{
				return false;
			}
			if (this.props == null)
			{
				CellProperties2 newProps = new CellProperties2(this);
				this.props = newProps;
				this.props.paragraphProperties = e;
			}
		}
		return true;
	}

	public final CellProperties2 getProperties() {
		this.ensureProperties();
		return this.props;
	}

	private void ensureProperties() {
		this.ensureChildren();
		if (this.props == null)
		{
			CellProperties2 newProps = new CellProperties2(this);
			this.props = newProps;

		}
		CellProperties2 props_ = this.props;
		props_.ensureLoaded(false);
	}

	public final void setShading(int foreground, int background, boolean fgAuto, boolean bgAuto, PatternStyle pattern) {
		CellProperties2 props_ = this.getProperties();
		props_.applyShading(foreground, background, fgAuto, bgAuto, pattern);
	}

	public final void clearShading() {
		CellProperties2 props_ = this.getProperties();
		props_.removeShading();
	}

	@Override
	public final int textLength() {
		int len = super.textLength();
		if (len == 0)
		{
			return len + 1;
		}
		return len;
	}

	@Override
	public final Paragraph3 resolve(IntHolder2 childIndex) {
		Paragraph3 result;
		result = this.row.resolveWith(this, childIndex);
		return result;
	}

	/** The number of grid columns the cell spans: w:gridSpan of its tcPr, 1 without one. */
	public final int getSpan() {
		CellProperties2 props_ = this.getProperties();
		XmlElement span = props_.paragraphProperties != null ? props_.paragraphProperties.findChildNamed("w:gridSpan", 0) : null;
		int result = 1;
		if (span != null)	{
			ValueHolder val = new ValueHolder();
			span.getAttributeValue("w:val", val);
			StringValue text = (StringValue)val.take();
			if (text != null)	{
				// Values below 1 are raised to 1, so a w:val of 0 or -2 gives 1, while 3 stays 3.
				result = Math.max(1, text.toInt());
				text.release();
			}
		}
		return result;
	}

	/** The cell's width in twips (w:tcPr/w:tcW). */
	public final void setWidthTwips(int twips) {
		// Creates tcPr at the front of the cell, and a tcW inside it, when either is missing, then
		// overwrites both attributes, so an auto type becomes dxa.
		XmlElement width = this.properties.getOrInsertNamedChild("w:tcPr", false, 0).getOrAddNamedChild("w:tcW", false);
		width.setNamedAttribute("w:w", ColorUtil.intToString(twips));
		width.setNamedAttribute("w:type", new StringValue("dxa"));
	}

	public final CellFormat toProperties() {
		this.ensureProperties();
		CellProperties2 props_ = this.props;
		return props_ != null ? props_.toProperties() : null;
	}

}
