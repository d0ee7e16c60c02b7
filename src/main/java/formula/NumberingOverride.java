/*
 * Tracks one numbering override for its owning NumberingStore: two reference-counted string values
 * (start and override refs) and an XML node whose direct "w:lvlOverride" child decides the
 * hasOverride flag. Each setter releases the value it replaces and retains the new one, so this
 * object owns one count on each string it holds. setOverrideNode recomputes the flag immediately.
 * onReleased gives back only the two string counts and leaves the node and owner untouched.
 */
package formula;

public final class NumberingOverride extends DocumentLayoutHelper
{
	private NumberingStore owner = null;
	private StringValue overrideRef = null;
	private StringValue startRef = null;
	private boolean hasOverride = false;
	 //  cached from overrideNode
	private XmlElement overrideNode = null;

	public  NumberingOverride(NumberingStore owner )
	{
		// --- Initialize members ---
		this.owner = owner;
		startRef = null;
		hasOverride = false;
		overrideNode = null;
		overrideRef = null;

	}

	@Override
	public final void onReleased( )
	{
		if (overrideRef != null)
		{
			overrideRef.release( );
			overrideRef = null;
		}
		if (startRef != null)
		{
			startRef.release( );
			startRef = null;
		}
	}

	public final void setOverrideNode( XmlElement value )
	{
		overrideNode = value;
		refreshOverride( );
	}

	/**
	 * Setting the same instance again is a no-op, so its count is neither released nor retained a
	 * second time; passing null releases the current value and clears the field.
	 */
	public final void setStartRef( StringValue value )
	{
		if (value != startRef)
		{
			if (startRef != null)
			{
				startRef.release( );
				startRef = null;
			}
			// The value stored is the one returned by retain, cast back to StringValue.
			startRef = value != null ? (StringValue) (value.retain( )) : null;
		}
	}

	public final void setOverrideRef( StringValue value )
	{
		if (value != overrideRef)
		{
			if (overrideRef != null)
			{
				overrideRef.release( );
				overrideRef = null;
			}
			overrideRef = value != null ? (StringValue) (value.retain( )) : null;
		}
	}

	public final NumberingStore getOwner( )
	{
		return owner;
	}

	public final StringValue getStartRef( )
	{
		return startRef;
	}

	public final StringValue getOverrideRef( )
	{
		return overrideRef;
	}

	public final boolean hasOverride( )
	{
		return hasOverride;
	}

	/**
	 * Called from setOverrideNode, it recomputes the flag from scratch, so it reflects only the
	 * latest node; overrideNode must be non-null here, since findChildNamed is called on it
	 * without a check.
	 */
	private void refreshOverride( )
	{
		hasOverride = false;
		XmlElement lvlOv = overrideNode.findChildNamed( "w:lvlOverride", 0 );
		if (lvlOv != null)
			hasOverride = true;
	}

}
