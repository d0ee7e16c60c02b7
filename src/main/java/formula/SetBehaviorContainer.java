/*
 * Holds a set atom, a variant condition and a timing container, always in that order. Unlike the
 * motion container, this one creates the condition up front and always reads, counts and writes
 * it, so the stream must contain the variant record between the other two.
 */
package formula;

final class SetBehaviorContainer extends LineStyle
{
	private SetBehavior set;
	private StringVariant condition;
	public TimeBehaviorContainer timing;

	public SetBehaviorContainer() 
	{
		super( (byte)15, (char)0, (char)RecordTypes.RT_TimeSetBehaviorContainer.code );
		this.set = new SetBehavior();
		this.condition = new StringVariant();
		this.timing = new TimeBehaviorContainer();
	}

	@Override
	public final void onReleased() 
	{
		if( this.set != null )
		{
			this.set.release();
			this.set = null;
		}
		if( this.condition != null )
		{
			this.condition.release();
			this.condition = null;
		}
		if( this.timing != null )
		{
			this.timing.release();
			this.timing = null;
		}
	}

	/**
	 * Each later read runs only if the earlier ones succeeded, so a failed set read leaves the
	 * condition and timing unread.
	 */
	@Override
	public final boolean readBody( ByteArraySource shapeData, IdCounter idFactory ) 
	{
		boolean ok = true;
		boolean next = this.set.readContents( shapeData, idFactory );
		ok = ok && ((next && this.condition.readContents( shapeData, idFactory )) && this.timing.readContents( shapeData, idFactory ));

		return ok;
	}

	@Override
	public final int getCount() 
	{
		int count = super.getCount();
		count += this.set.getCount();
		count += this.condition.getCount();
		count += this.timing.getCount();
		return count;
	}

	/**
	 * Writes in the same order as readBody and stops at the first failure.
	 */
	@Override
	public final boolean writeBody( ByteArrayWriter doc, IdCounter idFactory ) 
	{
		boolean ok = true;
		boolean next = this.set.writeContents( doc, idFactory );
		ok = ok && ((next && this.condition.writeContents( doc, idFactory )) && this.timing.writeContents( doc, idFactory ));

		return ok;
	}
}
