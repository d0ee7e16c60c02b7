/*
 * Pairs a scale atom with a timing container in fixed order. The timing record is read or written
 * only when the scale step succeeds, and getCount adds both children to the base count.
 */
package formula;

final class ScaleBehaviorContainer extends LineStyle
{
	public ScaleBehavior scale;
	public TimeBehaviorContainer timing;

	public ScaleBehaviorContainer() 
	{
		super( (byte)15, (char)0, (char)RecordTypes.RT_TimeScaleBehaviorContainer.code );
		this.scale = new ScaleBehavior();
		this.timing = new TimeBehaviorContainer();
	}

	/**
	 * Each child is released once and its field nulled, so a second call does nothing.
	 */
	@Override
	public final void onReleased() 
	{
		if( this.scale != null )
		{
			this.scale.release();
			this.scale = null;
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
		boolean next = this.scale.readContents( shapeData, idFactory );
		ok = ok && (next && this.timing.readContents( shapeData, idFactory ));

		return ok;
	}

	@Override
	public final int getCount() 
	{
		int count = super.getCount();
		count += this.scale.getCount();
		count += this.timing.getCount();
		return count;
	}

	@Override
	public final boolean writeBody( ByteArrayWriter doc, IdCounter idFactory ) 
	{
		boolean ok = true;
		boolean next = this.scale.writeContents( doc, idFactory );
		ok = ok && (next && this.timing.writeContents( doc, idFactory ));

		return ok;
	}
}
