/*
 * Points into a layout tree with a node and an offset relative to that node's start, so
 * absoluteOffset is node start plus offset. Movement methods rebase the offset whenever the node
 * changes and then drop cached lookups that no longer cover the new position. Queries locate the
 * paragraph, markers, runs and sections at the absolute offset through the node's content root.
 * The paragraph found is cached in spanCache and depth markers in markerList. Cached objects and
 * the run override are retained when stored and released when replaced or when the cursor is
 * released.
 */
package formula;

public final class TextCursor extends DocumentLayoutHelper
{
	private LayoutNode node = null;
	private int offset = 0;	// offset from start of node
	/**
	 * Depth level used by currentSpan, atMarkerStart and findNodeFor. copy carries it over, but
	 * assignFrom leaves it unchanged.
	 */
	private int wantedColumn = 0;
	/**
	 * Preferred run passed to findRunFrom by getRun. It is retained by setRun and copy and
	 * released in onReleased.
	 */
	private LayoutNode run = null;
	/**
	 * When true, findSpanHere first asks for an empty paragraph and falls back to a non-empty one.
	 * The constructor sets it to true.
	 */
	private boolean stickyEnd = false;
	/**
	 * Paragraph last found by findSpan, held retained. moveBy and setOffset release it once the
	 * position leaves it.
	 */
	private Paragraph spanCache = null;
	/**
	 * Markers cached by getMarker, with one slot per depth and Integer.MAX_VALUE mapped to slot 0.
	 */
	private ValueList markerList = null;
	/**
	 * When false, moveBy clamps the offset at 0 going backwards and at the content root's extent
	 * going forwards.
	 */
	private boolean allowNegative = false;

	public TextCursor(LayoutNode nd, int ofs)
	{
		super();

		this.node = nd;
		this.offset = ofs;
		wantedColumn = 0;
		run = null;
		stickyEnd = true;

		spanCache = null;
		markerList = null;
		allowNegative = false;
	}

	@Override
	public final void onReleased()
	{
		// The run was retained by setRun or copy, so this cursor owns one reference and gives it
		// up here.
		if (run != null)
		{
			run.release();
			run = null;
		}

		releaseCaches();
	}

	public void releaseCaches()
	{
		if (spanCache != null)
		{
			spanCache.release();
			spanCache = null;
		}

		CurrencyData.releaseAll(markerList);
		
		if (markerList != null)
		{
			markerList.release();
			markerList = null;
		}
	}

	/**
	 * The copy shares node and offset and retains the run, but it starts with empty caches, so it
	 * performs its own paragraph and marker lookups on first use.
	 */
	public TextCursor copy()
	{
		TextCursor result = new TextCursor(node, offset);
		result.wantedColumn = wantedColumn;
		result.allowNegative = allowNegative;
		result.run = (LayoutNode)((run != null) ? run.retain() : null);
		result.stickyEnd = stickyEnd;

		return result;
	}

	public TextCursor copyAtRoot()
	{
		TextCursor tc = copy();
		tc.moveToTopNode();
		return tc;
	}

	/**
	 * Unlike copy, this takes over the other cursor's cached paragraph and markers, retaining each
	 * one. wantedColumn, run and stickyEnd keep this cursor's own values.
	 */
	public void assignFrom(TextCursor otherCursor)
	{
		// This cursor's own caches are dropped first because they are about to be overwritten.
		releaseCaches();

		node = otherCursor.node;
		offset = otherCursor.offset;
		spanCache = (Paragraph)((otherCursor.spanCache == null) ? null : otherCursor.spanCache.retain());

		if (otherCursor.markerList != null)
		{
			// Each entry is retained before it goes into a fresh list, and null slots stay null,
			// so this cursor holds its own references.
			markerList = (ValueList)(CurrencyData.newDefault());

			int count = CurrencyData.count(otherCursor.markerList);

			for (int i = 0; i < count; i++)
			{
				DayProfile dr2 = (DayProfile)CurrencyData.get(otherCursor.markerList, i);

				dr2 = (dr2 != null) ? (DayProfile)((dr2 == null) ? null : dr2.retain()) : null;

				CurrencyData.add(markerList, dr2, false);
			}
		}

		allowNegative = otherCursor.allowNegative;
	}

