/*
 * A fixed 20-byte sequence atom: start, end and repeat frame ints, a 4-byte slot that is skipped
 * on read and written as zero, and a flag word holding loop, hold and reverse bits.
 */
package formula;

final class SequenceData extends LineStyle
{
	private int startFrame;
	private int endFrame;
	private int repeatFrame;
	private boolean loopFlag;
	private boolean holdFlag;
	private boolean reverseFlag;

	public SequenceData() 
	{
		super( (byte)0, (char)0, (char)RecordTypes.RT_TimeSequenceData.code );
		this.startFrame = 0;
		this.endFrame = 0;
		this.repeatFrame = 0;
		this.loopFlag = false;
		this.holdFlag = false;
		this.reverseFlag = false;
	}

	@Override
	public final void onReleased() 
	{
	}

	/**
	 * The field order must match writeBody; the skip(4) stands for the reserved slot between
	 * repeatFrame and the flags. Bits above 0x4 are dropped.
	 */
	@Override
	public final boolean readBody( ByteArraySource shapeData, IdCounter idFactory ) 
	{
		this.startFrame = CurrencyData.readInt( shapeData );
		this.endFrame = CurrencyData.readInt( shapeData );
		this.repeatFrame = CurrencyData.readInt( shapeData );
		shapeData.skip( 4 );
		int flags = CurrencyData.readInt( shapeData );
		this.loopFlag = (flags & 0x00000001) != 0;
		this.holdFlag = (flags & 0x00000002) != 0;
		this.reverseFlag = (flags & 0x00000004) != 0;
		return true;
	}

	@Override
	public final int getCount() 
	{
		return super.getCount() + 4 + 4 + 4 + 4 + 4;
	}

	@Override
	public final boolean writeBody( ByteArrayWriter doc, IdCounter idFactory ) 
	{
		// For example, loopFlag and reverseFlag set give 0x5.
		int flags = (this.loopFlag ? 0x00000001 : 0) | (this.holdFlag ? 0x00000002 : 0) | 
			(this.reverseFlag ? 0x00000004 : 0);
		return CurrencyData.writeInt( doc, this.startFrame ) &&
			CurrencyData.writeInt( doc, this.endFrame ) &&
			CurrencyData.writeInt( doc, this.repeatFrame ) &&
			CurrencyData.writeInt( doc, 0 ) &&	//reserved
			CurrencyData.writeInt( doc, flags );
	}
}
