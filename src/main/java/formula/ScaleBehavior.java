package formula;

final class ScaleBehavior extends LineStyle
{
	public boolean flagOne;
	public boolean flagTwo;
	public boolean flagFour;
	public boolean flagEight;
	public float originX;
	public float originY;
	public float scaleX;
	public float scaleY;
	public float pivotX;
	public float pivotY;
	public byte easing;

	public ScaleBehavior() 
	{
		super( (byte)0, (char)0, (char)RecordTypes.RT_TimeScaleBehavior.code );
		this.flagOne = false;
		this.flagTwo = false;
		this.flagFour = false;
		this.flagEight = false;
		this.originX = 0;
		this.originY = 0;
		this.scaleX = 0;
		this.scaleY = 0;
		this.pivotX = 0;
		this.pivotY = 0;
		this.easing = 0;
	}

	@Override
	public final void onReleased() 
	{
	}

	@Override
	public final boolean accepts( ByteArraySource shapeData, IdCounter idFactory ) 
	{
		int flags = CurrencyData.readInt( shapeData );
		this.flagOne = (flags & 0x00000001) != 0;
		this.flagTwo = (flags & 0x00000002) != 0;
		this.flagFour = (flags & 0x00000004) != 0;
		this.flagEight = (flags & 0x00000008) != 0;
		this.originX = CurrencyData.readFloat( shapeData );
		this.originY = CurrencyData.readFloat( shapeData );
		this.scaleX = CurrencyData.readFloat( shapeData );
		this.scaleY = CurrencyData.readFloat( shapeData );
		this.pivotX = CurrencyData.readFloat( shapeData );
		this.pivotY = CurrencyData.readFloat( shapeData );
		this.easing = CurrencyData.readByte( shapeData );
		shapeData.skip( 3 );
		return true;
	}

	@Override
	public final int getCount() 
	{
		return super.getCount() + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 1 + 1 + 1 + 1;
	}

	@Override
	public final boolean allowsDrop( ByteArrayWriter doc, IdCounter idFactory ) 
	{
		int flags = (this.flagOne ? 0x00000001 : 0) | (this.flagTwo ? 0x00000002 : 0) | 
			(this.flagFour ? 0x00000004 : 0) | (this.flagEight ? 0x00000008 : 0);
		return CurrencyData.writeInt( doc, flags ) &&
			CurrencyData.writeFloat( doc, this.originX ) &&
			CurrencyData.writeFloat( doc, this.originY ) &&
			CurrencyData.writeFloat( doc, this.scaleX ) &&
			CurrencyData.writeFloat( doc, this.scaleY ) &&
			CurrencyData.writeFloat( doc, this.pivotX ) &&
			CurrencyData.writeFloat( doc, this.pivotY ) &&
			CurrencyData.writeByte( doc, this.easing ) &&
			CurrencyData.writeByte( doc, (byte)0 ) &&	//reserved
			CurrencyData.writeByte( doc, (byte)0 ) &&	//reserved
			CurrencyData.writeByte( doc, (byte)0 );	//reserved
	}
}