	/**
	 * The result is positive when the other cursor lies after this one. For example, this cursor
	 * at 10 and the other at 14 gives 4.
	 */
	public int distanceTo(TextCursor otherCursor)
	{
		int thisOffset = absoluteOffset();
		int otherOffset = otherCursor.absoluteOffset();

		return otherOffset - thisOffset;
	}

	/**
	 * For example, a node starting at 100 with offset 5 gives 105. The offset can be negative only
	 * after moveBy with allowNegative set.
	 */
	public int absoluteOffset()
	{
		int nodeStart = node.getStart();
		return nodeStart + offset;
	}

	/**
	 * Moves up to the holding node, or into a Section's content root, and restarts at offset 0. On
	 * a DocumentEditor node only the offset is reset.
	 */
	public void moveToBlockStart()
	{
		if (!(node instanceof DocumentEditor))
		{
			node = node.getHolder();
			
			if (node instanceof Section)
			{
				LayoutNode child = ((Section)node).getContentRoot();
				node = child;
			}
		}

		offset = 0;
		releaseCaches();
	}

	public void moveToBlockEnd()
	{
		node = node.getContentRoot();
		
		while (node.getChildCount() > 0)
		{
			LayoutNode pg = node.getLastChild();

			if ((pg.getExtent() > 0) && !(pg instanceof LayoutNode))
				node = pg;
			else
				break;
		}

		// Lands on the node's last character rather than one past it, so extent 20 gives offset
		// 19.
		offset = node.getExtent() - 1;
		releaseCaches();
	}

	/**
	 * Moving backwards climbs to parent nodes until the current node can absorb the step, then
	 * subtracts. Moving forwards only adds to the offset and clamps against the content root.
	 * Afterwards, cached paragraph and markers that no longer contain the new position are
	 * dropped.
	 */
	public void moveBy(int delta)
	{
		int newPos;

		if (delta < 0)
		{
			// For example, a node at 100 with offset 3 and delta -5 climbs to a parent at 90,
			// making the offset 13. The step then yields offset 8, which is absolute 98 as
			// expected.
			while ((-delta) > offset)
			{
				stepOutward();

				if (node instanceof DocumentEditor)
					break;
			}

			offset += delta;

			// The backward move stops at the start of the outermost node reached instead of going
			// below it.
			if ((!allowNegative) && (offset < 0))
				offset = 0;

			newPos = absoluteOffset();
		}
		else
		{
			// The node is kept even if the offset runs past its extent. Only the content root's
			// extent limits a forward move.
			offset += delta;

			newPos = absoluteOffset();

			if (!allowNegative)
			{
				// clamp to the end of the content root
				LayoutNode info = node.getContentRoot();
				int p2 = info.getExtent();

				// newPos is also set to the clamped value so that the cache checks below test
				// where the cursor actually is.
				if (newPos > p2)
				{
					node = info;
					offset = p2;
					newPos = p2;
				}
			}
		}

		if (spanCache != null)
		{
			int s1 = spanCache.getStart();
			int e1 = spanCache.getExtent() + s1;

			// The cached paragraph covers the half-open range from start to start plus extent. For
			// example, start 40 and extent 10 keep it for 40 to 49 and drop it at 50.
			if ((newPos < s1) || (newPos >= e1))
			{
				if (spanCache != null)
				{
					spanCache.release();
					spanCache = null;
				}
			}
		}

		if (markerList != null)
		{
			int markerCount = CurrencyData.count(markerList);

			for (int i = 0; i < markerCount; i++)
			{
				DayProfile dr4 = (DayProfile)CurrencyData.get(markerList, i);

				if (dr4 != null)
				{
					int s2 = dr4.getStart();
					int e2 = dr4.getExtent() + s2;

					// Stale markers are set to null rather than removed, so each slot index still
					// matches its depth.
					if ((newPos < s2) || (newPos >= e2))
						CurrencyData.setAt(markerList, i, null);
				}
			}
		}
	}

