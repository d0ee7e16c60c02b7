/*
 * Represents one table grid column: create runs parseChildren, and readOption keeps the w
 * attribute in width as an unconverted string, handing other attributes to ExtLstElement.
 * onReleased releases and nulls width.
 */
package formula;

final class GridColumn extends ExtLstElement
{
	public StringValue width = null;
	
	private GridColumn (XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
		width = null;
	}
	@Override
	public final void onReleased()
	{
		if( width != null) {width.release(); width = null;}
	}
	public static GridColumn create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		GridColumn gridColumn = new GridColumn(namespacedNodeName);
		gridColumn.parseChildren(importContext);
		return gridColumn;
	}
	@Override
	public final boolean readOption(LiteralValue attribute, ShapeContext importContext)
	{
		if(attribute.isNamed("w"))
		{
			width = attribute.unquoted(true);
		}
		else
			return super.readOption(attribute, importContext);
		// Reached only after w matched; true marks the attribute as consumed.
		return true;
	}

}
