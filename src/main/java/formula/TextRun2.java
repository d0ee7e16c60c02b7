/*
 * Models a text run: readComplex turns an a:t child into TextContent stored in text, accepts and
 * drops one other child name, and forwards the rest to ExtLstElement; onReleased releases and
 * nulls text.
 */
package formula;

final class TextRun2 extends ExtLstElement
{
	public TextContent text = null; // text
	
	private TextRun2(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
		text = null;
	}
	@Override
	public final void onReleased()
	{
		if( text != null) {text.release(); text = null;}
	}
	public static TextRun2 create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		TextRun2 textRun2 = new TextRun2(namespacedNodeName);
		textRun2.parseChildren(importContext);
		return textRun2;
	}
	@Override
	public final boolean readComplex(XmlElement element, ShapeContext importContext)
	{
		if( element.equalsString("xxx:xxx"))
		{// accepted and ignored
		}
		else if( element.equalsString("a:t"))
		{
			// TextContent.create takes no context, so the import context stops here.
			text = TextContent.create(element);
		}
		else
			return super.readComplex(element, importContext);
		return true;
	}
}
