/*
 * Groups a motion atom, an optional variant condition and a timing container. Reading peeks at the
 * record header after the motion atom to decide whether a condition is present. getCount and
 * writeBody include the condition only when it is non-null, so a container read without one is
 * written back without one.
 */
package formula;

final class MotionBehaviorContainer extends LineStyle
{
	public MotionBehavior motion;
	public StringVariant condition;
	public TimeBehaviorContainer timing;

	public MotionBehaviorContainer() 
	{
		super( (byte)15, (char)0, (char)RecordTypes.RT_TimeMotionBehaviorContainer.code );
		this.motion = new MotionBehavior();
		this.condition = null;
		this.timing = new TimeBehaviorContainer();
	}

	@Override
	public final void onReleased() 
	{
		if( this.motion != null )
		{
			this.motion.release();
			this.motion = null;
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
	 * idFactory is cast to DrawingState, so callers must pass a DrawingState or the cast throws
	 * ClassCastException.
	 */
	@Override
	public final boolean readBody( ByteArraySource shapeData, IdCounter idFactory ) 
	{
		boolean ok = true;
		DrawingState drawingState = (DrawingState)idFactory;
		boolean next = this.motion.readContents( shapeData, drawingState );
		// The scanner holds the next record header. When that header is not a variant, it is
		// handed straight to the timing container, so no header is read twice.
		BorderSpec scanner = new BorderSpec();
		if( next )
		{
			scanner.read( shapeData );
		}
		// an optional variant record may come before the timing container
		if( scanner.recordType == (char)RecordTypes.RT_TimeVariant.code )
		{
			this.condition = new StringVariant();
			this.condition.read( scanner );
			next = next && this.condition.readBody( shapeData, drawingState );
			if( next )
			{
				scanner.read( shapeData );
			}
		}
		// The timing container takes the last header scanned and reads its body only if every
		// earlier step succeeded.
		this.timing.read( scanner );
		ok = ok && (next && this.timing.readBody( shapeData, drawingState ));
		// The scanner is released after the timing read, whichever branch was taken.
		scanner.release();
		return ok;
	}

	@Override
	public final int getCount() 
	{
		int count = super.getCount();
		count += this.motion.getCount();
		if( this.condition != null )
		{
			count += this.condition.getCount();
		}
		count += this.timing.getCount();
		return count;
	}

	@Override
	public final boolean writeBody( ByteArrayWriter doc, IdCounter idFactory ) 
	{
		boolean ok = true;
		boolean next = this.motion.writeContents( doc, idFactory );
		if( this.condition != null )
		{
			next = next && this.condition.writeContents( doc, idFactory );
		}
		ok = ok && (next && this.timing.writeContents( doc, idFactory ));

		return ok;
	}
}
