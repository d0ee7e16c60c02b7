/*
 * A string variant record: after the type byte from TypedVariable, the rest of the record holds
 * two-byte characters whose count comes from the record length in style.
 */
package formula;

class StringVariable extends TypedVariable
{
	public char[] chars;
	public int length;

	public StringVariable() 
	{
		super( TimeValueType.TL_TVT_String );
		this.chars = null;
		this.length = 0;
	}

	@Override
	public final void onReleased() 
	{
		this.chars = null;
	}

	@Override
	public boolean readBody( ByteArraySource shapeData, IdCounter idFactory ) 
	{
		boolean ok = super.readBody( shapeData, idFactory );
		// remaining record bytes after the type byte hold two-byte characters
		if( this.style.length < 0 )
		{
			ok = false;
			this.length = 0;
		}
		else
		{
			// For example, a style length of 11 gives (11 - 1) / 2 = 5 chars, and getCount then
			// returns 1 + 10 = 11.
			this.length = (this.style.length - 1) / 2;
		}
		// The array is allocated in both branches, so chars is never null after readBody, even
		// when a negative length fails the read.
		this.chars = new char[ this.length ];
		if( ok )
		{
			CurrencyData.readChars( shapeData, this.chars, this.length );
		}
		return ok;
	}

	@Override
	public int getCount() 
	{
		// Each char takes two bytes, hence the shift by one.
		return super.getCount() + (this.length << 1);
	}

	@Override
	public boolean writeBody( ByteArrayWriter doc, IdCounter idFactory ) 
	{
		return super.writeBody( doc, idFactory ) && 
			CurrencyData.writeChars( doc, this.chars, 0, this.length );
	}
}
