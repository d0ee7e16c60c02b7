package formula;

final class StringVariableTwo extends StringVariable
{
	public StringVariableTwo() 
	{
	}

	@Override
	public final boolean accepts( ByteArraySource shapeData, IdCounter idFactory ) 
	{
		return super.accepts( shapeData, idFactory );
	}

	@Override
	public final int getCount() 
	{
		return super.getCount();
	}

	@Override
	public final boolean allowsDrop( ByteArrayWriter doc, IdCounter idFactory ) 
	{
		return super.allowsDrop( doc, idFactory );
	}
}