	/**
	 * newOffset is relative to the top node reached by moveToTopNode, not to the current node.
	 * Caches are released only if the offset actually changes.
	 */
	public void setOffset(int newOffset)
	{
		moveToTopNode();

		if (offset != newOffset)
		{
			offset = newOffset;

			if (spanCache != null)
			{
				spanCache.release();
				spanCache = null;
			}

			CurrencyData.releaseAll(markerList);

			if (markerList != null)
			{
				markerList.release();
				markerList = null;
			}
		}
	}

	/**
	 * Steps one character at a time. It returns false when the document start or end is reached
	 * first, leaving the cursor where it stopped.
	 */
	private boolean seekWordBoundary(boolean left)
	{
		if (left)
		{
			// move the cursor left to the beginning of a word

			while (!atWordStart())
			{
				if (atDocumentStart())
					return false;

				moveBy(-1);
			}
		}
		else
		{
			// move the cursor right to the end of a word

			while (!atWordEnd())
			{
				if (atDocumentEnd())
					return false;

				moveBy(1);
			}
		}

		return true;
	}

	/**
	 * Steps one character at a time until a paragraph start (leftwards) or a terminal paragraph
	 * end or the document end (rightwards).
	 */
	public void moveToLineBoundary(boolean left)
	{
		if (left)
		{
			// move the cursor left to the beginning of a line

			while (!atBlockStart())
				moveBy(-1);
		}
		else
		{
			// move the cursor right to the end of the line

			while (!atBlockEnd() && !atDocumentEnd())
				moveBy(1);
		}
	}

	/**
	 * Returns null unless atWordEdge accepts the position. Two copies of the cursor then seek the
	 * start and the end of the word.
	 */
	public TextRange wordRange(boolean verifyFirst)
	{
		TextRange result = null;

		if (atWordEdge(verifyFirst, false))
		{
			TextCursor startPos = copy();
			TextCursor endPos = copy();

			startPos.seekWordBoundary(true);
			endPos.seekWordBoundary(false);

			if (startPos.node == endPos.node)
			{

				result = new TextRange(startPos.node, startPos.offset, endPos.offset);
			}
			else
			{
				// The ends lie in different nodes, so absolute offsets on the content root are
				// used instead of node-relative ones.
				int startOffset = startPos.absoluteOffset();
				int endOffset = endPos.absoluteOffset();

				LayoutNode blockNode = node.getContentRoot();
				result = new TextRange(blockNode, startOffset, endOffset);
			}

			// The temporary cursors hold a retained run and caches, so they are released once the
			// range has made its own cursors.
			startPos.release();
			endPos.release();
		}

		return result;
	}

	/**
	 * Returns null when already at a paragraph start. Otherwise it spans from that paragraph's
	 * start to this cursor.
	 */
	public TextRange lineRange()
	{
		TextRange result = null;

		if (!atBlockStart())
		{
			TextCursor startPos = copy();

			do
			{
				startPos.moveBy(-1);
			}
			while (!startPos.atBlockStart());

			// For example, a paragraph starting at absolute 30 and a cursor at 34 give a range of
			// length 4 beginning at the copy's offset.
			int extent = startPos.distanceTo(this);
			result = new TextRange(startPos.node, startPos.offset, startPos.offset + extent);
			startPos.release();
		}

		return result;
	}

	/**
	 * True when the character here is not a separator and either it is the first character or the
	 * one before it is a separator.
	 */
	private boolean atWordStart()
	{
		LayoutNode info = node.getContentRoot();
		int pos = absoluteOffset();

		if (!isSeparator(info.charAt(pos), false))
		{
			if (pos == 0)
				return true;

			pos--;

			// the previous character separates this word from the one before
			if (isSeparator(info.charAt(pos), false))
				return true;
		}

		return false;
	}

