/*
 * Run container holding four reference-counted string values, one per side: left, right, top and
 * bottom. init does nothing; onReleased releases each non-null value and clears its field. The
 * fields are public and this class never retains them itself.
 */
package formula;

final class StyleRefs2 extends RunContainer
{
	public StringValue leftRef = null;
	public StringValue rightRef = null;
	public StringValue topRef = null;
	public StringValue bottomRef = null;

	public  StyleRefs2(BaseShape owner )
	{
		super( owner );

		// --- Initialize members ---
		leftRef = null;
		rightRef = null;
		topRef = null;
		bottomRef = null;

	}

	public final void init( )
	{
	}

	@Override
	public final void onReleased( )
	{
		if (leftRef != null)
		{
			leftRef.release( );
			leftRef = null;
		}
		if (rightRef != null)
		{
			rightRef.release( );
			rightRef = null;
		}
		if (topRef != null)
		{
			topRef.release( );
			topRef = null;
		}
		if (bottomRef != null)
		{
			bottomRef.release( );
			bottomRef = null;
		}
	}

}
