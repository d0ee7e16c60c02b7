/*
 * Models a table: readComplex stores the a:tblGrid child as a TableGrid and the a:tblPr child as
 * TableStyleProps, and parses each a:tr child into a TableRow5 appended to rows in document order;
 * other children go to ExtLstElement. onReleased releases grid and tableProperties, passes rows to
 * CurrencyData.releaseList, then releases and nulls the list.
 */
package formula;

final class TableElement extends ExtLstElement
{
	public TableGrid grid = null; // tblGrid
    public TableStyleProps tableProperties = null; // tblPr
	public ValueList rows = null;						// TableRow5
	
	private TableElement(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
		grid = null;
		tableProperties = null;
		// rows starts as a list from CurrencyData.newDefault, not null, so each a:tr can be
		// appended directly.
		rows = CurrencyData.newDefault();
	}
	@Override
	public final void onReleased()
	{
		if( grid != null) {grid.release(); grid = null;}
		if( tableProperties != null) {tableProperties.release(); tableProperties = null;}
		CurrencyData.releaseList(rows);
		if(rows != null) {rows.release(); rows = null;}
	}
	public static TableElement create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		TableElement tableElement = new TableElement(namespacedNodeName);
		tableElement.parseChildren(importContext);
		return tableElement;
	}
	@Override
	public final boolean readComplex(XmlElement element, ShapeContext importContext)
	{
		if( element.equalsString("a:tblGrid"))
		{
			grid = TableGrid.create(element, importContext);
		}
		else if( element.equalsString("a:tblPr"))
		{
			tableProperties = TableStyleProps.parse(element, importContext);
		}
		else if( element.equalsString("a:tr"))
		{
			TableRow5 row = TableRow5.parse(element, importContext);
			CurrencyData.appendToList(rows, row, false);
		}
		else
			return super.readComplex(element, importContext);
		return true;
	}
	
	
}
