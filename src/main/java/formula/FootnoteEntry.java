/*
 * One footnote or endnote: a block container with the note's id string, its note element and its
 * styles owner; release frees only the id.
 */
package formula;

final class FootnoteEntry extends BlockContainer
{
	public StringValue noteId = null;
	public SectionProps owner = null;
	public XmlElement noteElement = null;

	public FootnoteEntry(SectionProps owner)
	{
		this.noteId = null;
		this.owner = owner;
		this.noteElement = null;
	}

	@Override
	public final void onReleased()
	{
		if (this.noteId != null)
		{
			this.noteId.release();
			this.noteId = null;
		}
	}
}
