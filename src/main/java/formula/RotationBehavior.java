/*
 * A fixed-size rotation atom: a flag word holding four bits, two pivot floats, an angle float and
 * an int repeat count. They are read and written in that order, giving 20 bytes of body.
 */
package formula;

final class RotationBehavior extends LineStyle
{
	public boolean flagOne;
	public boolean flagTwo;
	public boolean flagFour;
	public boolean flagEight;
	public float pivotX;
	public float pivotY;
	public float angle;
	public int repeatCount;

	public RotationBehavior() 
	{
		super( (byte)0, (char)0, (char)RecordTypes.RT_TimeRotationBehavior.code );
		this.flagOne = false;
		this.flagTwo = false;
		this.flagFour = false;
		this.flagEight = false;
		this.pivotX = 0;
		this.pivotY = 0;
		this.angle = 0;
		this.repeatCount = 0;
	}

	@Override
	public final void onReleased() 
	{
	}

	/**
	 * Only bits 0x1 through 0x8 are kept; higher bits in the flag word are written back as zero.
	 * The method always returns true.
	 */
	@Override
	public final boolean readBody( ByteArraySource shapeData, IdCounter idFactory ) 
	{
		int flags = CurrencyData.readInt( shapeData );
		this.flagOne = (flags & 0x00000001) != 0;
		this.flagTwo = (flags & 0x00000002) != 0;
		this.flagFour = (flags & 0x00000004) != 0;
		this.flagEight = (flags & 0x00000008) != 0;
		this.pivotX = CurrencyData.readFloat( shapeData );
		this.pivotY = CurrencyData.readFloat( shapeData );
		this.angle = CurrencyData.readFloat( shapeData );
		this.repeatCount = CurrencyData.readInt( shapeData );
		return true;
	}

	@Override
	public final int getCount() 
	{
		// The flag word, three floats and the repeat count make five 4-byte slots.
		return super.getCount() + 4 + 4 + 4 + 4 + 4;
	}

	@Override
	public final boolean writeBody( ByteArrayWriter doc, IdCounter idFactory ) 
	{
		// For example, flagTwo and flagEight set pack to 0x0A.
		int flags = (this.flagOne ? 0x00000001 : 0) | (this.flagTwo ? 0x00000002 : 0) | 
			(this.flagFour ? 0x00000004 : 0) | (this.flagEight ? 0x00000008 : 0);
		return CurrencyData.writeInt( doc, flags ) &&
			CurrencyData.writeFloat( doc, this.pivotX ) &&
			CurrencyData.writeFloat( doc, this.pivotY ) &&
			CurrencyData.writeFloat( doc, this.angle ) &&
			CurrencyData.writeInt( doc, this.repeatCount );
	}
}
