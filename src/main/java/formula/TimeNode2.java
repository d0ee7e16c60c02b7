/*
 * A fixed 32-byte time node atom holding a restart count, the node type, a child count, a delay
 * and a flag word with four bits. Several slots are skipped on read and written as zeros, so
 * whatever they held is lost across a read and write.
 */
package formula;

final class TimeNode2 extends LineStyle
{
	private int restartCount;
	public TimeNodeType nodeType;
	private int childCount;
	public int delay;
	private boolean autoReverse;
	private boolean repeatable;
	public boolean fillFlag;
	public boolean alternate;

	public TimeNode2() 
	{
		super( (byte)0, (char)0, (char)RecordTypes.RT_TimeNode.code );
		this.restartCount = 0;
		this.nodeType = TimeNodeType.TL_TNT_Parallel;
		this.childCount = 0;
		this.delay = 0;
		this.autoReverse = false;
		this.repeatable = false;
		this.fillFlag = false;
		this.alternate = false;
	}

	@Override
	public final void onReleased() 
	{
	}

	/**
	 * Reads must stay in the same order as writeBody: unused int, restart count, type, child
	 * count, unused int, one unused byte, three reserved bytes, delay, then flags.
	 */
	@Override
	public final boolean readBody( ByteArraySource shapeData, IdCounter idFactory ) 
	{
		shapeData.skip( 4 );	//unused
		this.restartCount = CurrencyData.readInt( shapeData );
		this.nodeType = TimeNodeType.fromValue( CurrencyData.readIntValue( shapeData ) );
		this.childCount = CurrencyData.readInt( shapeData );
		shapeData.skip( 4 );	//unused
		shapeData.skip( 1 );	//unused
		shapeData.skip( 3 );	//reserved
		this.delay = CurrencyData.readIntValue( shapeData );
		// Bit 0x4 has no field here and is written back as zero.
		int flags = CurrencyData.readInt( shapeData );
		this.autoReverse = (flags & 0x00000001) != 0;
		this.repeatable = (flags & 0x00000002) != 0;
		this.fillFlag = (flags & 0x00000008) != 0;
		this.alternate = (flags & 0x00000010) != 0;
		return true;
	}

	@Override
	public final int getCount() 
	{
		// Five 4-byte slots, four single bytes and two more 4-byte slots: 20 + 4 + 8 = 32.
		return super.getCount() + 4 + 4 + 4 + 4 + 4 + 1 + 1 + 1 + 1 + 4 + 4;
	}

	@Override
	public final boolean writeBody( ByteArrayWriter doc, IdCounter idFactory ) 
	{
		// The flag word packs only four bits; for example, autoReverse and fillFlag set give 0x9.
		return CurrencyData.writeInt( doc, 0 ) &&	//unused
			CurrencyData.writeInt( doc, this.restartCount ) &&
			CurrencyData.writeIntValue( doc, this.nodeType.value ) &&
			CurrencyData.writeInt( doc, this.childCount ) &&
			CurrencyData.writeInt( doc, 0 ) &&	//unused
			CurrencyData.writeByte( doc, (byte)0 ) &&	//unused
			CurrencyData.writeByte( doc, (byte)0 ) &&	//reserved
			CurrencyData.writeByte( doc, (byte)0 ) &&	//reserved
			CurrencyData.writeByte( doc, (byte)0 ) &&	//reserved
			CurrencyData.writeIntValue( doc, this.delay ) &&
			CurrencyData.writeInt( doc, 
				(this.autoReverse ? 0x00000001 : 0) |
				(this.repeatable ? 0x00000002 : 0) |
				(this.fillFlag ? 0x00000008 : 0) |
				(this.alternate ? 0x00000010 : 0) );
	}
}