	/**
	 * With forStart, true at a word start; without it, true at a word end. Both cases are false
	 * between two separators and true inside a word.
	 */
	private boolean atWordEdge(boolean forStart, boolean includeSpaces)
	{
		boolean result = true;

		LayoutNode info = node.getContentRoot();
		int pos = absoluteOffset();

		boolean thisIsSep = isSeparator(info.charAt(pos), false);

		if (pos == 0)
		{
			// at first character of entire data
			if (!forStart || thisIsSep)
				result = false;
		}
		else
		{
			pos--;

			boolean prevIsSep = isSeparator(info.charAt(pos), false);

			if (thisIsSep && prevIsSep)
			{
				// between two separators
				result = false;
			}
			else if (thisIsSep && !prevIsSep)
			{
				// end of word
				if (forStart)
					result = false;
			}
			else if (!thisIsSep && prevIsSep)
			{
				// start of word
				if (!forStart)
					result = false;
			}
		}

		return result;
	}

	/**
	 * Recognises the characters 9 to 13, space, 8194, 8195, 7 and 0 as separators.
	 */
	private static boolean isSeparator(char ch, boolean includeSpaces)
	{
		if (((ch >= ((char)9)) && (ch <= ((char)13))) ||
			(ch == ((char)' ')) || (ch == ((char)8194)) ||
			(ch == ((char)8195)) || (ch == ((char)7)) || (ch == ((char)0)))
		{
			return true;
		}

		// When includeSpaces is set, any character that is not an ASCII letter or digit also
		// counts, such as '-' or 'é'.
		if (includeSpaces)
		{
			if (!(((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z')) ||
				((ch >= '0') && (ch <= '9'))))
			{
				return true;
			}
		}
		return false;
	}


	/**
	 * True at or past the content root's extent, or when a non-whitespace character is followed by
	 * a separator. It is always false at position 0.
	 */
	private boolean atWordEnd()
	{
		int pos = absoluteOffset();

		if (pos > 0)
		{
			LayoutNode info = node.getContentRoot();

			if (pos >= info.getExtent())
				return true;

			char ch = info.charAt(pos - 1);

			// whitespace before the position never ends a word
			if (!((ch >= ((char)9)) && (ch <= ((char)13))) &&
				(ch != (char)' ') && (ch != (char)8194) && (ch != (char)8195) &&
				isSeparator(info.charAt(pos), false))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Uses the marker cached for depth wantedColumn and checks whether the cursor sits on its
	 * first character.
	 */
	public boolean atMarkerStart()
	{
		DayProfile dr = getMarker(wantedColumn);
		return (dr != null) && (dr.getStart() == absoluteOffset());
	}

	/**
	 * True only when the paragraph here sits directly in a Column and the cursor is on that
	 * Column's first character.
	 */
	public boolean atFieldBegin()
	{
		boolean result = false;

		Paragraph span = findSpanHere();

		if (span != null)
		{
			if (span.parent instanceof Column)
			{
				Column fm = (Column)span.parent;
				int os = absoluteOffset();

				if (fm.getStart() == os)
					result = true;
			}
		}

		return result;
	}

	/**
	 * Tests the Column's last character. For example, start 20 and extent 5 give 24.
	 */
	public boolean atFieldEnd()
	{
		boolean result = false;

		Paragraph span = findSpanHere();

		if (span != null)
		{
			if (span.parent instanceof Column)
			{
				Column fm = (Column)span.parent;
				int os = absoluteOffset();

				if (fm.getExtent() + fm.getStart() - 1 == os)
					result = true;
			}
		}

		return result;
	}

	public boolean atBlockStart()
	{
		boolean result = false;

		Paragraph span = findSpanHere();

		if (span != null)
		{
			int os = absoluteOffset();

			if (span.getStart() == os)
				result = true;
		}

		return result;
	}

	/**
	 * Only a paragraph reporting isTerminal can end a block here. The cursor must be on that
	 * paragraph's last character.
	 */
	public boolean atBlockEnd()
	{
		boolean result = false;

		Paragraph span = findSpanHere();

		if ((span != null) && span.isTerminal())
		{
			int os = absoluteOffset();

			if (span.getStart() + span.getExtent() - 1 == os)
				result = true;
		}

		return result;
	}

	/**
	 * Compares the position with the start of the Section found by getSectionProps.
	 */
	public boolean atRunStart()
	{
		int os = absoluteOffset();

		Section ss = getSectionProps();

		return (ss != null) && (ss.getStart() == os);
	}

	public boolean atSectionEnd()
	{
		int os = absoluteOffset();

		Section ss = getSectionProps();

		return (ss != null) && (ss.getLastOffset() == os);
	}

	public boolean atDocumentStart()
	{
		return (absoluteOffset() == 0);
	}

	public boolean atDocumentEnd()
	{
		// returns true if the insertion point is located at the very end of the document

		LayoutNode info = node.getContentRoot();
		int pos = absoluteOffset();

		// For example, when the root's getEnd is 100, atDocumentEnd is true from 99 on and pastEnd
		// only from 100 on.
		return ((info.getEnd() - 1) <= pos);
	}

	public boolean pastEnd()
	{
		// returns true if the insertion point is located past the end of the document

		LayoutNode info = node.getContentRoot();
		int pos = absoluteOffset();

		return ((info.getEnd() - 1) < pos);
	}

	/**
	 * Returns a moved copy and leaves this cursor unchanged. Any TriBool other than _true or
	 * _false keeps the copied allowNegative.
	 */
	public TextCursor moveWithFormat(int delta, TriBool forceNegative)
	{
		TextCursor result = copy();

		if (forceNegative == TriBool._true)
			result.allowNegative = true;
		else if (forceNegative == TriBool._false)
			result.allowNegative = false;

		result.moveBy(delta);
		return result;
	}

	/**
	 * When the matching ancestor is a DocumentEditor, its host Document supplies the root block at
	 * the absolute offset.
	 */
	public Section getSectionProps()
	{
		Section result = null;
		LayoutNode holder = node.findAncestorMatching(3);

		if (holder instanceof Section)
			result = (Section)holder;
		else if (holder instanceof DocumentEditor)
		{
			int os = absoluteOffset();

			result = ((DocumentEditor)holder).getHost().getRootBlock(os);
		}

		return result;
	}

	public ContainerNode currentSpan()
	{
		return getSpanAt(wantedColumn);
	}

	/**
	 * Returns the paragraph here unless it is deeper than level. In that case it returns the
	 * marker one level down (level + 1).
	 */
	public ContainerNode getSpanAt(int level)
	{
		ContainerNode result = findSpanHere();

		if (result != null)
		{
			if (result.getDepth() > level)
				result = getMarker(level + 1);
		}
		else
			result = null;

		return result;
	}

	/**
	 * Looks the marker up lazily and caches it. Depth Integer.MAX_VALUE is stored in slot 0 but
	 * still searched with its own value.
	 */
	public DayProfile getMarker(int depth)
	{
		DayProfile result;
		int index;

		if (depth == Integer.MAX_VALUE)
			index = 0;
		else
			index = depth;

		result = (DayProfile)CurrencyData.getOrNull(markerList, index);

		// A lookup that found nothing stores null, so the search is repeated on the next call.
		if (result == null)
		{
			if (markerList == null)
				markerList = new ValueList();

			LayoutNode sectionNode = node.getContentRoot();
			int os = absoluteOffset();

			result = sectionNode.findWithDepth(os, depth);

			CurrencyData.setAt(markerList, index, result);
		}

		return result;
	}

	/**
	 * With stickyEnd set, empty spans are tried first, then non-empty ones.
	 */
	// The paragraph at the cursor, whose properties the caller sets.
	public Paragraph paragraphProps()
	{
		return findSpanHere();
	}

	public Paragraph findSpanHere()
	{
		// With stickyEnd false, only a single search for a non-empty paragraph is made.
		Paragraph result = findSpan(false, stickyEnd);
		if ((result == null) && stickyEnd)
			result = findSpan(false, false);
		return result;
	}

	/**
	 * The cached paragraph is reused only when it passes the field and emptiness tests below.
	 * Otherwise it is released and looked up again from the content root.
	 */
	public Paragraph findSpan(boolean avoidFields, boolean allowEmpty)
	{
		if (spanCache != null)
		{
			boolean _isField = spanCache.parent instanceof PageOffsetMarker;
			if (_isField && (!avoidFields) || (!_isField) && avoidFields)
			{
				if (spanCache != null)
				{
					spanCache.release();
					spanCache = null;
				}
			}
			else
			{
				int extent = spanCache.getExtent();

				if ((allowEmpty && (extent == 0)) || (!allowEmpty && (extent > 0)))
				{
					if (spanCache != null)
					{
						spanCache.release();
						spanCache = null;
					}
				}
			}
		}

		if (spanCache == null)
		{
			LayoutNode sectionNode = node.getContentRoot();
			int os = absoluteOffset();

			// findBlock's result is retained before caching because the cache releases it later.
			spanCache = sectionNode.findBlock(os, avoidFields, allowEmpty);

			if (spanCache != null)
				spanCache.retain();
		}

		return spanCache;
	}

	/**
	 * For a NoteReferenceShape, its expanded node is used, or the node itself when there is none.
	 * The result then climbs parents until its depth is at most level.
	 */
	private LayoutNode findNodeAtLevel(int level)
	{
		LayoutNode pg;

		if (node instanceof NoteReferenceShape)
		{
			pg = ((NoteReferenceShape)(node)).refreshExpanded(false);
			
			if (pg == null)
				pg = node;
		}
		else
			pg = findSpan(true, stickyEnd);
		

		while ((pg != null) && (pg.getDepth() > level))
			pg = pg.parent;

		return pg;
	}

	/**
	 * The table cell holding the cursor in the table at depth (1 for a top-level table); null at
	 * depth 0 or when the cursor is in no table that deep.
	 */
	public Column columnAt(int depth)
	{
		for (LayoutNode n = findSpanHere(); n != null; n = n.parent)
		{
			if (n instanceof Column)
			{
				DayProfile table = ((Column) n).getSheet();
				if (table != null && table.getDepth() == depth)
					return (Column) n;
			}
		}
		return null;
	}

	/**
	 * Asks first with the run override as the preferred run.
	 */
	public LayoutNode getRun()
	{
		LayoutNode result = findRunFrom(false, run, stickyEnd);

		// fall back to a search without the preferred run
		if ((result == null) && (run != null))
			result = findRunFrom(false, null, stickyEnd);

		return result;
	}

	/**
	 * Each CopyableAtom or NullShape result becomes the starting point of a new search. The first
	 * other run is returned, or null.
	 */
	public LayoutNode getTopRun()
	{
		LayoutNode tr = findRunFrom(false, null, false);

		while ((tr instanceof CopyableAtom) || (tr instanceof NullShape))
			tr = findRunFrom(false, tr, false);

		return tr;
	}

	public LayoutNode findRunFrom(boolean avoidFields, LayoutNode r, boolean allowEmpty)
	{
		LayoutNode sectionNode = node.getContentRoot();
		int os = absoluteOffset();

		return sectionNode.findText(os, avoidFields, r, allowEmpty);
	}

	/**
	 * Recurses from each result that is not a TextShape until a TextShape is found or the search
	 * returns null.
	 */
	public TextShape findFrameRun(LayoutNode r)
	{
		TextShape result = null;

		LayoutNode tr = findRunFrom(false, r, false);

		if (tr != null)
		{
			if (tr instanceof TextShape)
				result = (TextShape)(tr);
			else
				result = findFrameRun(tr);
		}

		return result;
	}

	/**
	 * Setting the same run again does nothing. Otherwise the old run is released and the new one
	 * retained.
	 */
	public void setRun(LayoutNode r)
	{
		if (run != r)
		{
			if (run != null)
			{
				run.release();
				run = null;
			}

			run = (LayoutNode)((r != null) ? r.retain() : null);
		}
	}

	public int getColumn()
	{
		return wantedColumn;
	}

	public void setColumn(int column)
	{
		wantedColumn = column;
	}

	public LayoutNode getRunOverride()
	{
		return run;
	}

	public boolean isVirtual()
	{
		return stickyEnd;
	}

	public void setVirtual(boolean virtual)
	{
		stickyEnd = virtual;
	}

	public LayoutNode getNode()
	{
		return node;
	}

	public int getOffsetValue()
	{
		return offset;
	}

	/**
	 * Lets caches follow a node that has been replaced by swapping any cached object whose serial
	 * equals origSerial for newData.
	 */
	public void replaceIfMatching(int origSerial, DocumentLayoutHelper newData)
	{
		if ((spanCache != null) && (origSerial == spanCache.serial))
		{
			if (spanCache != null)
			{
				spanCache.release();
				spanCache = null;
			}

			spanCache = (Paragraph)((newData != null) ? newData.retain() : null);
		}

		int count = CurrencyData.count(markerList);

		for (int i = 0; i < count; i++)
		{
			LayoutNode dr = (DayProfile)CurrencyData.get(markerList, i);

			if ((dr != null) && (origSerial == dr.serial))
				CurrencyData.putAt(markerList, newData, i);
		}
	}

	/**
	 * Searches backwards one character at a time on a copy, so this cursor never moves. It makes
	 * at most startingOffset + 1 attempts, and the copy is created only after the first attempt
	 * fails.
	 */
	public CharStyle findPrecedingText()
	{
		CharStyle cs = null;
		TextCursor movingCursor = null;
		int startingOffset = absoluteOffset();
		TextCursor tc = this;

		for (int myOffset = startingOffset; myOffset >= 0; myOffset--)
		{
			cs = tc.findPrecedingTextRun();

			if (cs != null)
				break;

			if (movingCursor == null)
			{
				movingCursor = copy();
				tc = movingCursor;
			}

			movingCursor.moveBy(-1);
		}

		if (movingCursor != null)
			movingCursor.release();

		return cs;
	}

	private CharStyle findPrecedingTextRun()
	{
		if (atBlockStart())
		{
			// at block start: prefer a text shape at this position, then the block itself

			TextShape frame = findFrameRun(null);

			if (frame != null)
				return frame.getHolder(true);

			Paragraph span = findSpanHere();

			if (span != null)
				return span.getFillOrDefault(true);
		}
		else
		{
			// inside the block, use the text run before the position

			int pos = absoluteOffset() - 1;
			LayoutNode info = node.getContentRoot();

			// Looks at the text one character before the cursor, which is the run the preceding
			// character belongs to.
			LayoutNode tr = info.findText(pos, false, null, false);

			if (tr instanceof TextShape)
				return ((TextShape)(tr)).getHolder(true);
		}

		return null;
	}

	public int getLevelCount()
	{
		return countChars(stickyEnd);
	}

	/**
	 * Returns 0 unless the content root is a DocumentEditor. The run override is passed on to the
	 * host's computeOffset.
	 */
	public int countChars(boolean avoidFields)
	{
		int result = 0;

		LayoutNode sectionNode = node.getContentRoot();

		if (sectionNode instanceof DocumentEditor)
		{
			int os = absoluteOffset();

			Document s = ((DocumentEditor)sectionNode).getHost();

			result = s.computeOffset(os, run, avoidFields);
		}

		return result;
	}

	/**
	 * Keeps the absolute position fixed. For example, a node at 100 with offset 3 under a parent
	 * at 90 becomes offset 13 on the parent. Nothing moves at a DocumentEditor.
	 */
	private void stepOutward()
	{
		if (!(node instanceof DocumentEditor))
		{
			LayoutNode parent = node.parent;

			int myPos = node.getStart();
			int parentPos = parent.getStart();

			offset += myPos - parentPos;
			node = parent;
		}
	}

	/**
	 * Repeats the same rebasing as stepOutward until a node reports isRootLike, leaving
	 * absoluteOffset unchanged.
	 */
	public void moveToTopNode()
	{
		while (!node.isRootLike())
		{
			LayoutNode parent = node.parent;

			int myPos = node.getStart();
			int parentPos = parent.getStart();

			offset += myPos - parentPos;
			node = parent;
		}
	}

	public void moveToLastIfPast()
	{
		if (pastEnd())
			moveToBlockEnd();
	}

	/**
	 * The nearest Section or NestedSlideNode ancestor, or null when there is none.
	 */
	// The frame the cursor's text is laid out in.
	public SectionBase getFrame()
	{
		return getSectionAtCursor();
	}

	/**
	 * On a DocumentEditor node, this uses getSectionProps instead of walking up parents.
	 */
	public SectionBase getSectionAtCursor()
	{
		if (!(node instanceof DocumentEditor))
		{
			LayoutNode sect = node;
			SectionBase result;

			while (true)
			{
				if ((sect instanceof Section) || (sect instanceof NestedSlideNode))
				{
					result = (SectionBase)sect;
					break;
				}

				sect = sect.parent;

				if (sect == null)
				{
					result = null;
					break;
				}
			}

			return result;
		}
		else
			return getSectionProps();
	}

	public Document getStyle()
	{
		LayoutNode containedShapeType = node.getContentRoot();

		if (containedShapeType != null)
			return containedShapeType.getHost();
		else
			return null;
	}

	public LayoutNode getRootNode()
	{
		LayoutNode containedShapeType = node.getContentRoot();

		return containedShapeType;
	}

	/**
	 * Tries three sources in order: the node at level wantedColumn, then the marker at that depth
	 * (only when wantedColumn is above 0), then the section. Each step climbs to the ancestor
	 * matching 13.
	 */
	public LayoutNode findNodeFor(int type)
	{
		LayoutNode nd1;
		LayoutNode typeAtLevel = findNodeAtLevel(wantedColumn);

		if (typeAtLevel != null)
			nd1 = typeAtLevel.findAncestorMatching(13);
		else
			nd1 = null;

		if (nd1 == null)
		{
			DayProfile dr = null;

			if (wantedColumn > 0)
				dr = getMarker(wantedColumn);

			if (dr != null)
				nd1 = dr.findAncestorMatching(13);

			if (nd1 == null)
			{
				Section ss = getSectionProps();
				nd1 = (ss != null) ? ss.findAncestorMatching(13) : null;
			}
		}

		return nd1;
	}

	public FieldRun findTableCell(int column)
	{
		FieldRun cell = findCell(false, null, stickyEnd);

		return cell;
	}

	private FieldRun findCell(boolean avoidFields, LayoutNode r, boolean allowEmpty)
	{
		LayoutNode sectionNode = node.getContentRoot();
		int os = absoluteOffset();

		return sectionNode.findFrame(os, avoidFields, null, allowEmpty);
	}

	public ShapeNode getRowAt()
	{
		ShapeNode result = null;

		LayoutNode tr = findRunFrom(false, null, false);

		if (tr instanceof ShapeNode)
			result = (ShapeNode)tr;

		return result;
	}

	/**
	 * Prefers the target of the first FieldRun that has one, climbing from the cell here.
	 * Otherwise it falls back to the format record of the nearest TextShape run.
	 */
	public Hyperlink2 getParagraphFormat()
	{
		Hyperlink2 result = null;

		LayoutNode nd = findCell(true, null, stickyEnd);

		if (nd != null)
		{
			while (nd != null)
			{
				if (nd instanceof FieldRun)
				{
					FieldRun refRun = (FieldRun)nd;

					if (refRun.hasTarget())
					{
						result = refRun.getTarget();
						break;
					}
				}

				nd = nd.parent;
			}
		}

		if (result == null)
		{
			TextShape txt = findFrameRun((LayoutNode)null);

			if (txt != null)
				result = txt.getFormatRecord();
		}

		return result;
	}

	/**
	 * Below 0 when this cursor lies before other, 0 at the same offset.
	 */
	public int compareTo(TextCursor otherCursor)
	{
		// For example, this cursor at 10 and the other at 14 give distanceTo 4, so the result is
		// -4.
		return -distanceTo(otherCursor);
	}

	// A page break is a Picture node in the paragraph and a column break a ListenerRecord (the
	// nodes the text writer puts out as a form feed and as 0x0E).
	// Inside a paragraph, where a line wrapped rather than where the paragraph starts.
	public boolean isAtLineWrap()
	{
		return !atBlockStart();
	}

	public boolean isAtPageBreak()
	{
		return node.getContentRoot().findText(absoluteOffset(), false, null, false) instanceof Picture;
	}

	public boolean isAtColumnBreak()
	{
		return node.getContentRoot().findText(absoluteOffset(), false, null, false) instanceof ListenerRecord;
	}

	// A line break inside a paragraph is held as U+2028, the character the RTF reader writes for \line.
	public boolean isAtLineBreak()
	{
		return node.getContentRoot().charAt(absoluteOffset()) == '\u2028';
	}
}
