package formula;

import java.util.ArrayList;

/**
 * A table look to lay on an existing table (DocumentLayoutHelper.applyTableLayout): column edges,
 * header/footer/banded row fills, the character styles of header, footer, body and first-column
 * cells, and the row height and vertical cell inset in points.
 */
public final class TableStyleDefinition {
	/** Cumulative right edges of the columns in points, as Integers. */
	public ArrayList columnPositions = new ArrayList();
	public int headerRowCount;
	public int footerRowCount;
	public int firstColumnCount;
	public boolean bandedRows;
	public ParagraphStyle headerFill;
	public ParagraphStyle footerFill;
	public ParagraphStyle bodyFill;
	public ParagraphStyle bandFill;
	public StyleHolder headerStyle = new StyleHolder();
	public StyleHolder footerStyle = new StyleHolder();
	public StyleHolder bodyStyle = new StyleHolder();
	public StyleHolder firstColumnStyle = new StyleHolder();
	/** Row height in points; null keeps each row's height. */
	public Integer rowHeight;
	public int cellInset;
}
