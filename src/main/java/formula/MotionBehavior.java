/*
 * A fixed-size motion behavior atom: a 32-bit flag word, six floats and a trailing int count.
 * readBody unpacks seven flag bits into booleans. writeBody packs the same bits back and then
 * writes the fields in the same order, so a read followed by a write keeps the field order and the
 * size.
 */
package formula;

final class MotionBehavior extends LineStyle
{
	private boolean flagSixtyFour;
	private boolean flagOneTwentyEight;
	public boolean flagOne;
	public boolean flagTwo;
	public boolean flagFour;
	public boolean flagEight;
	public boolean flagSixteen;
	public float startX;
	public float startY;
	public float endX;
	public float endY;
	public float width;
	public float height;
	public int count;

	public MotionBehavior() 
	{
		super( (byte)0, (char)0, (char)RecordTypes.RT_TimeMotionBehavior.code );

		this.flagOne = false;
		this.flagTwo = false;
		this.flagFour = false;
		this.flagEight = false;
		this.flagSixteen = false;
		this.flagSixtyFour = false;
		this.flagOneTwentyEight = false;
		this.startX = 0;
		this.startY = 0;
		this.endX = 0;
		this.endY = 0;
		this.width = 0;
		this.height = 0;
		this.count = 0;
	}

	@Override
	public final void onReleased() 
	{
	}

	/**
	 * Bit 0x20 has no field, so a 0x20 bit read here is written back as zero. The method returns
	 * true whatever was read.
	 */
	@Override
	public final boolean readBody( ByteArraySource shapeData, IdCounter idFactory ) 
	{
		int flags = CurrencyData.readInt( shapeData );
		this.flagOne = (flags & 0x00000001) != 0;
		this.flagTwo = (flags & 0x00000002) != 0;
		this.flagFour = (flags & 0x00000004) != 0;
		this.flagEight = (flags & 0x00000008) != 0;
		this.flagSixteen = (flags & 0x00000010) != 0;
		this.flagSixtyFour = (flags & 0x00000040) != 0;
		this.flagOneTwentyEight = (flags & 0x00000080) != 0;
		this.startX = CurrencyData.readFloat( shapeData );
		this.startY = CurrencyData.readFloat( shapeData );
		this.endX = CurrencyData.readFloat( shapeData );
		this.endY = CurrencyData.readFloat( shapeData );
		this.width = CurrencyData.readFloat( shapeData );
		this.height = CurrencyData.readFloat( shapeData );
		this.count = CurrencyData.readInt( shapeData );
		return true;
	}

	/**
	 * Eight 4-byte slots (the flag word, six floats and the count) add 32 bytes to the base count.
	 */
	@Override
	public final int getCount() 
	{
		return super.getCount() + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4;
	}

	@Override
	public final boolean writeBody( ByteArrayWriter doc, IdCounter idFactory ) 
	{
		// Each boolean maps back to its own bit; for example, flagOne and flagSixteen set give
		// 0x11.
		int flags = (this.flagOne ? 0x00000001 : 0) | (this.flagTwo ? 0x00000002 : 0) | 
			(this.flagFour ? 0x00000004 : 0) | (this.flagEight ? 0x00000008 : 0) | (this.flagSixteen ? 0x00000010 : 0) | 
			(this.flagSixtyFour ? 0x00000040 : 0) | (this.flagOneTwentyEight ? 0x00000080 : 0);
		// The writes short-circuit, so the first failed write skips the remaining fields.
		return CurrencyData.writeInt( doc, flags ) &&
			CurrencyData.writeFloat( doc, this.startX ) &&
			CurrencyData.writeFloat( doc, this.startY ) &&
			CurrencyData.writeFloat( doc, this.endX ) &&
			CurrencyData.writeFloat( doc, this.endY ) &&
			CurrencyData.writeFloat( doc, this.width ) &&
			CurrencyData.writeFloat( doc, this.height ) &&
			CurrencyData.writeInt( doc, this.count );
	}
}
