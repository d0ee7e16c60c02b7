/*
 * Keeps the footnote or endnote entries of a notes part and creates or removes them in step with
 * that part's XML. A new note gets the next number above the highest existing id, and createNote
 * builds its element under notesProps.endMarker: a paragraph holding a text style, a
 * reference-mark run and a run with the given text. Removal looks the note up by id, ignoring
 * case, then detaches its element before dropping the entry.
 */
package formula;

final class FootnoteList extends DocumentLayoutHelper
{
	private SectionProps styles = null;
	public ValueList notes = null;
	/**
	 * Zero means not yet seeded from the existing ids.
	 */
	private int nextId = 0;
	public XmlDeclaration notesProps = null;

	public FootnoteList(SectionProps styles)
	{
		this.styles = styles;
		this.notes = CurrencyData.newDefault();
		this.nextId = 0;
		this.notesProps = null;
	}

	@Override
	public final void onReleased()
	{
		CurrencyData.clearList(this.notes);
		if (this.notes != null)
		{
			this.notes.release();
			this.notes = null;
		}
		if (this.notesProps != null)
		{
			this.notesProps.release();
			this.notesProps = null;
		}
	}

	/**
	 * First note whose id equals noteId ignoring case, or null when none does.
	 */
	public final FootnoteEntry findNote(StringValue noteId)
	{
		int size = CurrencyData.sizeOf(this.notes);
		FootnoteEntry result = null;
		for (int i = 0; i < size; i++)
		{
			FootnoteEntry note = CurrencyData.getAt(this.notes, i);
			if (CurrencyData.equalsIgnoreCase3(note.noteId, noteId))
			{
				result = note;
				break;
			}
		}
		return result;
	}

	private int nextId()
	{
		// On first use, start from the highest id among the existing notes
		if (this.nextId == 0)
		{
			int count = CurrencyData.sizeOf(this.notes);
			for (int i = 0; i < count; i++)
			{
				FootnoteEntry note = CurrencyData.getAt(this.notes, i);
				int value = note.noteId.toInt();
				if (value > this.nextId)
				{
					this.nextId = value;
				}
			}
		}
		// E.g. existing ids 1, 2 and 5 make the first call return 6 and the next one 7.
		return ++this.nextId;
	}

	public final FootnoteEntry addFootnote(StringValue text)
	{
		StringValue tag = new StringValue("w:footnote");
		StringValue footnoteText = new StringValue("FootnoteText");
		StringValue footnoteRef = new StringValue("FootnoteReference");
		StringValue attr = new StringValue("w:footnoteRef");
		return this.createNote(text, tag, footnoteText, footnoteRef, attr);
	}

	public final FootnoteEntry addEndnote(StringValue text)
	{
		StringValue tag = new StringValue("w:endnote");
		StringValue endnoteText = new StringValue("EndnoteText");
		StringValue endnoteRef = new StringValue("EndnoteReference");
		StringValue attr = new StringValue("w:endnoteRef");
		return this.createNote(text, tag, endnoteText, endnoteRef, attr);
	}

	private FootnoteEntry createNote(StringValue text, StringValue tag, StringValue textStyle, StringValue referenceStyle, StringValue referenceAttribute)
	{
		FootnoteEntry note = new FootnoteEntry(this.styles);
		int id = this.nextId();
		note.noteId = CurrencyData.formatInt(id, 0);
		StringValue idAttribute = new StringValue("w:id");
		// notesProps must be set before any note is created; the note element goes under its
		// endMarker with w:id set to the new id.
		note.noteElement = this.notesProps.endMarker.addChildWithAttribute(tag, idAttribute, note.noteId);
		XmlElement paragraph = note.noteElement.addChildNamed("w:p", false);
		XmlElement props = paragraph.addChildNamed("w:pPr", false);
		props.addChildWithNamedAttribute("w:pStyle", "w:val", textStyle);
		XmlElement tempRun = paragraph.addChildNamed("w:r", false);
		XmlElement rProps = tempRun.addChildNamed("w:rPr", false);
		rProps.addChildWithNamedAttribute("w:rStyle", "w:val", referenceStyle);
		// The reference run gets a child named by referenceAttribute, and the text run that
		// follows uses xml:space preserve so leading and trailing spaces are kept.
		tempRun.addChildValue(referenceAttribute, false);
		XmlElement existingRun = paragraph.addChildNamed("w:r", false);
		XmlElement textElement = existingRun.addChildWithNamedAttribute("w:t", "xml:space", new StringValue("preserve"));
		textElement.setTextValue(text);
		CurrencyData.addItem(this.notes, note, false);
		return note;
	}

	public final void removeFootnote(StringValue noteId)
	{
		StringValue tag = new StringValue("w:footnote");
		this.removeNote(noteId);
	}

	public final void removeEndnote(StringValue noteId)
	{
		StringValue tag = new StringValue("w:endnote");
		this.removeNote(noteId);
	}

	private void removeNote(StringValue noteId)
	{
		// Does nothing when no note matches.
		FootnoteEntry note = this.findNote(noteId);
		if (note != null)
		{
			XmlElement noteElement = note.noteElement;
			this.notesProps.endMarker.removeChild(noteElement);
			int index = CurrencyData.indexOfItem(this.notes, note);
			CurrencyData.removeItemAt(this.notes, index, true);
		}
	}
}
