/*
 * Parses a wrapper element holding a useDef attribute and a dgm:dataModel child, which is parsed
 * as DiagramData. Other attributes and children go to the base reader, and both fields are
 * released in onReleased.
 */
package formula;

final class DataModelContainer extends ShapeOptionReader
{
	private StringValue useDef = null;
	private DiagramData dataModel = null;

	private DataModelContainer(XmlElement elem)
	{
		super(elem);
		useDef = null;
		dataModel = null;
	}

	@Override public final void onReleased()
	{
		if ( useDef != null )
		{
			useDef.release();
			useDef = null;
		}
		if ( dataModel != null )
		{
			dataModel.release();
			dataModel = null;
		}
	}

	/** static parse method */
	public static DataModelContainer parse(XmlElement elem, ShapeContext pi)
	{
		DataModelContainer inst = new DataModelContainer(elem);

		inst.readAll(pi);
		return inst;
	}

	@Override public final boolean readOption(LiteralValue attr, ShapeContext pi)
	{
		boolean result=true;

		if ( attr.isNamed("useDef") )
		{
			useDef = attr.unquoted(true);
		}
		else result = super.readOption(attr, pi);
		return result;
	}

	@Override public final boolean readComplex(XmlElement elem, ShapeContext pi)
	{
		boolean result=true;
		// try reading an `dgm:dataModel` element
		if ( elem.equalsString("dgm:dataModel") )
		{
			// DiagramData.parse receives null as its first argument here, along with the child
			// element and the context. A later dgm:dataModel replaces the stored one.
			dataModel = DiagramData.parse(null, elem, pi);
		}
		else result = super.readComplex(elem, pi);
		return result;
	}
}
