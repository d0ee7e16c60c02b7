/*
 * The base of the variant records: its body is a single type byte, which subclasses read or write
 * first before their own payload.
 */
package formula;

class TypedVariable extends LineStyle
{
	public TimeValueType valueType;

	public TypedVariable( TimeValueType valueType ) 
	{
		super( (byte)0, (char)0, (char)RecordTypes.RT_TimeVariant.code );
		this.valueType = TimeValueType.TL_TVT_Bool;
		this.valueType = valueType;
	}

	@Override
	public void onReleased() 
	{
	}

	@Override
	public boolean readBody( ByteArraySource shapeData, IdCounter idFactory ) 
	{
		// Masking with 0xFF turns the signed byte into 0 to 255 before the lookup, so byte 0x80
		// becomes 128, not -128.
		this.valueType = TimeValueType.fromValue( CurrencyData.readByte( shapeData ) & 0xFF );
		return true;
	}

	@Override
	public int getCount() 
	{
		// Only the type byte; subclasses add their payload on top.
		return 1;
	}

	@Override
	public boolean writeBody( ByteArrayWriter doc, IdCounter idFactory ) 
	{
		return CurrencyData.writeByte( doc, (byte)this.valueType.value );
	}
}
