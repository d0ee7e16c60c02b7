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

	// After an edit the cached starts and extents of the whole tree are worked out again.
	public void invalidate()
	{
		resetCache();
	}

	// A page break (a Picture node) at the cursor.
	public void splitAt(TextCursor cursor)
	{
		insertBreak(cursor, new Picture());
	}

	// A column break (a ListenerRecord node) at the cursor.
	public void mergeAt(TextCursor cursor)
	{
		insertBreak(cursor, new ListenerRecord());
	}

	// Puts a break node into the paragraph at the cursor, splitting the text run there.
	private static void insertBreak(TextCursor cursor, LayoutNode brk)
	{
		Paragraph para = cursor.findSpanHere();
		if (para != null)
		{
			int pos = cursor.absoluteOffset();
			int count = para.getChildCount();
			int index = count;
			for (int j = 0; j < count; j++)
			{
				LayoutNode run = para.getChildRaw(j);
				int start = run.getStart();
				if (pos <= start)
				{
					index = j;
					break;
				}
				if (pos < start + run.getExtent())
				{
					if (run instanceof TextShape)
					{
						para.addChildAt((LayoutNode) ((TextShape) run).findAt(pos - start), j + 1);
					}
					index = j + 1;
					break;
				}
			}
			para.addChildAt(brk, index);
			brk.release();
			para.invalidateLayout();
			para.flush(true, true);
		}
	}

	// The plain text of the whole document.
	public void writeText(TextBuffer buffer, boolean all)
	{
		collectInto(buffer, all);
	}

	public TextContent getText(boolean all)
	{
		return collect(all);
	}

	// A new document gets its first section holding one empty paragraph, so a cursor at 0 has a
	// section and a paragraph to write into.
	public void ensureLayoutCurrent()
	{
		if (getChildCount() == 0)
		{
			Section section = new Section();
			addChildAt(section, 0);
			section.release();
			Paragraph para = new Paragraph(true);
			section.addChildAt(para, 0);
			para.release();
		}
	}

	// A fresh character format for the text, with nothing set locally.
	public CharStyle getFrameFormat()
	{
		return new CharStyle(this);
	}

	// Keeps an edit's cursor inside the text: a cursor past the end moves back to its block end.
	public static void checkCursor(TextCursor cursor)
	{
		cursor.moveToLastIfPast();
	}

	// Text goes in only when there is some and the cursor lies within the text.
	public static boolean canInsert(TextCursor where, StringValue text)
	{
		return CurrencyData.length(text) > 0 && !where.pastEnd();
	}

	// A range runs forward and ends within the text.
	public static boolean isValidRange(TextCursor c0, TextCursor c1)
	{
		return c0.distanceTo(c1) >= 0 && !c1.pastEnd();
	}

	public static Paragraph paragraphOf(TextCursor cursor)
	{
		return cursor != null ? cursor.findSpanHere() : null;
	}

	/**
	 * Inserts text into the paragraph at the cursor, extending the text run there or adding one.
	 */
	public void insertText(TextCursor where, StringValue text, ScratchBuffer undoData)
	{
		Paragraph para = where.findSpanHere();
		if (para != null)
		{
			para.insertRunAt(where, text);
			para.invalidateLayout();
			para.flush(true, true);
		}
	}

	/**
	 * Merges style into the text runs of every paragraph in [c0, c1); with append the style's set
	 * attributes add to the runs' own.
	 */
	public void applyStyle(TextCursor c0, TextCursor c1, CharStyle style, boolean append)
	{
		int start = c0.absoluteOffset();
		int end = c1.absoluteOffset();
		for (Paragraph para = c0.findSpanHere(); para != null; para = para.nextSibling2())
		{
			int paraStart = para.getStart();
			if (paraStart > end || (paraStart == end && end > start))
			{
				break;
			}
			int from = Math.max(start, paraStart);
			int to = Math.min(end, paraStart + para.getExtent());
			para.applyAttributes(from, Math.max(0, to - from), style, append);
			para.invalidateLayout();
			para.flush(true, true);
			if (start == end)
			{
				break;
			}
		}
	}

	public void applyTextStyle(TextCursor c0, TextCursor c1, CharStyle style, boolean append)
	{
		applyStyle(c0, c1, style, append);
	}

	public void applyCharStyle(TextCursor c0, TextCursor c1, CharStyle style, boolean append)
	{
		applyStyle(c0, c1, style, append);
	}

	// The character styles of the runs in [begin, end), kept in list for restoreTextStyles.
	public void saveTextStyles(TextCursor begin, TextCursor end, ValueList list)
	{
		relayoutRange(begin, end, list);
	}

	public void restoreTextStyles(TextCursor begin, TextCursor end, ValueList list, IntHolder2 count, IntHolder2 start)
	{
		relayoutLimited(begin, end, list, count, start);
	}

	// Copies of the nodes in [begin, end) go into list.
	public void extractRange(TextCursor begin, TextCursor end, ValueList list, ShapeOptions2 options)
	{
		layoutWith(begin, end, list, options);
	}

	public boolean usesEvenOddPages()
	{
		return evenOddPages;
	}
}
