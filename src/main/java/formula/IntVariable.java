/*
 * A variant record that carries one 4-byte integer after the type byte handled by TypedVariable.
 * Reading and writing call the base first, so the type byte always comes before the value.
 */
package formula;

final class IntVariable extends TypedVariable
{
	private int value;

	public IntVariable() 
	{
		super( TimeValueType.TL_TVT_Int );
		this.value = 0;
	}

	@Override
	public final void onReleased() 
	{
	}

	@Override
	public final boolean readBody( ByteArraySource shapeData, IdCounter idFactory ) 
	{
		boolean ok = super.readBody( shapeData, idFactory );
		this.value = CurrencyData.readIntValue( shapeData );
		return ok;
	}

	/**
	 * The base type byte plus four value bytes, 5 in total.
	 */
	@Override
	public final int getCount() 
	{
		return super.getCount() + 4;
	}

	@Override
	public final boolean writeBody( ByteArrayWriter doc, IdCounter idFactory ) 
	{
		return super.writeBody( doc, idFactory ) && 
			CurrencyData.writeIntValue( doc, this.value );
	}
}
