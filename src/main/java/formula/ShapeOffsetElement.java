/*
 * An XML element that captures its cx and cy attributes as unquoted string values and passes every
 * other attribute to the base class. create builds the element and reads all its attributes in one
 * step.
 */
package formula;

final class ShapeOffsetElement extends BaseColorElement
{
	private StringValue xValue;
	private StringValue yValue;

	/**
	 * The constructor is private, so create is the only shown way to build one, and it always
	 * calls readAll.
	 */
	private ShapeOffsetElement( XmlElement element ) 
	{
		super( element );
		this.xValue = null;
		this.yValue = null;
	}

	@Override
	public final void onReleased() 
	{
		if( this.xValue != null )
		{
			this.xValue.release();
			this.xValue = null;
		}
		if( this.yValue != null )
		{
			this.yValue.release();
			this.yValue = null;
		}
	}

	public static ShapeOffsetElement create( XmlElement element, ShapeContext context ) 
	{
		ShapeOffsetElement shape = new ShapeOffsetElement( element );
		shape.readAll( context );
		return shape;
	}

	/**
	 * Returns true for cx and cy; for any other attribute it returns whatever the base class
	 * reports.
	 */
	@Override
	public final boolean readOption( LiteralValue attribute, ShapeContext context ) 
	{
		boolean ok = true;
		if( attribute.isNamed( "cx" ) )
		{
			this.xValue = attribute.unquoted( true );
		}
		else if( attribute.isNamed( "cy" ) )
		{
			this.yValue = attribute.unquoted( true );
		}
		else
		{
			ok = super.readOption( attribute, context );
		}
		return ok;
	}
}
