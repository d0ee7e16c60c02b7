package formula;

import com.valroro.iphone.TEXT_POINT;
import com.valroro.iphone.TEXT_RECT;

import java.util.ArrayList;

/**
 * The word-processing editor's layout state: the pages laid out so far (PageLayout, each at its
 * index in pages), the page being drawn, the layout settings the pages and lines read, and the
 * caret flags the layout and the selection handles read. Pages are laid out on demand by
 * DocumentLayoutHelper.ensurePage.
 */
public class DocumentEditor2 {
	public ArrayList pages = new ArrayList();
	public Document story;
	public PageLayout currentPage;
	public SelectionFlags mode;
	public TextRange selection;
	public TextCursor cursor;
	public boolean editingEnabled;
	public boolean layoutEnabled;
	public boolean pendingWrap;
	public boolean sticky;
	public boolean caretAffinity;
	public boolean searchForward;
	public boolean showHidden;
	public boolean autoBalanced;
	public float columnWidth;
	public float resolution;
	public DocumentViewListener listener;
	// The character format the next typed text takes, once one has been chosen; null before.
	public CharStyle typingStyle;
	// Set while the caret is moved to a hyperlink's target.
	public boolean navigating;
	// Authors of the revisions shown, in the order first met; a revision's colour follows its index.
	private ArrayList authors = new ArrayList();
	private final java.util.IdentityHashMap sectionLayouts = new java.util.IdentityHashMap();

	/**
	 * An editor laying out story at resolution units per inch, reporting to listener.
	 */
	public DocumentEditor2(Document story, float resolution, DocumentViewListener listener) {
		this.story = story;
		this.resolution = resolution;
		this.listener = listener;
	}

	public final PageLayout addPage() {
		PageLayout page = new PageLayout(this, pages.size());
		pages.add(page);
		return page;
	}

	/**
	 * With layout set, the page (and every page before it) is laid out first; without it only a
	 * page already in the list is returned, or null.
	 */
	public final PageLayout getPage(int index, boolean layout) {
		if (layout) {
			return DocumentLayoutHelper.ensurePage(index, this);
		}
		return index >= 0 && index < pages.size() ? (PageLayout) pages.get(index) : null;
	}

	/** Lays out the page after the last one laid out and returns it; null once the document is laid out to its end. */
	public final PageLayout getLastPage() {
		return getPage(pages.size(), true);
	}

	/**
	 * The laid-out page holding pos. Not strict, a position at a block's end goes to that block's page; a block's start that
	 * no block before it ends at (the document's start, a paragraph after a table) goes to the page holding it strictly.
	 */
	public final PageLayout findPageForPosition(TextCursor pos, boolean strict) {
		for (int i = 0; i < pages.size(); i++) {
			PageLayout page = (PageLayout) pages.get(i);
			if (page.containsPosition(pos, strict)) {
				return page;
			}
		}
		return strict ? null : findPageForPosition(pos, true);
	}

	/** Whether the document being edited holds tracked changes. */
	public final boolean hasTrackedChanges() {
		return story instanceof ShapeGroup && ((ShapeGroup) story).hasTrackedChanges();
	}

	/** The laid-out page whose floating shapes hold shape's anchor; null when no page does. */
	public final PageLayout pageFor(ShapeBase2 shape) {
		DocumentLayoutHelper owner = shape != null ? shape.parent : null;
		while (owner instanceof ShapeBase2) {
			owner = ((ShapeBase2) owner).parent;
		}
		for (int i = 0; i < pages.size(); i++) {
			PageLayout page = (PageLayout) pages.get(i);
			for (int j = 0; j < page.wrapObjects.size(); j++) {
				if (((ShapeLayout) page.wrapObjects.get(j)).shape == owner) {
					return page;
				}
			}
		}
		return null;
	}

	public final boolean isAutoBalanced() {
		return autoBalanced;
	}

	public final void setEditingEnabled(boolean enabled) {
		editingEnabled = enabled;
	}

	/** Selects range; the caret goes to its end. */
	public final void select(TextRange range) {
		selection = range;
		cursor = range.end != null ? range.end : range.start;
	}

	/** Moves the caret to pos with nothing selected. */
	public final void moveCursor(TextCursor pos) {
		cursor = pos;
		selection = new TextRange(pos, pos);
	}

	/**
	 * pos as a caret position in the whole text: a copy taken up to its root node; with clampToEnd,
	 * a position past the end is moved back to the last one.
	 */
	public final TextCursor adjustCursor(TextCursor pos, boolean clampToEnd) {
		TextCursor result = pos.copyAtRoot();
		if (clampToEnd) {
			result.moveToLastIfPast();
		}
		return result;
	}

	/** Collapses the selection to the caret. */
	public final void clearSelection() {
		if (cursor != null) {
			moveCursor(cursor);
		}
	}

