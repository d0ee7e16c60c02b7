/*
 * Derives three string refs from a numbering style element: its abstractNumId attribute and the
 * val attributes of its styleLink and numStyleLink children. setNumberingStyle retains the new
 * element, releases the old one and calls resolveLinks, which rebuilds all three refs from it.
 * onReleased releases every held value, so each field is either null or a value this object is
 * responsible for.
 */
package formula;

public final class NumberingRefs extends DocumentLayoutHelper
{
	public StringValue abstractNumRef = null;
	public StringValue styleLinkRef = null;
	public StringValue numStyleLinkRef = null;
	public XmlElement numberingStyle = null;

	public NumberingRefs( )
	{
		// --- Initialize members ---
		abstractNumRef = null;
		styleLinkRef = null;
		numStyleLinkRef = null;
		numberingStyle = null;

	}

	@Override
	public final void onReleased( )
	{
		if (abstractNumRef != null)
		{
			abstractNumRef.release( );
			abstractNumRef = null;
		}
		if (styleLinkRef != null)
		{
			styleLinkRef.release( );
			styleLinkRef = null;
		}
		if (numStyleLinkRef != null)
		{
			numStyleLinkRef.release( );
			numStyleLinkRef = null;
		}
		if (numberingStyle != null)
		{
			numberingStyle.release( );
			numberingStyle = null;
		}
	}

	/**
	 * Holds the same retain and release rules as the other setters; a later setNumberingStyle with
	 * a different element replaces this value with one read from that element.
	 */
	public final void setAbstractNumRef( StringValue value )
	{
		if (value != abstractNumRef)
		{
			if (abstractNumRef != null)
			{
				abstractNumRef.release( );
				abstractNumRef = null;
			}
			abstractNumRef = value != null ? (StringValue) (value.retain( )) : null;
		}
	}

	public final void setNumberingStyle( XmlElement value )
	{
		if (value != numberingStyle)
		{
			if (numberingStyle != null)
			{
				numberingStyle.release( );
				numberingStyle = null;
			}
			numberingStyle = value != null ? (XmlElement) (value.retain( )) : null;
			resolveLinks( );
		}
	}

	/**
	 * Releasing all three refs first means a field whose child element is absent ends up null, not
	 * left holding a value from the previous style.
	 */
	private void resolveLinks( )
	{
		if (abstractNumRef != null)
		{
			abstractNumRef.release( );
			abstractNumRef = null;
		}
		if (styleLinkRef != null)
		{
			styleLinkRef.release( );
			styleLinkRef = null;
		}
		if (numStyleLinkRef != null)
		{
			numStyleLinkRef.release( );
			numStyleLinkRef = null;
		}

		//  Cleared style: nothing to resolve
		if (numberingStyle == null)
			return;

		// The element's prefix is looked up once and used to qualify every attribute and child
		// lookup below, so all of them resolve within the same namespace as the style element.
		StringValue wnsRef = numberingStyle.prefix( );

		abstractNumRef = numberingStyle.getQualifiedAttributeString( wnsRef, "abstractNumId" );

		XmlElement styleLink = numberingStyle.findQualifiedChild( wnsRef, "styleLink", 0 );
		if (styleLink != null)
		{
			styleLinkRef = styleLink.getQualifiedAttributeString( wnsRef, "val" );
		}

		XmlElement numStyleLink = numberingStyle.findQualifiedChild( wnsRef, "numStyleLink", 0 );
		if (numStyleLink != null)
		{
			numStyleLinkRef = numStyleLink.getQualifiedAttributeString( wnsRef, "val" );
		}

		// The prefix is needed only during these lookups, so it is released here, and only when
		// the lookup returned one.
		if (wnsRef != null)
			wnsRef.release( );
	}

}
