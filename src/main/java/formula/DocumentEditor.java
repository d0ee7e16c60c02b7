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

	// A footnote mark at the cursor: a note node whose body paragraph holds the text, registered and
	// numbered with the other notes.
	public NoteReferenceShape addFootnote(TextCursor cursor, StringValue text)
	{
		return addNote(cursor, text, false);
	}

	public NoteReferenceShape addEndnote(TextCursor cursor, StringValue text)
	{
		return addNote(cursor, text, true);
	}

	private NoteReferenceShape addNote(TextCursor cursor, StringValue text, boolean endnote)
	{
		NoteReferenceShape note = new NoteReferenceShape();
		note.setExpandedState(endnote);
		// insertBreak hands the node to the paragraph, which then holds the only reference.
		insertBreak(cursor, note);
		if (note.parent == null)
		{
			return null;
		}
		// Set once the note is in the text, so it takes the note text style of its document.
		// (Adding it to the paragraph registered it among the notes.)
		note.setText(text);
		renumberBlocks();
		return note;
	}

	// A footnote (removeNode) or endnote (insertEndnoteText) pasted at the cursor: a pasted copy is
	// not registered as it is attached, so its note node at the cursor joins the registered notes
	// here, and the notes are numbered again. The note keeps its text in its own body.
	public void removeNode(TextCursor cursor, StringValue text)
	{
		registerNoteAt(cursor);
	}

	public void insertEndnoteText(TextCursor cursor, StringValue text)
	{
		registerNoteAt(cursor);
	}

	private void registerNoteAt(TextCursor cursor)
	{
		int pos = cursor.absoluteOffset();
		Paragraph para = cursor.findSpanHere();
		int count = para != null ? para.getChildCount() : 0;
		for (int i = 0; i < count; i++)
		{
			LayoutNode child = para.getChild(i);
			if (child instanceof NoteReferenceShape && child.getStart() == pos)
			{
				registerNote((NoteReferenceShape) child, pos);
				renumberBlocks();
				return;
			}
		}
	}

	public void registerShape(ShapeNode shape)
	{
		if (shapes.indexOf(shape) == Integer.MAX_VALUE)
		{
			shapes.add(shape);
		}
	}

	// A note or object taken out of the text (pending) leaves the registry; put back, it is
	// registered again at its offset.
	public void setPendingBlock(NoteReferenceShape note, boolean pending)
	{
		if (pending)
		{
			unregister(notes, noteOffsets, note);
		}
		else
		{
			registerNote(note, note.getStart());
		}
	}

	public void setPendingObject(ObjectRecord3 object, boolean pending)
	{
		if (pending)
		{
			unregister(objects, objectOffsets, object);
		}
		else
		{
			registerObject(object, object.getStart());
		}
	}

	// An anchored shape taken out of the text leaves the shape list; put back, it joins it again.
	public void setPendingIndent(ShapeNode shape, boolean pending)
	{
		if (pending)
		{
			int old = shapes.indexOf(shape);
			if (old != Integer.MAX_VALUE)
			{
				shapes.removeAt(old);
			}
		}
		else
		{
			registerShape(shape);
		}
	}

	// The paragraph formats of the text whose lists have been compared, each kept once.
	private ValueList paragraphFormats = new ValueList();

	public void addParagraphFormat(Paragraph2 format)
	{
		if (paragraphFormats.indexOf(format) == Integer.MAX_VALUE)
		{
			paragraphFormats.add(format);
		}
	}

	// The default run style of the text (the style Word names DefaultParagraphFont), or null when
	// the document has no such style.
	public TextStyleState defaultStyle()
	{
		return host != null ? host.findStyleOf(new StringValue("DefaultParagraphFont")) : null;
	}

	// Named styles handed out by findStyle, so one name always gives the same state.
	private ValueList namedStyles = new ValueList();

	// The named style of the text: the w:style of the .docx styles part whose w:name (or else
	// w:styleId) matches, ignoring case, as a state named after it that holds the definition; null
	// when the text has no document part or no such style.
	public TextStyleState findStyle(StringValue name)
	{
		for (int i = 0, n = CurrencyData.sizeOf(namedStyles); i < n; i++)
		{
			TextStyleState state = CurrencyData.getItem(namedStyles, i);
			if (CurrencyData.equalsIgnoreCase(state.getText(), name))
			{
				return state;
			}
		}
		WordDocument part = host instanceof ShapeGroup && host.runHolder != null ? host.runHolder.content : null;
		if (name == null || part == null)
		{
			return null;
		}
		StylesPart styles = part.getStyles();
		Object found = null;
		for (int i = 0, n = CurrencyData.sizeOf(styles.styleList); i < n && found == null; i++)
		{
			Object style = CurrencyData.getItem(styles.styleList, i);
			if (style instanceof StyleDefinition && CurrencyData.equalsIgnoreCase(((StyleDefinition) style).getName(), name))
			{
				found = style;
			}
		}
		if (found == null)
		{
			// A style id (as DefaultParagraphFont) names the style too.
			found = styles.findStyle(name);
		}
		if (!(found instanceof StyleDefinition))
		{
			return null;
		}
		TextStyleState state = new TextStyleState((ShapeGroup) host);
		state.setText(name);
		state.setOutline((StyleDefinition) found);
		namedStyles.add(state);
		return state;
	}

	// The format of a paragraph's mark changed: the paragraph is laid out again.
	public void applyStyle(Paragraph para, CharStyle fill)
	{
		para.invalidateLayout();
		para.flush(true, true);
	}

	public void applyFillRange(Paragraph para, CharStyle style, boolean append)
	{
		applyStyle(para, style);
	}

	// A paragraph pasted with its own mark keeps its own part model paragraph (w:p); the caller
	// owns the reference.
	public DocumentLayoutHelper insertField(Paragraph para, TextCursor at)
	{
		return para.createView();
	}

	// Pasted text without a paragraph mark joins the part model paragraph of the paragraph at the
	// cursor; the caller owns the reference.
	public DocumentLayoutHelper placeObject(TextCursor at)
	{
		Paragraph para = at.findSpanHere();
		return para != null ? para.createView() : null;
	}

	// Binds a pasted paragraph to its part model paragraph and lays [start, end) out again; the
	// part's reference is taken over.
	public void insertPicture(Paragraph para, DocumentLayoutHelper part, TextCursor end, int start, boolean redraw)
	{
		if (part instanceof ElementNode)
		{
			para.setChild((ElementNode) part);
		}
		if (part != null)
		{
			part.release();
		}
		para.updateLayout(start, end.absoluteOffset() - start, false, false);
	}

	private static void unregister(ArrayList items, ArrayList offsets, Object item)
	{
		int old = items.indexOf(item);
		if (old >= 0)
		{
			items.remove(old);
			offsets.remove(old);
		}
	}

	// A group's expansion goes through the store, which applies it (with its undo record) to the group.
	public void changeExpanded(ShapeGroup group, boolean expanded)
	{
		group.changeExpanded(expanded);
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

	// After a note is added or put back, every note is registered again at its current start, so
	// the list follows text order; footnotes and endnotes are then numbered apart, each from 0.
	public void renumberBlocks()
	{
		ArrayList current = new ArrayList(notes);
		for (Object note : current)
		{
			registerNote((NoteReferenceShape) note, ((NoteReferenceShape) note).getStart());
		}
		int footnotes = 0;
		int endnotes = 0;
		for (int i = 0; i < notes.size(); i++)
		{
			NoteReferenceShape note = (NoteReferenceShape) notes.get(i);
			note.noteIndex = note.isEndnote() ? endnotes++ : footnotes++;
		}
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

	// The start of the text line (paragraph) that holds pos; pos itself outside any paragraph.
	public int lineStartOf(int pos)
	{
		Paragraph para = findBlock(pos, false, true);
		return para != null ? para.getStart() : pos;
	}

	// The registered notes and objects move to the offsets their nodes now have.
	public void refreshShapePositions()
	{
		for (Object note : new ArrayList(notes))
		{
			registerNote((NoteReferenceShape) note, ((NoteReferenceShape) note).getStart());
		}
		for (Object object : new ArrayList(objects))
		{
			registerObject((ObjectRecord3) object, ((ObjectRecord3) object).getStart());
		}
	}

	// The document's part model table (w:tbl) behind a table node, when the text was loaded from
	// one and keeps no record store; null otherwise.
	private Table3 partTable(DayProfile table)
	{
		boolean partModel = host != null && host.selection == null && host.runHolder instanceof TextRunHolder
				&& ((TextRunHolder) host.runHolder).content != null;
		return partModel && table.child instanceof Table3 ? (Table3) table.child : null;
	}

	// A new table row's part model row (w:tr with cellCount cells), which the caller owns and
	// releases; null when the table has no part model.
	public DocumentLayoutHelper createRowState(DayProfile table, int index, int cellCount)
	{
		Table3 part = partTable(table);
		if (part == null)
		{
			return null;
		}
		part.getRowCount();
		return part.insertRow(index, cellCount, true).retain();
	}

	public void removeRowState(DayProfile table, int index)
	{
		Table3 part = partTable(table);
		if (part != null)
		{
			part.removeRow(index);
		}
	}

	// A grid column's width (twips) goes to the part model table's grid.
	public void updateSegment(DayProfile table, int index, int widthTwips)
	{
		Table3 part = partTable(table);
		if (part != null)
		{
			part.setColumnWidth(index, widthTwips);
		}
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

	// Puts a break node (none: only the split) into the paragraph at the cursor, splitting the text run there.
	private static void insertBreak(TextCursor cursor, LayoutNode brk)
	{
		Paragraph para = cursor.findSpanHere();
		if (para != null)
		{
			int at = childIndexAt(para, cursor.absoluteOffset());
			if (brk != null)
			{
				para.addChildAt(brk, at);
				brk.release();
			}
			para.invalidateLayout();
			para.flush(true, true);
		}
	}

	// The child index in the paragraph at which a node goes for the text offset pos; a text run
	// that pos falls inside is split there.
	static int childIndexAt(Paragraph para, int pos)
	{
		int count = para.getChildCount();
		for (int j = 0; j < count; j++)
		{
			LayoutNode run = para.getChildRaw(j);
			int start = run.getStart();
			if (pos <= start)
			{
				return j;
			}
			if (pos < start + run.getExtent())
			{
				if (run instanceof TextShape)
				{
					para.addChildAt((LayoutNode) ((TextShape) run).findAt(pos - start), j + 1);
				}
				return j + 1;
			}
		}
		return count;
	}

	// An inline picture of the image at the cursor: a ShapeProperties node holding a PictureShape.
	public ShapeProperties applyRange(TextCursor cursor, Drawable2 image)
	{
		Paragraph para = cursor.findSpanHere();
		if (para == null)
		{
			return null;
		}
		ShapeProperties node = para.createRectShape(childIndexAt(para, cursor.absoluteOffset()));
		((PictureShape) node.propertyWriter.shape).setImageData(image);
		// inches, from the image's twips
		node.offsetX = image.getScaledWidth() / 1440.0;
		node.offsetY = image.getScaledHeight() / 1440.0;
		para.invalidateLayout();
		para.flush(true, true);
		return node;
	}

	/**
	 * A floating shape anchored at the cursor: a ShapeNode whose anchor (the one given, or a new
	 * one) holds the shape at x, y with the size w by h (inches, absolute).
	 */
	public ShapeNode placeObject(ShapeBase2 shape, FloatingShapeAnchor anchor, TextCursor cursor, double x, double y, double w, double h)
	{
		Paragraph para = cursor.findSpanHere();
		if (para == null)
		{
			return null;
		}
		ShapeNode node = new ShapeNode();
		FloatingShapeAnchor a = anchor != null ? anchor : new FloatingShapeAnchor(node);
		a.anchor = node;
		node.shapeAnchor = a;
		a.setShape(shape);
		para.addChildAt(node, childIndexAt(para, cursor.absoluteOffset()));
		node.release();
		a.setHorizontalOffsetAbsolute(x, a.hRelativeFrame);
		a.setVerticalOffsetAbsolute(y, a.vRelativeFrame);
		a.setWidth(w);
		a.setHeight(h);
		// The shape's own corners are local to the anchor, which holds its offsets (as setRect keeps them).
		shape.setCornersAlt(0.0, 0.0, w, h);
		para.invalidateLayout();
		para.flush(true, true);
		return node;
	}

	// A floating picture of the image at the cursor.
	public ShapeNode placeObject(TextCursor cursor, double x, double y, double w, double h, Drawable2 image)
	{
		PictureShape shape = (PictureShape) ShapeBase2.createShape(ShapeType3.st_image, null, null);
		shape.setImageData(image);
		ShapeNode node = placeObject(shape, null, cursor, x, y, w, h);
		shape.release();
		return node;
	}

	public ShapeNode placeShape(TextCursor cursor, double x, double y, double w, double h, Drawable2 image)
	{
		return placeObject(cursor, x, y, w, h, image);
	}

	// A copy of a floating picture bound back into the text goes in as a new floating picture of
	// its image, as addImage does for an inline one.
	public ShapeNode placePicture(PictureShape shape, TextCursor cursor, double x, double y, double w, double h, Drawable2 image)
	{
		return placeObject(cursor, x, y, w, h, image);
	}

	// A copy of a floating shape bound back into the text goes in as a new floating shape of its
	// type, as addShape does for an inline one.
	public ShapeNode placeShape(Shape2 shape, ShapeType3 type, TextCursor cursor, double x, double y, double w, double h)
	{
		return placeObject(shape, cursor, x, y, w, h);
	}

	// A floating shape of the same type as shape at the cursor (its attributes are copied by the
	// caller).
	public ShapeNode placeObject(Shape2 shape, TextCursor cursor, double x, double y, double w, double h)
	{
		ShapeType3 type = ShapeBase2.getShapeType(shape);
		ShapeBase2 fresh = ShapeBase2.createShape(type, null, null);
		ShapeNode node = placeObject(fresh, null, cursor, x, y, w, h);
		if (fresh != null)
		{
			fresh.release();
		}
		return node;
	}

	// An inline shape of the type at the cursor, w by h: a ShapeProperties node holding it.
	public ShapeProperties insertPicture(TextCursor cursor, ShapeType3 type, StringValue name, double w, double h)
	{
		Paragraph para = cursor.findSpanHere();
		if (para == null)
		{
			return null;
		}
		ShapeProperties node = para.createShape(type, name, childIndexAt(para, cursor.absoluteOffset()));
		ShapeBase2 shape = node.propertyWriter.shape;
		if (shape != null)
		{
			shape.setSize(w, h);
		}
		para.invalidateLayout();
		para.flush(true, true);
		return node;
	}

	public ShapeProperties insertImage(TextCursor cursor, ShapeType3 type, StringValue name, double w, double h)
	{
		return insertPicture(cursor, type, name, w, h);
	}

	// A copy of a shape bound back into the text goes in as a new inline shape of its type, w by h
	// (its attributes are copied by the caller).
	public ShapeProperties addShape(Shape2 shape, TextCursor cursor, ShapeType3 type, double w, double h)
	{
		return insertPicture(cursor, type, XmlUtils.nameOf(type), w, h);
	}

	// A copy of a picture bound back into the text goes in as a new inline picture.
	public void addImage(TextCursor cursor, Drawable2 image)
	{
		applyRange(cursor, image);
	}

	// An inline picture leaves its paragraph.
	public void removeImage(ShapeProperties image)
	{
		removeFromText(image);
	}

	// A table leaves the text (undoing its insertion).
	// A table of rows by columns, each cell holding one empty paragraph (whose mark ends the cell),
	// put in before the paragraph at the cursor, at that paragraph's level.
	public DayProfile insertNode(TextCursor cursor, int columns, int rows)
	{
		Paragraph para = cursor.findSpanHere();
		if (para == null || para.parent == null)
		{
			return null;
		}
		DayProfile table = new DayProfile();
		for (int r = 0; r < rows; r++)
		{
			TableRow3 row = table.newRow(Integer.MAX_VALUE);
			row.release();
			for (int c = 0; c < columns; c++)
			{
				Column cell = row.createCell(Integer.MAX_VALUE);
				cell.release();
				Paragraph cellText = new Paragraph(true);
				cell.addChildAt(cellText, 0);
				cellText.release();
			}
		}
		LayoutNode level = para.parent;
		level.addChildAt(table, para.getIndexInParent());
		table.release();
		level.invalidateLayout();
		level.flush(true, true);
		return table;
	}

	public void removeNode(DayProfile table)
	{
		removeFromText(table);
	}

	private static void removeFromText(LayoutNode node)
	{
		LayoutNode parent = node.parent;
		if (parent != null && node.removeFromParent(true))
		{
			parent.invalidateLayout();
			parent.flush(true, true);
		}
	}

	// The characters between the cursors leave their paragraphs (each paragraph's own part, the
	// last paragraph first so the offsets still to come stay put); the runs taken out or split
	// off go into removed (a scratch list when the caller keeps none).
	public void removeRange(TextCursor c0, TextCursor c1, ValueList removed)
	{
		if (removed == null)
		{
			removed = new ValueList();
		}
		int start = c0.absoluteOffset();
		int pos = c1.absoluteOffset();
		boolean changed = false;
		while (pos > start)
		{
			TextCursor at = new TextCursor(this, pos - 1);
			Paragraph para = at.findSpanHere();
			at.release();
			if (para == null)
			{
				break;
			}
			int from = Math.max(start, para.getStart());
			changed |= para.measure(from, pos - from, removed) > 0;
			pos = para.getStart();
		}
		if (changed)
		{
			invalidate();
			flush(true, true);
		}
	}

	/**
	 * Deletes [c0, c1): the characters go from each paragraph, then the paragraph at c0 joins
	 * the paragraphs whose marks lay in the range. The undo record keeps a copy of the range.
	 */
	public void deleteContent(TextCursor c0, TextCursor c1)
	{
		Document doc = getHost();
		if (doc != null && doc.undoLog.enabled)
		{
			// The runs are split at the range's ends, so the record's copy holds whole runs.
			insertBreak(c1, null);
			insertBreak(c0, null);
			doc.undoLog.pushChange((ContainerNode2) new DeleteContentAction(doc, c0, c1));
		}
		int start = c0.absoluteOffset();
		ValueList removed = new ValueList();
		int joins = copyFragments(c0, c1, removed);
		CurrencyData.releaseAll(removed);
		removed.release();
		// Each join has its own undo record, which puts the paragraph break back.
		for (int i = 0; i < joins; i++)
		{
			TextCursor at = new TextCursor(this, start);
			if (doc != null && doc.undoLog.enabled)
			{
				doc.undoLog.pushChange((ContainerNode2) new DeleteParagraphBreakAction(doc, at));
			}
			isEditable(at);
			at.release();
		}
	}

	// The deletion of [c0, c1) (also redone from its undo record); the runs taken out go into
	// removed. The number of paragraph marks that lay in the range is returned: the joins to make.
	public int copyFragments(TextCursor c0, TextCursor c1, ValueList removed)
	{
		int start = c0.absoluteOffset();
		int end = c1.absoluteOffset();
		// The paragraph marks inside the range: each is a join to make once the text is gone.
		int joins = 0;
		for (Paragraph para = c0.findSpanHere(); para != null; para = para.nextSibling2())
		{
			int mark = para.getStart() + para.getExtent() - 1;
			if (mark >= end)
			{
				break;
			}
			if (para.isTerminal() && mark >= start)
			{
				joins++;
			}
		}
		removeRange(c0, c1, removed);
		return joins;
	}

	// The paragraph break of the paragraph at the cursor goes: the next paragraph's runs and mark
	// join it, and the next paragraph leaves the text.
	public void isEditable(TextCursor at)
	{
		Paragraph para = at.findSpanHere();
		Paragraph next = para != null ? para.nextSibling2() : null;
		if (next == null)
		{
			return;
		}
		while (next.getChildCount() > 0)
		{
			LayoutNode run = next.detachChildAt(0);
			para.addChildAt(run, para.getChildCount());
			run.release();
		}
		para.setExpandedState(next.isTerminal());
		next.removeFromParent(true);
		invalidate();
		flush(true, true);
	}

	// Text put back at the cursor (undoing its removal); the run that holds it is returned.
	public LayoutNode addMark(TextCursor at, StringValue text)
	{
		Paragraph para = at.findSpanHere();
		if (para == null)
		{
			return null;
		}
		TextShape run = para.insertRunAt(at, text);
		para.invalidateLayout();
		para.flush(true, true);
		return run;
	}

	// A removed run given back at its offset (a paste undone): its text goes in as addMark puts
	// text back, through the run that holds the text at start; length is the run's extent there.
	public LayoutNode insertNode(TextShape run, int start, int length)
	{
		TextCursor at = new TextCursor(this, start);
		LayoutNode mark = addMark(at, run.getText());
		at.release();
		return mark;
	}

	// The section break at the cursor goes: the section after it hands its blocks to the section
	// ending at the cursor and leaves the document.
	public void removeSection(TextCursor cursor)
	{
		Section section = cursor.getSectionProps();
		Section next = section != null ? section.nextPage() : null;
		if (next != null)
		{
			while (next.getChildCount() > 0)
			{
				LayoutNode block = next.detachChildAt(0);
				section.addChildAt(block, section.getChildCount());
				block.release();
			}
			next.removeFromParent(false);
			invalidate();
			flush(true, true);
		}
	}

	// Every section from the one at c0 through the one at c1 gets the column count; a range
	// ending right at a later section's start leaves that section out (as SetColumnsCommand
	// records them).
	public void setColumns(TextCursor c0, TextCursor c1, int columns)
	{
		Section section = c0.getSectionProps();
		Section last = c1.getSectionProps();
		while (section != null)
		{
			section.columns = columns;
			if (section == last)
			{
				break;
			}
			section = section.nextPage();
			if (section == last && c1.atRunStart())
			{
				break;
			}
		}
		invalidate();
		flush(true, true);
	}

	// The column count of the sections in the range (clamped by the Document).
	public void setSpacing(TextCursor c0, TextCursor c1, int columns)
	{
		setColumns(c0, c1, columns);
	}

	// A section break at the cursor: the blocks from the cursor on leave the section there for a
	// new section right after it, which starts as type says and keeps the page setup.
	public LayoutNode insertSectionBreak(TextCursor cursor, SectionBreakType type)
	{
		Section section = cursor.getSectionProps();
		if (section == null || section.parent == null)
		{
			return null;
		}
		int pos = cursor.absoluteOffset();
		Section next = new Section();
		next.pageBreak = type;
		next.horizontalOffset = section.horizontalOffset;
		next.leftMargin = section.leftMargin;
		next.rightMargin = section.rightMargin;
		next.columns = section.columns;
		next.columnGap = section.columnGap;
		LayoutNode parent = section.parent;
		parent.addChildAt(next, section.getIndexInParent() + 1);
		next.release();
		int i = 0;
		while (i < section.getChildCount() && section.getChildRaw(i).getStart() < pos)
		{
			i++;
		}
		while (section.getChildCount() > i)
		{
			LayoutNode block = section.detachChildAt(i);
			next.addChildAt(block, next.getChildCount());
			block.release();
		}
		invalidate();
		flush(true, true);
		return next;
	}

	// A paragraph break pasted in at the cursor: the paragraph there splits, its new mark taking
	// one position.
	public Paragraph registerBreak(TextCursor cursor)
	{
		Paragraph para = cursor.findSpanHere();
		Paragraph next = null;
		if (para != null)
		{
			// The cursor's run (when set) stays in this paragraph.
			next = para.splitAt(cursor.absoluteOffset(), cursor.getRunOverride());
			para.invalidateLayout();
			para.flush(true, true);
		}
		return next;
	}

	// A copy of [start, end) of a table cell's text (the whole text when cell is null), as a list of
	// detached nodes for the clipboard. With toCellEnd the copy runs on to the end of the cell.
	public ValueList copyColumn(Column cell, int start, int end, boolean toCellEnd)
	{
		LayoutNode scope = cell != null ? (LayoutNode) cell : this;
		if (cell != null && toCellEnd)
		{
			end = cell.getStart() + cell.getExtent();
		}
		return copyRange(scope, start, end);
	}

	// A copy of a table's range [start, end) for the clipboard.
	public ValueList copyGrid(DayProfile table, int start, int end, boolean whole)
	{
		return copyRange(this, start, end);
	}

	// The nodes of [start, end) within scope, copied: partly covered nodes are pinned shells
	// holding the covered part (layoutWith), so a paste merges them into the text it lands in.
	private ValueList copyRange(LayoutNode scope, int start, int end)
	{
		int from = Math.max(start, scope.getStart());
		int to = Math.min(end, scope.getStart() + scope.getExtent());
		ValueList nodes = new ValueList();
		TextCursor c0 = cursorAt(from, false);
		TextCursor c1 = cursorAt(Math.max(from, to), false);
		scope.layoutWith(c0, c1, nodes, null);
		c0.release();
		c1.release();
		return nodes;
	}

	// Clipboard nodes go into the text at the cursor as copies, so a clipboard pastes again; the
	// length of the inserted text is returned.
	public int pasteList(TextCursor at, ValueList nodes, TriBool endsAtBoundary)
	{
		int start = at.absoluteOffset();
		// A run the cursor stands inside is split there, so the nodes go in at the cursor.
		Paragraph para = at.findSpanHere();
		if (para != null)
		{
			childIndexAt(para, start);
		}
		return insertChildren(at, nodes) - start;
	}

	// Extracted fragments go back into the text at the cursor; the offset after them is returned.
	public int deleteFragments(TextCursor at, ValueList fragments)
	{
		return insertChildren(at, fragments);
	}

	// A cell's extracted contents put back at the cursor (a row's deletion undone).
	public int pasteFragment(TextCursor at, ValueList fragments)
	{
		return insertChildren(at, fragments);
	}

	// The whole text goes into another document's store, with the page defaults and facing pages.
	public void copyTo(DocumentEditor dest, ShapeOptions2 options)
	{
		copyInto(dest, options);
		dest.evenOddPages = evenOddPages;
		if (pageSize != null)
		{
			DoubleFlagRecord size = dest.getParagraphFormat();
			pageSize.copyTo(size);
			size.setChild(dest);
		}
		if (pageMargins != null)
		{
			ParagraphSpacing margins = dest.getCharacterFormat();
			pageMargins.copyTo(margins);
			margins.setChild(dest);
		}
	}

	// Changed tab stops move the paragraph's text: its lines are laid out again.
	public void notifyChange(Paragraph para, TabStops tabs)
	{
		para.invalidateLayout();
		para.flush(true, true);
	}

	// The plain text of the whole document.
	public void writeText(TextBuffer buffer, boolean all)
	{
		collectInto(buffer, all);
	}

	public TextBuffer getText(boolean all)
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

	// The root of the style chains: a node without a format of its own ends at the document's
	// default character and paragraph formats.
	@Override
	public CharStyle getBounds(boolean styles)
	{
		return styles && host != null ? host.style : null;
	}

	@Override
	public Paragraph2 getStyle()
	{
		return host != null ? host.frame : null;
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
	 * Inserts text into the paragraph at the cursor, extending the text run there or adding one; a
	 * paragraph mark (CR or LF) in the text splits the paragraph there (registerBreak).
	 */
	public void insertText(TextCursor where, StringValue text, ScratchBuffer undoData)
	{
		String s = text.toString();
		if (s != null && (s.indexOf('\r') >= 0 || s.indexOf('\n') >= 0))
		{
			int pos = where.absoluteOffset();
			String[] pieces = s.split("[\r\n]", -1);
			for (int i = 0; i < pieces.length; i++)
			{
				if (pieces[i].length() > 0)
				{
					TextCursor c = cursorAt(pos, false);
					insertText(c, new StringValue(pieces[i]), undoData);
					c.release();
				}
				pos += pieces[i].length();
				if (i < pieces.length - 1)
				{
					TextCursor c = cursorAt(pos++, false);
					registerBreak(c);
					c.release();
				}
			}
			return;
		}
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

	/**
	 * Merges the paragraph format frame into every paragraph from c0's through c1's; forced
	 * replaces each paragraph's own format wholly (attributes frame lacks are reset).
	 */
	public void applyFrame(TextCursor c0, TextCursor c1, Paragraph2 frame, boolean forced)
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
			para.getListFormat().mergeFrom(frame, forced);
			para.invalidateLayout();
			para.flush(true, true);
			if (start == end)
			{
				break;
			}
		}
	}

	// A saved paragraph format put back (undo and paste), without an undo record of its own.
	public void applyFrameInternal(TextCursor c0, TextCursor c1, Paragraph2 frame, boolean forced)
	{
		applyFrame(c0, c1, frame, forced);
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
	// ---- Table edits written back into the document part ----
	// A table read from a .docx keeps its w:tbl (its child, as a paragraph keeps its w:p) and each cell its w:tc
	// (Column.cell); row and cell edits made in the text are written into them, so a save keeps
	// them. A table without a document part keeps them in its nodes only.

	private static Table4 partRow(TableRow3 row)
	{
		DayProfile table = row != null ? (DayProfile) row.parent : null;
		if (table == null || !(table.child instanceof Table3))
		{
			return null;
		}
		return ((Table3) table.child).getRow(row.getIndexInParent());
	}

	// The w:tcPr of the cell's w:tc, made when the cell has none; null without a document part.
	private static XmlElement partCellProperties(Column cell)
	{
		TableCell2 tc = cell.cell;
		if (tc == null && cell.parent instanceof TableRow3)
		{
			Table4 row = partRow((TableRow3) cell.parent);
			tc = row != null ? row.getCell(cell.getIndexInParent()) : null;
		}
		return tc != null && tc.properties != null ? tc.properties.getOrInsertNamedChild("w:tcPr", false, 0) : null;
	}

	private static StringValue twipsValue(int twips)
	{
		return new StringValue(Integer.toString(twips));
	}

	// Row flags and height: w:tblHeader, w:cantSplit and w:trHeight (twips, none for height 0).
	public void notifyRowChanged(TableRow3 row, boolean headerRow, double height, boolean keepTogether)
	{
		Table4 part = partRow(row);
		if (part == null || part.properties == null)
		{
			return;
		}
		XmlElement trPr = part.properties.getOrInsertNamedChild("w:trPr", false, 0);
		if (headerRow)
		{
			trPr.getOrInsertNamedChild("w:tblHeader", false, 0);
		}
		else
		{
			trPr.removeChildNamed("w:tblHeader");
		}
		if (keepTogether)
		{
			trPr.getOrInsertNamedChild("w:cantSplit", false, 0);
		}
		else
		{
			trPr.removeChildNamed("w:cantSplit");
		}
		if (height > 0.0)
		{
			trPr.getOrInsertNamedChild("w:trHeight", false, 0).setNamedAttribute("w:val", twipsValue((int) Math.round(height * 1440.0)));
		}
		else
		{
			trPr.removeChildNamed("w:trHeight");
		}
	}

	// A cell taken out of a row leaves the row's w:tr too.
	public void notifyCellRemoved(TableRow3 row, int gridColumn)
	{
		Table4 part = partRow(row);
		if (part != null && gridColumn < part.getCellCount())
		{
			part.removeCell(gridColumn);
		}
	}

	// A cell's width: w:tcW in twips (dxa) when it has one of its own (autoWidth), given in twips
	// or, with customWidth, in inches; none otherwise.
	public void updateWidth(Column cell, boolean autoWidth, boolean customWidth, int twips, double inches)
	{
		XmlElement tcPr = partCellProperties(cell);
		if (tcPr == null)
		{
			return;
		}
		if (autoWidth)
		{
			int width = customWidth ? (int) Math.round(inches * 1440.0) : twips;
			XmlElement tcW = tcPr.getOrInsertNamedChild("w:tcW", false, 0);
			tcW.setNamedAttribute("w:w", twipsValue(width));
			tcW.setNamedAttribute("w:type", new StringValue("dxa"));
		}
		else
		{
			tcPr.removeChildNamed("w:tcW");
		}
	}

	// The widths of every cell of a row, as the row refreshes them.
	public void notifyCellBorders(Column cell, boolean autoWidth, boolean customWidth, int twips, double inches)
	{
		updateWidth(cell, autoWidth, customWidth, twips, inches);
	}

	// The width a cell without a width of its own takes from the table's columns (twips).
	public void updateOutlineLevel(Column cell, int width)
	{
		XmlElement tcPr = partCellProperties(cell);
		if (tcPr != null && !cell.autoWidth)
		{
			XmlElement tcW = tcPr.getOrInsertNamedChild("w:tcW", false, 0);
			tcW.setNamedAttribute("w:w", twipsValue(width));
			tcW.setNamedAttribute("w:type", new StringValue("dxa"));
		}
	}

	// The number of table columns a cell spans: w:gridSpan (after its w:tcW, as w:tcPr orders them), none for 1.
	public void updateSpan(Column cell, int span)
	{
		XmlElement tcPr = partCellProperties(cell);
		if (tcPr == null)
		{
			return;
		}
		if (span > 1)
		{
			tcPr.getOrInsertNamedChild("w:gridSpan", false, tcPr.indexOfChild(tcPr.findChildNamed("w:tcW", 0)) + 1).setNamedAttribute("w:val", twipsValue(span));
		}
		else
		{
			tcPr.removeChildNamed("w:gridSpan");
		}
	}

	/**
	 * Puts the shapes of the text back in z order (ShapeZOrderComparator: shapes laid out in a
	 * cell first, then by order) after an order changed.
	 */
	public void clearShapes()
	{
		ShapeZOrderComparator byOrder = new ShapeZOrderComparator();
		CurrencyData.sort(shapes, byOrder);
		byOrder.release();
	}
	// ---- Comments of the text ----
	// A ShapeGroup's comments (ShapeRecord4) cover a range of its text; they are kept in its
	// element list in text order, each with the author selected when it was made.

	/**
	 * A comment with the text over the range, by the group's selected author; null when the host
	 * is not a ShapeGroup.
	 */
	public ShapeRecord4 createElement(TextRange range, StringValue text)
	{
		if (!(host instanceof ShapeGroup))
		{
			return null;
		}
		ShapeGroup group = (ShapeGroup) host;
		ShapeRecord4 comment = new ShapeRecord4(group, range.start);
		comment.cursorEnd = range.end.copyAtRoot();
		comment.setIndex(group.getIndex());
		comment.setText(text);
		// The group's list keeps the reference made here.
		group.insertElement(comment, commentIndexAt(group, comment.getOffset()));
		return comment;
	}

	// The list index a comment starting at offset takes: after every comment starting at or before it.
	private static int commentIndexAt(ShapeGroup group, int offset)
	{
		ArgList comments = group.getElements();
		int count = CurrencyData.sizeOf(comments);
		int i = 0;
		while (i < count && ((ShapeRecord4) CurrencyData.getValueAt(comments, i)).getOffset() <= offset)
		{
			i++;
		}
		return i;
	}

	/**
	 * Takes the comment out of its group's list (which releases the list's reference).
	 */
	public void removeElement(ShapeRecord4 comment)
	{
		if (comment != null && host instanceof ShapeGroup)
		{
			((ShapeGroup) host).removeEntry(comment, true);
		}
	}

	/**
	 * Puts comments (from another text, e.g. copied with it) over the range: each gets the range
	 * as its own and joins the group in text order; the group takes its own reference.
	 */
	public void attachTo(ValueList comments, TextRange range)
	{
		if (!(host instanceof ShapeGroup))
		{
			return;
		}
		ShapeGroup group = (ShapeGroup) host;
		int count = CurrencyData.sizeOf(comments);
		for (int i = 0; i < count; i++)
		{
			ShapeRecord4 comment = CurrencyData.getValueAt(comments, i);
			if (comment.cursorStart != null)
			{
				comment.cursorStart.release();
			}
			if (comment.cursorEnd != null)
			{
				comment.cursorEnd.release();
			}
			comment.source = group;
			comment.cursorStart = range.start.copyAtRoot();
			comment.cursorEnd = range.end.copyAtRoot();
			comment.retain();
			group.insertElement(comment, commentIndexAt(group, comment.getOffset()));
		}
	}
	/**
	 * The bookmark of that name (w:bookmarkStart) in the paragraphs of the text's document part,
	 * as an ObjectState named by it whose count is its offset in the text; null when the text has
	 * no document part or no such bookmark.
	 */
	public ObjectState getState(StringValue name)
	{
		WordDocument part = host != null && host.runHolder != null ? host.runHolder.content : null;
		if (name == null || part == null || part.properties == null)
		{
			return null;
		}
		for (Paragraph3 p = part.properties.resolveWith(null, new IntHolder2(0)); p != null; p = p.findNextParagraph())
		{
			int count = p.getChildCount();
			for (int i = 0; i < count; i++)
			{
				Head child = p.getChild(i);
				if (child instanceof BookmarkStart && CurrencyData.equals(((BookmarkStart) child).getBookmarkName(), name))
				{
					// The paragraph node of the text that holds this w:p.
					ContainerNode node = findFor(p);
					if (node == null)
					{
						return null;
					}
					ObjectState state = new ObjectState();
					state.setContent(name);
					state.setCount(node.getStart() + p.offsetOf(child));
					state.setLimit(state.getCount());
					return state;
				}
			}
		}
		return null;
	}

	// ---- Pasted runs, breaks and tables written into the document part ----
	// They act only when the text keeps a part model (a .docx loaded into TextRunHolder.content)
	// and no record store; a plain document has neither, and its layout tree holds all.

	// The part model paragraph (w:p) behind a paragraph node, or null.
	private Paragraph3 partParagraph(Paragraph para)
	{
		boolean partModel = host != null && host.selection == null && host.runHolder != null
				&& host.runHolder.content != null;
		return partModel && para != null && para.child instanceof Paragraph3 ? (Paragraph3) para.child : null;
	}

	// Pasted run text goes into the part model paragraph at the cursor; the part model run that
	// holds it is returned for the caller to release.
	public DocumentLayoutHelper openView(TextShape run, TextCursor at, TextBuffer text)
	{
		Paragraph para = at.findSpanHere();
		Paragraph3 part = partParagraph(para);
		if (part == null || text == null)
		{
			return null;
		}
		Tail2 tail = part.insertText(text, at.absoluteOffset() - para.getStart(), null);
		return tail != null && tail.owner != null ? tail.owner.retain() : null;
	}

	// A pasted run's character style over [c0, c1), written into the part model paragraphs it
	// spans (as TextShape writes a restored style).
	public void attachStyle(CharStyle style, TextCursor c0, TextCursor c1, boolean charOnly)
	{
		Paragraph first = c0.findSpanHere();
		Paragraph3 firstPart = partParagraph(first);
		if (style == null || firstPart == null)
		{
			return;
		}
		Paragraph last = c1.findSpanHere();
		Paragraph3 lastPart = partParagraph(last);
		int end = lastPart != null ? c1.absoluteOffset() - last.getStart() : 0;
		WordDocument.applyRangeStyle(firstPart, c0.absoluteOffset() - first.getStart(), lastPart, end,
				c0.distanceTo(c1), style, charOnly);
	}

	// A pasted run that carries a tracked change: its paragraph lays [start, start + length) out
	// again.
	public void invalidateRange(TextShape run, int start, int length)
	{
		if (run.parent != null)
		{
			run.parent.updateLayout(start, length, false, false);
		}
	}

	// A pasted column break goes into the part model paragraph at the cursor as a run of its own
	// holding <w:br w:type="column"/>.
	public void addCursor(TextCursor at)
	{
		Paragraph para = at.findSpanHere();
		Paragraph3 part = partParagraph(para);
		if (part == null)
		{
			return;
		}
		Head next = part.splitChildAt(at.absoluteOffset() - para.getStart());
		int index = next != null ? part.findIndex(next) : Integer.MAX_VALUE;
		Run run = part.insertRun(index);
		run.element.addChildNamed("w:br", false).setNamedAttribute("w:type", new StringValue("column"));
	}

	// A pasted table's part model table (w:tbl of rows rows with columns cells each), put before
	// the part model block of the node that follows the table; the caller owns the reference.
	public DocumentLayoutHelper createRangeState(DayProfile table, TextCursor anchor, int columns, int rows)
	{
		LayoutNode next = table.nextSibling();
		Paragraph3 after = next instanceof Paragraph ? partParagraph((Paragraph) next) : null;
		if (after == null || after.parent == null)
		{
			return null;
		}
		BlockContainer container = after.parent;
		Table3 part = container.insertTable(container.indexOf(after));
		for (int i = 0; i < rows; i++)
		{
			part.insertRow(i, columns, true);
		}
		return part.retain();
	}

	// Binds a pasted table to its part model table, taking over the reference; a view it replaces
	// (previous) is released.
	public void attachState(DayProfile table, DocumentLayoutHelper state, DocumentLayoutHelper previous)
	{
		if (state instanceof ElementNode)
		{
			table.setChild((ElementNode) state);
		}
		if (state != null)
		{
			state.release();
		}
		if (previous != null)
		{
			previous.release();
		}
	}

	// The codec that records shape property changes of the document's shapes (Document.footer, which
	// ShapeBase2.getChangeTracker reads); the document keeps a reference.
	public void setValue(ShapePropertyCodec codec)
	{
		if (host == null || host.footer == codec)
		{
			return;
		}
		if (host.footer != null)
		{
			host.footer.release();
		}
		host.footer = codec != null ? (ShapePropertyCodec) codec.retain() : null;
	}
}
