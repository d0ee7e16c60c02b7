/*
 * A fixed-size scale atom: four "used" flags in a 32-bit word, three pairs of floats for by, from
 * and to, one zoom byte and three padding bytes. The flags only record which values are in use;
 * all six floats are read and written regardless.
 */
package formula;

final class ScaleBehavior extends LineStyle
{
	public boolean byUsed;
	public boolean fromUsed;
	public boolean toUsed;
	public boolean zoomContentsUsed;
	public float byX;
	public float byY;
	public float fromX;
	public float fromY;
	public float toX;
	public float toY;
	public byte zoomContents;

	public ScaleBehavior() 
	{
		super( (byte)0, (char)0, (char)RecordTypes.RT_TimeScaleBehavior.code );
		this.byUsed = false;
		this.fromUsed = false;
		this.toUsed = false;
		this.zoomContentsUsed = false;
		this.byX = 0;
		this.byY = 0;
		this.fromX = 0;
		this.fromY = 0;
		this.toX = 0;
		this.toY = 0;
		this.zoomContents = 0;
	}

	@Override
	public final void onReleased() 
	{
	}

	/**
	 * Bits above 0x8 are not kept. The three bytes after zoomContents are skipped here and written
	 * as zeros, so the zoom byte fills a whole 4-byte slot.
	 */
	@Override
	public final boolean readBody( ByteArraySource shapeData, IdCounter idFactory ) 
	{
		int flags = CurrencyData.readInt( shapeData );
		this.byUsed = (flags & 0x00000001) != 0;
		this.fromUsed = (flags & 0x00000002) != 0;
		this.toUsed = (flags & 0x00000004) != 0;
		this.zoomContentsUsed = (flags & 0x00000008) != 0;
		this.byX = CurrencyData.readFloat( shapeData );
		this.byY = CurrencyData.readFloat( shapeData );
		this.fromX = CurrencyData.readFloat( shapeData );
		this.fromY = CurrencyData.readFloat( shapeData );
		this.toX = CurrencyData.readFloat( shapeData );
		this.toY = CurrencyData.readFloat( shapeData );
		this.zoomContents = CurrencyData.readByte( shapeData );
		shapeData.skip( 3 );
		return true;
	}

	@Override
	public final int getCount() 
	{
		// Seven 4-byte slots (the flag word and six floats) plus the zoom byte and three padding
		// bytes: 28 + 4 = 32.
		return super.getCount() + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 1 + 1 + 1 + 1;
	}

	@Override
	public final boolean writeBody( ByteArrayWriter doc, IdCounter idFactory ) 
	{
		// For example, fromUsed and toUsed set pack to 0x6.
		int flags = (this.byUsed ? 0x00000001 : 0) | (this.fromUsed ? 0x00000002 : 0) | 
			(this.toUsed ? 0x00000004 : 0) | (this.zoomContentsUsed ? 0x00000008 : 0);
		return CurrencyData.writeInt( doc, flags ) &&
			CurrencyData.writeFloat( doc, this.byX ) &&
			CurrencyData.writeFloat( doc, this.byY ) &&
			CurrencyData.writeFloat( doc, this.fromX ) &&
			CurrencyData.writeFloat( doc, this.fromY ) &&
			CurrencyData.writeFloat( doc, this.toX ) &&
			CurrencyData.writeFloat( doc, this.toY ) &&
			CurrencyData.writeByte( doc, this.zoomContents ) &&
			CurrencyData.writeByte( doc, (byte)0 ) &&	//reserved
			CurrencyData.writeByte( doc, (byte)0 ) &&	//reserved
			CurrencyData.writeByte( doc, (byte)0 );	//reserved
	}
}