	public final int getFontIndex(StringValue author) {
		String name = author != null ? author.toString() : "";
		int index = authors.indexOf(name);
		if (index < 0) {
			authors.add(name);
			index = authors.size() - 1;
		}
		return index;
	}

	/**
	 * Where the caret for pos is drawn on its page; (-1, -1) when no laid-out page holds pos.
	 */
	public final TEXT_POINT getPointAt(TextCursor pos, boolean leading, boolean strict) {
		return DocumentLayoutHelper.getCaretPoint(pos, findPageForPosition(pos, strict), leading);
	}

	/**
	 * Gives table the settings of the table dialog: its first headerRows rows are header rows, the others not;
	 * the cells of the header rows, then the footer rows, then the header columns take their colours
	 * (topBorder, lastBorder, firstBorder), the others normalBorder. The table keeps the settings as its own.
	 */
	public final void applyTableProperties(DayProfile table, TableProperties settings) {
		int rows = table.getChildCount();
		for (int i = 0; i < rows; i++) {
			TableRow3 row = (TableRow3) table.getChild(i);
			row.headerRow = i < settings.headerRows;
			for (int c = 0; c < row.getChildCount(); c++) {
				DocumentLayoutHelper.applyFill((Column) row.getChild(c), i < settings.headerRows ? settings.topBorder
						: i >= rows - settings.footerRows ? settings.lastBorder : c < settings.splitColumns ? settings.firstBorder : settings.normalBorder);
			}
		}
		if (table.properties == null) {
			table.properties = new TableProperties();
		}
		table.properties.copyFrom(settings);
	}

	/** Drops the section layouts, so they are built again for the sections the document now has. */
	public final void refreshSections() {
		sectionLayouts.clear();
	}

	// One LayoutAdapter for each section, so a page's containers can be told apart.
	public final LayoutAdapter getSectionLayout(Section section) {
		LayoutAdapter adapter = (LayoutAdapter) sectionLayouts.get(section);
		if (adapter == null) {
			adapter = new LayoutAdapter(section);
			sectionLayouts.put(section, adapter);
		}
		return adapter;
	}

	/**
	 * The styled text the layout measures for range: its characters, each text run's character
	 * style, and the paragraph's alignment. The text stops after a page break (pageBreak and stop
	 * set) or a column break (stop set).
	 */
	public final StyledText getRangeText(TextRange range, PageLayout page, TEXT_RECT rect, FlagHolder stop, FlagHolder pageBreak, boolean showHidden) {
		int start = range.start.absoluteOffset();
		int end = range.end.absoluteOffset();
		LayoutNode root = range.start.getRootNode();
		StringBuilder chars = new StringBuilder();
		java.util.List<LayoutNode> pictures = new java.util.ArrayList<LayoutNode>();
		for (int pos = start; pos < end; pos++) {
			chars.append(root.charAt(pos));
			LayoutNode node = root.findText(pos, false, null, false);
			// Each floating shape anchored in the range is laid out on this page, from the range's rect; a
			// ShapeNode takes no text position, so the shapes anchored at pos come before the node holding it.
			while (node instanceof ShapeNode) {
				page.getOrCreateWrapObject(((ShapeNode) node).shapeAnchor).origin = TEXT_POINT.create(rect.left, rect.top);
				node = root.findText(pos, false, node, false);
			}
			if (node instanceof ShapeProperties) {
				pictures.add(node);
			}
			if (node instanceof Picture) {
				stop.enabled = true;
				pageBreak.enabled = true;
				break;
			}
			if (node instanceof ListenerRecord) {
				stop.enabled = true;
				break;
			}
		}
		StyledText text = new StyledText(chars.toString());
		applyRunStyles(text, root, start, 0, chars.length());
		// An inline picture takes its width and height in the line; the page draws it there.
		for (LayoutNode picture : pictures) {
			text.applyStyle(IntPair3.of(picture.getStart() - start, 1), new TypedValue2(RunProperty._run_delegate,
					new LeadingMetrics(page.getOrCreateTextBox((ShapeProperties) picture))));
		}
		text.addSpan(null, paragraphInfo(range.start.findSpanHere(), rect.width()));
		return text;
	}

	/**
	 * The styled text of a footnote or endnote frame: its label, a space, then the note's
	 * paragraph without its closing mark.
	 */
	public final StyledText getFrameText(PageEntry entry, PageLayout page, TEXT_RECT rect) {
		Paragraph para = entry.getRange();
		String label = entry.label + " ";
		StringBuilder chars = new StringBuilder(label);
		int start = 0;
		int length = 0;
		LayoutNode root = null;
		if (para != null) {
			root = para.getContentRoot();
			start = para.getStart();
			length = Math.max(0, para.getExtent() - 1);
			for (int i = 0; i < length; i++) {
				chars.append(root.charAt(start + i));
			}
		}
		StyledText text = new StyledText(chars.toString());
		if (root != null) {
			applyRunStyles(text, root, start, label.length(), length);
		}
		text.addSpan(null, paragraphInfo(para, rect.width()));
		return text;
	}

