/*
 * Note entry built from a reference. Its label is the 1-based note number, Roman for endnotes:
 * noteIndex 3 gives label 4, or its Roman form for an endnote.
 */
package formula;

import com.valroro.iphone.TEXT_RECT;

public final class PageEntry
{
	public NoteReferenceShape noteRef;
	public TEXT_RECT bounds;
	public TextLayout2 noteLayout;
	String label;
	
	public PageEntry(NoteReferenceShape noteRef)
	{
		this.noteRef = noteRef;
		int num = (this.noteRef.noteIndex + 1);
		label = this.noteRef.isEndnote() ? ImageUtils.toRoman(num) : Integer.toString(num);
	}
	   
    public final Paragraph getRange()
    {
    	return noteRef.refreshExpanded(false);
    }
}
