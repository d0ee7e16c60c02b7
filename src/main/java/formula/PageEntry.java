package formula;

import com.valroro.iphone.TEXT_RECT;

public final class PageEntry
{
	public NoteReferenceShape pageInfo;
	public TEXT_RECT bounds;
	public TextLayout2 pageIndexLn;
	String label;
	
	public PageEntry(NoteReferenceShape pageInfo)
	{
		this.pageInfo = pageInfo;
		// noteIndex is zero-based, so index 0 is labelled 1; endnotes use Roman numerals, other
		// notes decimal.
		int num = (this.pageInfo.noteIndex + 1);
		label = this.pageInfo.isEndnote() ? ImageUtils.toRoman(num) : Integer.toString(num);
	}
	   
    public final Paragraph getRange()
    {
    	return pageInfo.refreshExpanded(false);
    }
}
