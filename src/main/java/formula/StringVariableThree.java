/*
 * Adds nothing to StringVariable: each override calls the base, and the inherited constructor sets
 * the string value type.
 */
package formula;

final class StringVariableThree extends StringVariable
{
	public StringVariableThree() 
	{
	}

	@Override
	public final boolean readBody( ByteArraySource shapeData, IdCounter idFactory ) 
	{
		return super.readBody( shapeData, idFactory );
	}

	@Override
	public final int getCount() 
	{
		return super.getCount();
	}

	@Override
	public final boolean writeBody( ByteArrayWriter doc, IdCounter idFactory ) 
	{
		return super.writeBody( doc, idFactory );
	}

}
