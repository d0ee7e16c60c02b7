/*
 * Bundles a table's style: header, footer and data row counts, banding, a split first column,
 * fills for each kind of row, border and shading holders, and color, width and padding values;
 * copyFrom duplicates another instance.
 */
package formula;

public class TableProperties extends DocumentLayoutHelper {
	public ParagraphStyle firstBorder;
	private int flags;
	public boolean alternating;
	public int dataRows;
	public int color;
	public int extraCount;
	public StyleHolder insideBorders;
	public int splitColumns;
	public ParagraphStyle normalBorder;
	public ParagraphStyle lastBorder;
	public ParagraphStyle topBorder;
	public StyleHolder cellShading;
	public int headerRows;
	public StyleHolder outerBorders;
	public ParagraphStyle alternateBorder;
	public int footerRows;
	// Border width and cell padding the word-processor view gives a table it creates without a description.
	public int borderWidth;
	public int cellPadding;

	/**
	 * Defaults: no header, footer, split or data rows, no banding, flags 1 and color 16777215; the
	 * ParagraphStyle fills start null.
	 */
	public TableProperties() {
		super();
		this.headerRows = 0;
		this.footerRows = 0;
		this.splitColumns = 0;
		this.dataRows = 0;
		this.extraCount = 0;
		this.alternating = false;
		this.flags = 1;
		this.color = 16777215;
		this.outerBorders = new StyleHolder();
		this.insideBorders = new StyleHolder();
		this.cellShading = new StyleHolder();
	}

	public final void copyFrom(final TableProperties props) {
		this.headerRows = props.headerRows;
		this.footerRows = props.footerRows;
		this.splitColumns = props.splitColumns;
		this.dataRows = props.dataRows;
		this.extraCount = props.extraCount;
		this.alternating = props.alternating;
		this.flags = props.flags;
		this.topBorder = props.topBorder;
		this.firstBorder = props.firstBorder;
		this.normalBorder = props.normalBorder;
		this.alternateBorder = props.alternateBorder;
		this.lastBorder = props.lastBorder;
		this.color = props.color;
		this.borderWidth = props.borderWidth;
		this.cellPadding = props.cellPadding;
		// Fills and scalars are assigned directly, so both instances share the same ParagraphStyle
		// objects, while the three holders are copied into this instance's own holders.
		this.outerBorders.copyFrom(props.outerBorders);
		this.insideBorders.copyFrom(props.insideBorders);
		this.cellShading.copyFrom(props.cellShading);
	}
}