	// Applies the character style of each text run over [start, start + length) of root, placed
	// at shift in text.
	private static void applyRunStyles(StyledText text, LayoutNode root, int start, int shift, int length) {
		int i = 0;
		while (i < length) {
			LayoutNode node = root.findText(start + i, false, null, false);
			// A floating shape's anchor takes no text position: the text at its position takes the style of the run after it.
			while (node instanceof ShapeNode)
				node = root.findText(start + i, false, node, false);
			int runEnd = node != null ? Math.min(length, node.getStart() + node.getExtent() - start) : length;
			if (runEnd <= i) {
				runEnd = i + 1;
			}
			if (node instanceof TextShape) {
				CharStyle style = ((TextShape) node).getHolder(true);
				if (style != null) {
					IntPair3 span = IntPair3.of(shift + i, runEnd - i);
					text.applyStyle(span, new TypedValue2(RunProperty._bold, style.isBold()));
					text.applyStyle(span, new TypedValue2(RunProperty._italic, style.isItalic()));
					text.applyStyle(span, new TypedValue2(RunProperty._underline, style.getUnderlineType().code));
					text.applyStyle(span, new TypedValue2(RunProperty._font_size, (float) style.getFontScale()));
					text.applyStyle(span, new TypedValue2(RunProperty._text_color, style.getTextColor()));
					text.applyStyle(span, new TypedValue2(RunProperty._text_highlight, style.getHighlight()));
					// A run with no font along its style chain takes the default family's id (the text's base id 0 is
					// the first font given out), one with a font Format gave or read by name that font's id.
					text.applyStyle(span, new TypedValue2(RunProperty._font_name_index, FontManager.getFontId(style.getFontName())));
				}
			}
			i = runEnd;
		}
	}

	// The paragraph's alignment, indents, line spacing and tab stops for the whole text: its own stops, then a default
	// stop every half inch after them, up to the first one at or past the width.
	private static LayoutInfo paragraphInfo(Paragraph para, float width) {
		LayoutInfo info = new LayoutInfo();
		Paragraph2 format = para != null ? para.getStyle() : null;
		TabStops tabs = format != null ? format.getTabs() : null;
		for (int i = 0; tabs != null && i < tabs.getTabStopCount(); i++) {
			info.addTab(tabs.getTabStop(i), true);
		}
		for (float stop = 36; stop < width + 36; stop += 36) {
			if (stop > info.lastTabPosition()) {
				info.insertTabStop(new TabStop2(TabStopType._tst_left, stop), true);
			}
		}
		if (format != null) {
			// Lines start at the left indent, the first at the first-line indent too (a list's text
			// at the left indent, its bullet or number drawn before it); the right indent is taken
			// off the other side.
			info.rightEdge = ImageUtils.inchesToPoints((float) format.computeWidthValue());
			info.leftEdge = info.rightEdge + (format.hasNumbering() ? 0 : ImageUtils.inchesToPoints((float) format.getWidthInfo()));
			info.lineWidth = ImageUtils.inchesToPoints((float) DocumentLayoutHelper.spaceBefore(format));
			switch (format.getAlignment()) {
			case _na_center:
				info.defaultAlignment = AlignType.CENTER;
				break;
			case _na_right:
				info.defaultAlignment = AlignType.RIGHT;
				break;
			case _na_both:
			case _na_distribute:
				info.defaultAlignment = AlignType.JUSTIFY;
				break;
			default:
				break;
			}
			// A word processor's paragraph (FlaggedNode) and a slide's (BulletedTextRun) take their own alignment (Format's,
			// a file's w:jc or algn); a word processor's its line spacing too, a multiple or exact or at least so many
			// points, as TextLine2.applyLineSpacing takes them.
			TextAlignProps alignment = new TextAlignProps();
			if ((format instanceof FlaggedNode || format instanceof BulletedTextRun) && format.readAlignment(alignment, true)) {
				info.defaultAlignment = LayoutInfo.alignmentFromJc(alignment.alignment);
			}
			LineSpacingRecord spacing = format instanceof FlaggedNode ? format.getSpacing() : null;
			if (spacing != null) {
				info.setCurrentTab(LineSpacingSwitchMap.SWITCHMAP_LINE_SPACING_MODE[spacing.lineSpacingRule.ordinal()], (float) (spacing.lineSpacingRule
						== LineSpacingRule._line_spacing_multiplier ? spacing.getSpacing() : spacing.spacing), false);
			}
		}
		return info;
	}

	public final Document getDocument() {
		return story;
	}
}
