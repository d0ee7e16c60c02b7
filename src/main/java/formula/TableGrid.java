/*
 * Collects the columns of a table grid: each a:gridCol child becomes a GridColumn appended to
 * columns in document order, and other children go to ExtLstElement. onReleased hands columns to
 * CurrencyData.releaseList before releasing and nulling the list itself.
 */
package formula;

final class TableGrid extends ExtLstElement
{
	public ValueList columns = null; // GridColumn
	
	private TableGrid (XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
		columns = CurrencyData.newDefault();
	}
	@Override
	public final void onReleased()
	{
		CurrencyData.releaseList(columns);
		if( columns != null) {columns.release(); columns = null;}
	}
	public static TableGrid create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		TableGrid tableGrid = new TableGrid(namespacedNodeName);
		tableGrid.parseChildren(importContext);
		return tableGrid;
	}
	@Override
	public final boolean readComplex(XmlElement element, ShapeContext importContext)
	{
		if( element.equalsString("a:gridCol"))
		{
			GridColumn column = GridColumn.create(element, importContext);
			CurrencyData.appendToList(columns, column, false);
		}
		else
			return super.readComplex(element, importContext);
		// Reached only when an a:gridCol was consumed.
		return true;
	}
}
