/*
 * Models a paragraph: readComplex stores an a:pPr child as ParagraphDefaults and parses each a:r
 * child into a TextRun2 appended to runs, so runs keeps the runs in document order. One other
 * child name is accepted and dropped, and the rest go to ExtLstElement.
 */
package formula;

final class ParagraphGroup extends ExtLstElement
{
	public ParagraphDefaults paragraphProperties = null; // pPr
	public ValueList runs = null;					// TextRun2
	
	private ParagraphGroup(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
		paragraphProperties = null;
		// runs starts as a list from CurrencyData.newDefault rather than null, so each a:r can be
		// appended directly.
		runs = CurrencyData.newDefault();
	}
	@Override
	public final void onReleased()
	{
		if(paragraphProperties != null) {paragraphProperties.release(); paragraphProperties = null;}
		// The contents go through releaseList while runs is still set; only then is the list
		// itself released and nulled.
		CurrencyData.releaseList(runs);
		if(runs != null) {runs.release(); runs = null;}
	}
	public static ParagraphGroup create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		ParagraphGroup paragraphGroup = new ParagraphGroup(namespacedNodeName);
		paragraphGroup.parseChildren(importContext);
		return paragraphGroup;
	}
	@Override
	public final boolean readComplex(XmlElement element, ShapeContext importContext)
	{
		if( element.equalsString("xxx:xxx"))
		{// accepted and ignored
		}
		else if( element.equalsString("a:pPr"))
		{
			paragraphProperties = ParagraphDefaults.create(element, importContext);
		}
		else if( element.equalsString("a:r"))
		{
			TextRun2 textRun2 = TextRun2.create(element, importContext);
			CurrencyData.appendToList(runs, textRun2, false);
		}
		else
			return super.readComplex(element, importContext);
		return true;
	}
}
