package formula;

public final class TextSection extends TextLine
{
	public NestedSlideNode section;

	
    /**
     * Construct a page section with the specified layout.
     * @param pageScene the layout for the page
     */
    public TextSection(PageLayout pageScene)
    {
    	super(pageScene);
    }
    
    
	public final boolean isEmpty()
	{
		// Also empty when no section has been assigned.
		return (section == null) || (section.getChildCount() == 0);
	}
}
