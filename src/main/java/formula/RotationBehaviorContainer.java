/*
 * Pairs a rotation atom with a timing container and reads and writes them in that fixed order.
 * Because && short-circuits, the timing record is read or written only when the rotation step
 * succeeds. getCount adds both children's counts to the base count.
 */
package formula;

final class RotationBehaviorContainer extends LineStyle
{
	public RotationBehavior rotation;
	public TimeBehaviorContainer timing;

	public RotationBehaviorContainer() 
	{
		super( (byte)15, (char)0, (char)RecordTypes.RT_TimeRotationBehaviorContainer.code );
		this.rotation = new RotationBehavior();
		this.timing = new TimeBehaviorContainer();
	}

	/**
	 * Nulling each field after release means a repeat call finds null fields and releases nothing
	 * twice.
	 */
	@Override
	public final void onReleased() 
	{
		if( this.rotation != null )
		{
			this.rotation.release();
			this.rotation = null;
		}
		if( this.timing != null )
		{
			this.timing.release();
			this.timing = null;
		}
	}

	@Override
	public final boolean readBody( ByteArraySource shapeData, IdCounter idFactory ) 
	{
		boolean ok = true;
		boolean next = this.rotation.readContents( shapeData, idFactory );
		ok = ok && (next && this.timing.readContents( shapeData, idFactory ));

		return ok;
	}

	@Override
	public final int getCount() 
	{
		int count = super.getCount();
		count += this.rotation.getCount();
		count += this.timing.getCount();
		return count;
	}

	@Override
	public final boolean writeBody( ByteArrayWriter doc, IdCounter idFactory ) 
	{
		boolean ok = true;
		boolean next = this.rotation.writeContents( doc, idFactory );
		ok = ok && (next && this.timing.writeContents( doc, idFactory ));

		return ok;
	}
}
