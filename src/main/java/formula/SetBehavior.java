/*
 * An 8-byte set behavior atom: a flag word with two bits, then a value kind stored as an int. The
 * kind is converted through TabValueType.fromValue on read and written back from its value field.
 */
package formula;

final class SetBehavior extends LineStyle
{
	private boolean toUsed;
	private boolean valueTypeUsed;
	private TabValueType valueKind;

	public SetBehavior() 
	{
		super( (byte)0, (char)0, (char)RecordTypes.RT_TimeSetBehavior.code );
		this.toUsed = false;
		this.valueTypeUsed = false;
		// This default kind stays until readBody replaces it.
		this.valueKind = TabValueType.TL_TABVT_Number;
	}

	@Override
	public final void onReleased() 
	{
	}

	@Override
	public final boolean readBody( ByteArraySource shapeData, IdCounter idFactory ) 
	{
		int flags = CurrencyData.readInt( shapeData );
		this.toUsed = (flags & 0x00000001) != 0;
		this.valueTypeUsed = (flags & 0x00000002) != 0;
		this.valueKind = TabValueType.fromValue( CurrencyData.readIntValue( shapeData ) );
		return true;
	}

	@Override
	public final int getCount() 
	{
		return super.getCount() + 4 + 4;
	}

	@Override
	public final boolean writeBody( ByteArrayWriter doc, IdCounter idFactory ) 
	{
		return CurrencyData.writeInt( doc, (this.toUsed ? 0x00000001 : 0) | (this.valueTypeUsed ? 0x00000002 : 0) ) &&
			CurrencyData.writeIntValue( doc, this.valueKind.value );
	}
}
