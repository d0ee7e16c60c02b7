package formula;

import java.util.ArrayList;

/**
 * The root node of a document's text tree: the node a Document keeps as its store. Its host is
 * the Document itself, which every node below it reaches through getHost.
 */
public final class DocumentEditor extends LayoutNode
{
	private Document host;
	// Notes, objects and shapes of the text, registered as their nodes are attached; notes and
	// objects stay in text order.
	private ArrayList notes = new ArrayList();
	private ArrayList noteOffsets = new ArrayList();
	private ArrayList objects = new ArrayList();
	private ArrayList objectOffsets = new ArrayList();
	private ValueList shapes = new ValueList();
	// The document's default page size and page margins, which sections without their own copy.
	private DoubleFlagRecord pageSize;
	private ParagraphSpacing pageMargins;
	// Facing pages: even pages take the sections' even headers and footers.
	public boolean evenOddPages;

	public DocumentEditor(Document host)
	{
		this.host = host;
	}

	@Override
	public Document getHost()
	{
		return host;
	}

	public void registerNote(NoteReferenceShape note, int offset)
	{
		register(notes, noteOffsets, note, offset);
	}

	public void registerObject(ObjectRecord3 object, int offset)
	{
		register(objects, objectOffsets, object, offset);
	}

	public void registerShape(ShapeNode shape)
	{
		if (shapes.indexOf(shape) == Integer.MAX_VALUE)
		{
			shapes.add(shape);
		}
	}

	// A node registered again moves to its new offset.
	private static void register(ArrayList items, ArrayList offsets, Object item, int offset)
	{
		int old = items.indexOf(item);
		if (old >= 0)
		{
			items.remove(old);
			offsets.remove(old);
		}
		int i = 0;
		while (i < offsets.size() && ((Integer) offsets.get(i)).intValue() <= offset)
		{
			i++;
		}
		items.add(i, item);
		offsets.add(i, Integer.valueOf(offset));
	}

	/**
	 * The notes of the text (footnotes and endnotes) in text order.
	 */
	public ArrayList getNotes()
	{
		return notes;
	}

	/**
	 * The shapes anchored in the text, in the order they were attached.
	 */
	public ArgList getShapeList()
	{
		return shapes;
	}

	/**
	 * The default page size (width and height in inches): letter, 8.5 by 11, until set.
	 */
	public DoubleFlagRecord getParagraphFormat()
	{
		if (pageSize == null)
		{
			pageSize = new DoubleFlagRecord(this);
			pageSize.startValue = 8.5;
			pageSize.endValue = 11.0;
		}
		return pageSize;
	}

	/**
	 * The default page margins, with ParagraphSpacing's defaults until set.
	 */
	public ParagraphSpacing getCharacterFormat()
	{
		if (pageMargins == null)
		{
			pageMargins = new ParagraphSpacing(this);
			pageMargins.setDefaults();
		}
		return pageMargins;
	}

	public boolean usesEvenOddPages()
	{
		return evenOddPages;
	}
}
