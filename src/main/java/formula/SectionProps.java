/*
 * Section container that holds a parsed sectPr but never yields a paragraph. The sectPr is built
 * either when a matching element reaches addElement or lazily on the first getSectPr call, by
 * searching the properties element; in both cases only the first one is kept. onReleased releases
 * the sectPr wrapper and sectionNode.
 */
package formula;

 //  --- Section Container (sectPr) ---

public final class SectionProps extends BlockContainer
{
	public WordDocument sectionRef = null;
	public XmlDeclaration sectionNode = null;
	private SectionProperties2 sectPr = null;

	public  SectionProps( )
	{
		// --- Initialize members ---
		sectionRef = null;
		sectionNode = null;
		sectPr = null;

	}

	@Override
	public final void onReleased( )
	{
		if (sectPr != null)
		{
			sectPr.release( );
			sectPr = null;
		}
		if (sectionNode != null)
		{
			sectionNode.release( );
			sectionNode = null;
		}
	}

	@Override
	public final Paragraph3 resolve( IntHolder2 runCursor )
	{
		 //  SectionProps doesn't produce a paragraph
		return null;
	}

	/**
	 * The base class gets the element first; only elements it rejects are tested for a sectPr name
	 * in this namespace. A second sectPr still returns true, yet is dropped because one is already
	 * held.
	 */
	@Override
	public final boolean addElement( XmlElement element )
	{
		StringValue WNS_URI = getNamespace( );
		if ((super.addElement( element )))
			return true;

		if ((!element.matchesQName( WNS_URI, "sectPr" )))
			return false;

		if ((sectPr == null))
		{
			sectPr = new SectionProperties2( this );
			sectPr.paragraphProperties = element;
			sectPr.ensureLoaded( false );
		}
		return true;
	}

	/**
	 * Lazy path for containers whose sectPr never came through addElement; once sectPr is set,
	 * later calls return the same wrapper.
	 */
	private void ensureSectPr( )
	{
		if ((sectPr == null))
		{
			sectPr = new SectionProperties2( this );
			StringValue WNS_URI = getNamespace( );
			XmlElement child = properties.findQualifiedChild( WNS_URI, "sectPr", 0 );
			sectPr.paragraphProperties = child;
			sectPr.ensureLoaded( false );
		}
	}

	public final SectionProperties2 getSectPr( )
	{
		ensureSectPr( );
		return sectPr;
	}

}
