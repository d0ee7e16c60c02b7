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
}
