/*
 * Models a layout tree in which each node lazily caches four derived numbers: its start and extent
 * in text offsets, and its origin and size in units. Each is computed from the parent and earlier
 * siblings or from the children, and is cleared after edits by updateLayout, resetStart or
 * resetCache. Children sit in a ValueList that is mostly handled through CurrencyData helpers, and
 * setParent keeps parent and parentSerial in step. Lookups such as findChild, findBlock and charAt
 * binary-search children by start offset. copyWith, copy and layoutInto clone subtrees, and
 * insertChildren grafts copies into the tree at a cursor before relayout runs through the host
 * Document. readFrom and writeTo store a subtree as a four-byte child count followed by one type
 * token and the child's own data for each child.
 */
package formula;

public class LayoutNode extends DocumentLayoutHelper {

	/**
	 * Taken from IdSource at construction; copies record it in ownerSerial, and a child's
	 * parentSerial holds it so replaceView can match nodes by id.
	 */
	public int serial = 0;
	/**
	 * When true, getExtent caches 0 instead of summing the children.
	 */
	public boolean collapsed = false;
	/**
	 * Read by insertChildrenInternal: the node named here is looked up among this node's children
	 * to choose the insertion index, then removed, and the field is cleared.
	 */
	public LayoutNode detachedParent = null;
	public int parentSerial = 0;
	public LayoutNode parent = null;
	/**
	 * Null until addChildAt or ensureChildren creates the list.
	 */
	public ValueList children = null;
	/**
	 * _invalid_bool means no explicit state, so isExpanded defers to the parent.
	 */
	public TriBool expandState = TriBool._invalid_bool;
	public DocumentLayoutHelper backingView = null;
	public DocumentLayoutHelper overlay = null;
	/**
	 * Each cache below pairs a valid flag with a value; a value is only trusted while its flag is
	 * true.
	 */
	public boolean startValid = false;
	public int startCache = 0;
	public boolean extentValid = false;
	public int extentCache = 0;
	/**
	 * In insertChildrenInternal a pinned node is not copied in; its children are merged into
	 * existing children of the target instead.
	 */
	public boolean pinned = false;
	/**
	 * Serial of the node this one was copied from, or 0 for a node that is not a copy; addChildAt
	 * registers only nodes with 0, and copyChildrenFrom refreshes the undo log only for nonzero
	 * values.
	 */
	public int ownerSerial = 0;
	/**
	 * Origin is the unit counterpart of start: the parent's origin plus the sizes of earlier
	 * siblings.
	 */
	public boolean originValid = false;
	public int originCache = 0;
	public boolean sizeValid = false;
	public int sizeCache = 0;

	public LayoutNode()
	{
		// Every other assignment repeats its field initializer; serial is the one value that
		// differs per instance.
		serial = IdSource.nextId();
		collapsed = false;
		detachedParent = null;
		parentSerial = 0;
		parent = null;
		children = null;
		expandState = TriBool._invalid_bool;
		
		startValid = false;
		startCache = 0;
		extentValid = false;
		extentCache = 0;
		
		pinned = false;
		
		ownerSerial = 0;
		
		backingView = null;   
		overlay = null;
		
		originValid = false;
		originCache = 0;
		sizeValid = false;
		sizeCache = 0;
	}


	@Override
	public void onReleased()
	{
		// Children are detached first so their parent links are cleared before the list itself is
		// released.
		clearChildren();

		if (backingView != null)
		{
			backingView.release();
			// Nulling after release keeps a second onReleased call from releasing the same view
			// again.
			backingView = null;
		}

		if (overlay != null)
		{ 
			overlay.release();
			overlay = null;
		}
	}

	public final void clearChildren()
	{
		// The count is read once; the list is only cleared after every child has been unlinked.
		int size = CurrencyData.sizeOf(children);

		for (int i = 0; i < size; ++i)
		{
			LayoutNode child = CurrencyData.elementAt(children, i);
			// A child whose parent is already null is skipped, so setParent is never called on it.
			if (child.parent != null)
			{
				child.setParent(null);
			}
		}

		CurrencyData.clearAll(children);

		if (children != null)
		{
			children.release(); 
			children = null;
		}
	}

	public int getChildCount()
	{
		return CurrencyData.sizeOf(children);
	}

	public LayoutNode getParent()
	{
		return parent;
	}

	public void setParent(LayoutNode newParent)
	{
		this.parent = newParent;
		parentSerial = (newParent != null) ? newParent.serial : 0;
	}

	/**
	 * A node with no children returns null here; otherwise the result is the first non-null answer
	 * from the children, searched depth first in order.
	 */
	public ContainerNode findFor(ElementNode key)
	{
		int count = CurrencyData.sizeOf(children);
		ContainerNode result = null;

		for (int i = 0; i < count; ++i)
		{
			result = ((LayoutNode) CurrencyData.elementAt(children, i)).findFor(key);
			if (result != null)
			{
				break;
			}
		}

		return result;
	}

	private LayoutNode findAt(int pos)
	{
		// The strict search only matches a child whose range [start, start+extent) holds pos; the
		// second pass also accepts a child that starts exactly at pos, which covers zero-extent
		// children.
		LayoutNode result = findChild(pos, null, true);

		if (result == null)
		{
			result = findChild(pos, null, false);
		}

		return result;
	}

	public LayoutNode getChild(int index)
	{
		return CurrencyData.itemAt(children, index);

	}

	public LayoutNode getChildRaw(int index)
	{
		return CurrencyData.elementAt(children, index);

	}

	public final LayoutNode getLastChild()
	{
		LayoutNode child;
		int ccount = getChildCount();
		// With no children the result is null.
		if (ccount > 0)
		{
			child = getChild(ccount - 1);
		}
		else
		{
			child = null;
		}
		return child;
	}

	public final int indexOfChild(LayoutNode child)
	{
		return CurrencyData.indexOfItem(children, child);
	}

	public final int getIndexInParent()
	{
		// -1 when there is no parent; otherwise whatever indexOfChild reports for this node.
		if (parent == null)
		{
			return -1;
		} 
		
		return parent.indexOfChild(this);
	}
	
	public boolean isAttached()
	{
		// A parentless node answers false here, so the answer comes from the topmost ancestor's
		// own isAttached.
		return parent != null ? parent.isAttached() : false;
	}

	public final boolean isLastChild()
	{
		int nindex = getIndexInParent();
		// The -1 test comes first so parent is never dereferenced for a root node.
		if ((nindex == -1) || (nindex != (parent.getChildCount() - 1)))
		{
			return false;
		}
		return true;
	}

	public final boolean isExpanded()
	{
		boolean result = false;

		// An explicit state wins; _invalid_bool inherits from the parent, and a root with no
		// explicit state counts as collapsed.
		if (expandState == TriBool._invalid_bool)
		{
			if (parent != null)
				result = parent.isExpanded();
		}
		else if (expandState == TriBool._true)
		{
			result = true;
		}

		return result;
	}

	public final void setExpanded(boolean expand)
	{
		// beginBatch returns a mode that is passed back at the end to restore the host's editing
		// state.
		boolean batch = beginBatch(true);
		boolean change;

		// Only a matching explicit state counts as no change: with expandState _invalid_bool, both
		// expand true and expand false count as a change.
		change = (((expandState != TriBool._true) && expand) || ((expandState != TriBool._false) && !expand)); 

		if (change)
		{
			Document document = getHost();

			// The undo command is pushed before the state is applied, so it is recorded even
			// though applyExpanded does the work.
			document.pushUndoChange(new SetExpandedCommand(document, this, expand));
			applyExpanded(expand);
		}

		beginBatch(batch);
	}

	public void applyExpanded(boolean expand)
	{
		// refreshExpanded runs before setExpandedState, and flush then relayouts the host
		// document.
		refreshExpanded(expand);
		setExpandedState(expand);
		flush(true, true);
	}

	private void setExpandedState(boolean expand)
	{
		// Sets an explicit state on the whole subtree, replacing any state the children inherited.
		expandState = (expand ? TriBool._true : TriBool._false);

		int nchildren = getChildCount();
		LayoutNode child;

		for (int i = 0; i < nchildren; ++i)
		{
			child = getChildRaw(i);
			child.setExpandedState(expand);
		}
	}

	private void refreshExpanded(boolean expand)
	{
		// Start and extent are read here, before any branch, for use by the TextShape case.
		Document document = getHost();
		int istart = getStart();
		int ilength = getExtent();

		// When the host has a selection it receives the change in unit coordinates (origin and
		// size); otherwise the run content receives per-paragraph, per-table or per-range states.
		if (document.selection != null)
		{
			int origin = getOrigin();
			int isize = getSize();
			if (this instanceof Section)
			{
				document.selection.applySectionExpanded(origin, isize, expand);
			}
			else if (this instanceof Paragraph)
			{
				document.selection.applyParagraphExpanded(origin, isize, expand);
			}
			else if (this instanceof DayProfile)
			{
				// Tables also pass their nesting depth and child count to the selection.
				int depth = getDepth();
				int nchildren = getChildCount();
				document.selection.applyTableExpanded(origin, depth, nchildren, expand);
			}
		}
		else if (document.runHolder.content != null)
		{
			if (this instanceof Section)
			{
				// a section expands through its first paragraph
				for (int i = 0; ; ++i)
				{
					// Children are cast to ContainerNode; the first Paragraph among them receives
					// the state and ends the loop.
					ContainerNode child = (ContainerNode)getChild(i);
					{
						if (child instanceof Paragraph)
						{
							document.runHolder.content.setParagraphState((Paragraph3) child.child, (expand ? TriBool._true : TriBool._false));
							break;
						}
					}
				}
			}
			else if (this instanceof Paragraph)
			{
				Paragraph paragraph = (Paragraph) this;
				document.runHolder.content.setParagraphState((Paragraph3) paragraph.child, expand ? TriBool._true : TriBool._false);
			}
			else if (this instanceof DayProfile)
			{
				DayProfile table = (DayProfile) this;
				document.runHolder.content.setTableState((Table3) table.child, expand ? TriBool._true : TriBool._false);
			}
			else if (this instanceof TextShape)
			{ 
				// A TextShape's parent is cast to Paragraph, and its range is sent relative to
				// that paragraph: with a run at 120 of extent 5 in a paragraph starting at 100,
				// the range is 20 to 25.
				Paragraph paragraph = (Paragraph) this.parent;

				int relPos = istart - paragraph.getStart();   // local pos
				document.runHolder.content.setRangeState((Paragraph3) paragraph.child, relPos, relPos + ilength, expand); // local coord
			}
		}

		// Every node in the subtree is refreshed, whichever branch applied above.
		int nchildren = getChildCount();
		for (int i = 0; i < nchildren; ++i)
		{
			LayoutNode child = getChildRaw(i);

			child.refreshExpanded(expand);
		}
	}

	public final void setExpandFlag(boolean expand)
	{
		// Changes only this node's flag, with no undo entry, no change to the children and no
		// relayout, unlike setExpanded.
		expandState = (expand ? TriBool._true : TriBool._false);
	}

	public final int getStart()
	{
		if (!startValid)
		{
			// Computed once and reused until resetStart, resetCache or updateLayout clears
			// startValid.
			startCache = computeStart();
			startValid = true;
		}
		return startCache;
	}

	public int computeStart()
	{
		// A root starts at 0; otherwise the start is the parent's start plus the extents of the
		// earlier siblings. With parent start 10 and earlier extents 3 and 4, this node starts at
		// 17.
		int start = 0;
		int count, i;
		ValueList siblings;

		if (parent != null)
		{
			start = parent.getStart();
			siblings = parent.children;
			count = CurrencyData.sizeOf(siblings);

			for (i = 0; i < count; i++)
			{
				LayoutNode child = CurrencyData.elementAt(siblings, i);
				// Found by identity; if this node is not in the parent's list, the sum covers
				// every sibling.
				if (child == this)
				{
					break;
				}
				start += child.getExtent();
			}
		}
		return start;
	}

	public final void setStart(int istart, boolean bubble)
	{
		// Stores the start and marks it valid without touching siblings or children.
		startCache = istart;
		startValid = true;
	}

	public final int getExtent()
	{
		if (!extentValid)
		{
			// A collapsed node caches 0 without looking at its children.
			if (!collapsed)
			{ 
				extentCache = computeExtent();
			}
			else
			{
				extentCache = 0;
			}

			extentValid = true;
		}

		return extentCache;
	}

	public int computeExtent()
	{
		// The sum of the children's extents, where a null entry counts as one position; with no
		// children it is 0.
		int extent = 0;
		int count = getChildCount();

		for (int i = 0; i < count; ++i)
		{
			LayoutNode child = getChildRaw(i);

			if (child != null)
			{
				extent += child.getExtent();
			}
			else
			{
				extent++;
			}
		}

		return extent;
	}

	public final void setExtent(int extent, boolean bubble)
	{
		extentCache = extent;
		// The valid flag follows bubble, so with false the value is stored but the next getExtent
		// computes it again.
		extentValid = bubble;
	}

	public boolean isTerminal()
	{
		return false;
	}

	public final int getLastOffset()
	{
		int last = getEnd();
		// A terminal node's last position is excluded: start 10 and extent 5 give end 15 and a
		// last offset of 14.
		if (isTerminal())
		{
			last--;
		}
		return last;
	}

	public final int getEnd()
	{
		return getStart() + getExtent(); // compute in one step
	}

	public final boolean intersects(TextRange sel)
	{
		boolean result = false;

		TextCursor begin = sel.start;
		TextCursor end = sel.end;

		int end_abs = end.absoluteOffset();

		int me_start = getStart();
		if (me_start < end_abs)
		{
			// check that [begin, end] overlaps me
			int start_abs = begin.absoluteOffset();
			int me_end = getEnd();

			// True when this node starts before the selection end and either ends after the
			// selection start or is empty exactly at it. With a selection of 10 to 20, a node
			// 5..10 gives false, an empty node at 10 gives true, and a node 20..25 fails the first
			// test.
			if (!(me_end <= start_abs && !(me_start == start_abs && me_end == start_abs)))
			{
				result = true;
			}
		}

		return result;
	}

	public int getOrigin()
	{
		// A root keeps its stored originCache, which is 0 unless set by copying; the flag is only
		// set for nodes that have a parent.
		if (parent != null && !originValid)
		{
			originCache = parent.getOrigin();
			ValueList siblings = parent.children;
			int count = CurrencyData.sizeOf(siblings);
			LayoutNode child;

			for (int i = 0; i < count; i++)
			{
				child = CurrencyData.elementAt(siblings, i);
				if (child == this)
				{
					break;
				}
				// Earlier siblings add their sizes, not their extents, so the origin is in the
				// same units as getSize.
				originCache += child.getSize();
			}
			originValid = true;
		}

		return originCache;
	}

	public int getSize()
	{
		int i, count;
		LayoutNode child;
		if (!sizeValid)
		{

			// Counted like the extent, but in size units: a null child counts 1. A node without
			// children has size 0 unless setUnitSize fixed it at 1.
			sizeCache = 0;
			count = getChildCount();
			for (i = 0; i < count; i++)
			{
				child = getChildRaw(i);
				if (child != null)
				{
					sizeCache += child.getSize();
				}
				else
				{
					sizeCache++;
				}
			}
			sizeValid = true;
		}

		return sizeCache;
	}

	/**
	 * Converts an offset relative to this node's start into size units. Children A (extent 5, size
	 * 2) and B (extent 3, size 1) at offset 6: A fails since 5 > 6 is false, csize becomes 2, and
	 * B matches with diff 5, giving 2 plus B.childOffset(1).
	 */
	public int childOffset(int offset)
	{
		int pos, ppos, csize, diff;
		int i, count;
		LayoutNode child;
		ValueList siblings;

		if (getChildCount() != 0)
		{
			ppos = getStart();
			siblings = children;
			count = CurrencyData.sizeOf(siblings);
			csize = 0;
			for (i = 0; i < count; i++)
			{
				child = CurrencyData.elementAt(siblings, i);
				pos = child.getStart();
				// diff is the child's distance from this node's start, so the child receives an
				// offset relative to itself.
				diff = pos - ppos;
				if (child.getExtent() + diff > offset)
				{

					offset = csize + child.childOffset(offset - diff);
					break;
				}

				csize += child.getSize();
			}

			// An offset past every child maps to the total size; a node without children returns
			// the offset unchanged.
			if (i == count)
			{
				offset = csize;
			}
		}

		return offset;
	}

	/**
	 * Maps a unit offset back into text positions by walking the children's sizes. With child
	 * sizes 2 and 1, offset 2 lands exactly on B and returns B's start; offset 1 stops inside A
	 * and returns A.locateOffset(1).
	 */
	public int locateOffset(int offset)
	{
		LayoutNode result, child, last;
		int pos;
		int total, last_pos;
		int i, count;
		ValueList siblings;
		result = null;
		pos = 0;
		siblings = children;
		count = CurrencyData.sizeOf(siblings);
		total = 0;
		last_pos = 0;
		last = null;
		for (i = 0; i < count; i++)
		{
			child = CurrencyData.elementAt(siblings, i);
			// An exact boundary returns the next child's absolute start instead of recursing.
			if (total == offset)
			{
				pos = child.getStart();
				break;
			}

			if (total <= offset)
			{
				last_pos = total;
				total += child.getSize();
				last = child;
			}
			else
			{
				result = last;
				break;
			}
		}

		if (i == count)
		{
			// Running off the end keeps the last child, and offset >= total then yields getEnd() -
			// 1.
			result = last;
		}
		return result != null ? (offset < total ? result.locateOffset(offset - last_pos) : getEnd() - 1) : pos;
	}

	public DocumentLayoutHelper createView()
	{
		return null;
	}

	/**
	 * index is an absolute offset compared against child starts; the result is char 0 when no
	 * child covers it or there are no children.
	 */
	public char charAt(int index)
	{
		int length = getChildCount();
		char retval = 0;
		LayoutNode child = null;
		
		if (length > 0)
		{
			int low = 0;
			// Same stepping scheme as findChild: start in the middle and halve toward pos,
			// stepping by one when halving makes no progress, and give up when high meets low.
			int idx = length / 2;
			int high = length - 1;
			while (true)
			{
				child = getChildRaw(idx);
				int start = child.getStart();
				int child_end = start + child.getExtent();
				if (start <= index && child_end > index)
				{
					break;
				}

				if (index == start)
				{
					if (idx >= high)
					{
						child = null;
						break;
					}

					idx = idx + 1;
				}
				else if (index > start)
				{
					int newIndex = (idx + high) / 2;
					if (newIndex == idx)
					{
						low = idx;
						idx = idx + 1;
					}
					else
					{
						low = idx;
						idx = newIndex;
					}
				}
				else
				{
					int newIndex = (low + idx) / 2;
					if (newIndex == idx)
					{
						high = idx;
						idx = idx - 1;
					}
					else
					{
						high = idx;
						idx = newIndex;
					}
				}
				if (high == low)
				{
					child = null;
					break;
				}
			}

			if (child != null)
			{
				retval = child.charAt(index);
			}
		}
		return retval;

	}

	public final int getDepth()
	{
		// Counts the DayProfile nodes among this node and its ancestors, excluding a parentless
		// root; a DayProfile inside another DayProfile under a root has depth 2.
		int depth = 0;

		if (parent != null)
		{
			if (this instanceof DayProfile)
				depth = 1;

			depth = depth + parent.getDepth();
		}

		return depth;
	}

	public final DayProfile getTableAncestor()
	{
		// Nearest proper ancestor that is a DayProfile, or null if there is none.
		return (parent != null ? (parent instanceof DayProfile ? (DayProfile) parent : parent.getTableAncestor()) : null);
	}

	public Document getHost()
	{
		// Climbs to the root; a parentless node of this class yields null, so a host is found only
		// where an ancestor overrides this method.
		return (parent != null ? parent.getHost() : null);
	}

	public final BaseDocument getTheme()
	{
		Document doc = getHost();
		return (doc != null ? doc.getHost() : null);
	}

	public final LayoutNode getContentRoot()
	{
		LayoutNode result;
		if (!isRootLike())
		{
			result = parent.getContentRoot();
		}
		else
		{
			result = this;
		}
		return result;
	}

	public final boolean isRootLike()
	{
		// NestedSlideNode and DocumentEditor nodes bound a content root just like the tree root
		// does.
		return (this instanceof NestedSlideNode || this instanceof DocumentEditor || parent == null ? true : false);
	}

	public final LayoutNode getHolder()
	{
		LayoutNode result = null;
		// The nearest Section or NestedSlideNode, including this node; reaching a DocumentEditor
		// first yields null.
		if ((this instanceof Section) || (this instanceof NestedSlideNode))
		{
			
			result = this;
		}
		else if (this instanceof DocumentEditor)
		{
			result = null;
		}
		else
		{
			result = parent.getHolder();
		}
		return result;
	}

	public final LayoutNode findAncestorMatching(int idFilter)
	{
		LayoutNode result = null;
		// Each bit selects one class, and the result is the nearest node, this one included,
		// matching any set bit. Filter 0x12 stops at a Section or Paragraph, and filter 0 climbs
		// to the root and returns null.
		if (
			(((idFilter & 0x1) == 0) || !(this instanceof DocumentEditor)) &&
			(((idFilter & 0x2) == 0) || !(this instanceof Section)) &&
			(((idFilter & 0x4) == 0) || !(this instanceof NestedSlideNode)) &&
			(((idFilter & 0x8) == 0) || !(this instanceof NoteReferenceShape)) &&
			(((idFilter & 0x10) == 0) || !(this instanceof Paragraph)) &&
			(((idFilter & 0x20) == 0) || !(this instanceof DayProfile)) &&
			(((idFilter & 0x40) == 0) || !(this instanceof TableRow3)) &&
			(((idFilter & 0x80) == 0) || !(this instanceof Column)) &&
			(((idFilter & 0x100) == 0) || !(this instanceof FieldRun)) &&
			(((idFilter & 0x200) == 0) || !(this instanceof PageOffsetMarker))
			)
		{
			if (parent != null)
			{
				result = parent.findAncestorMatching(idFilter);
			}
		}
		else
		{
			result = this;
		}
		return result;
	}

	// binary search over the children by start offset
	public LayoutNode findChild(int pos, LayoutNode previous, boolean shouldFindFirst)
	{
		LayoutNode result = null;

		int ccount = getChildCount();
		LayoutNode child;

		if (ccount > 0)
		{

			int high = ccount - 1;
			int low = 0;
			int idx = ccount / 2;

			while (true)
			{
				int istart;
				int iextent;

				// Each probe reads the child's start and extent, which may compute and cache them.
				child = getChildRaw(idx);
				istart = child.getStart();
				iextent = child.getExtent();

				if (istart <= pos)
				{
					// shouldFindFirst accepts only a child whose range strictly holds pos; the
					// other mode also accepts a child starting exactly at pos, such as an empty
					// one.
					if (shouldFindFirst && ((istart + iextent) > pos))
					{
						result = child;
						break;
					}
					else if (!shouldFindFirst && ((istart == pos) || ((istart + iextent) > pos)))
					{
						if (previous == null)
						{
							result = child;
						}
						else
						{
							// With previous given, the match is handed to findChildAfter, which
							// picks the child that follows previous among children at pos.
							result = findChildAfter(pos, idx, previous);
						}
						break;
					}
				}

				// A start equal to pos without a match moves one step right, since several
				// children can share that start.
				if (pos == istart)
				{
					if (idx >= high)
					{
						break;
					}

					idx += 1;
				}
				else if (pos > istart)
				{
					int newIndex;
					newIndex = (idx + high) / 2;
					if (newIndex == idx)
					{
						low = idx;
						idx = idx + 1;
					}
					else
					{
						low = idx;
						idx = newIndex;
					}
				}
				else
				{
					int newIndex = (low + idx) / 2;
					if (newIndex == idx)
					{
						high = idx;
						idx = idx - 1;
					}
					else
					{
						high = idx;
						idx = newIndex;
					}
				}

				// Narrowing to a single index without a match leaves result null.
				if (high == low)
				{
					break;
				}
			}
		}

		return result;
	}

	private LayoutNode findChildAfter(int pos, int index, LayoutNode previous)
	{
		LayoutNode result;
		int ccount;
		LayoutNode child = null;
		LayoutNode radix;

		result = null;
		ccount = getChildCount();
		radix = getChildRaw(index);

		//if the previous child is the discovered child then take the one after it
		if (previous == radix)
		{
			if (index < ccount - 1)
			{
				child = getChildRaw(index + 1);
				if (child.getStart() == pos)
				{
					result = child;
				}
			}
		}
		else
		{
			// search backward for the previous sibling
			for (int i = index - 1; i >= 0; i--)
			{
				child = getChildRaw(i);
				if (child == previous)
				{
					result = radix;
					break;
				}

				else
				{
					if (child.getStart() < pos)
					{
						break;
					}
				}

				radix = child;
			}

			// search forward for the previous sibling and take the one after it
			if (result == null)
			{
				// The forward scan from the probe covers a previous that lies at or after it,
				// stopping at the first child past pos.
				for (int i = index; i < ccount; i++)
				{
					child = getChildRaw(i);
					if (child.getStart() > pos)
					{
						break;
					}

					else if (child == previous)
					{
						if (i < (ccount - 1))
						{
							child = getChildRaw(i + 1);
							if (child.getStart() == pos)
							{
								result = child;
							}
						}
						break;
					}
				}
			}
		}

		return result;
	}

	public final Paragraph findBlock(int pos, boolean all, boolean prev)
	{
		Paragraph result = null;
		LayoutNode child;
		boolean batch = beginBatch(true);

		// prev becomes findChild's shouldFindFirst, so true demands strict containment of pos.
		child = findChild(pos, null, prev);
		if (child != null)
		{
			if (child instanceof Paragraph)
			{
				// With all set, a paragraph nested in the matched paragraph takes precedence, and
				// the outer one is the fallback.
				if (all)
				{
					result = child.findBlock(pos, all, prev);
				}
				if (result == null)
				{

					result = (Paragraph) child;
				}
			}

			else
			{
				result = child.findBlock(pos, all, prev);
			}
		}
		beginBatch(batch);
		return result;
	}

	public final DayProfile findWithDepth(int pos, int depth)
	{
		boolean ready = beginBatch(true);

		LayoutNode child = findChild(pos, null, true);
		DayProfile result;
		if (child != null)
		{
			if (child instanceof DayProfile)
			{
				// Only a table at exactly the requested depth is returned directly; otherwise the
				// search goes deeper.
				if (((DayProfile) child).getDepth() == depth)
				{
					result = (DayProfile) child;
				}
				else
				{
					result = child.findWithDepth(pos, depth);

					// Integer.MAX_VALUE asks for the deepest table: when no deeper one contains
					// pos, the current one is kept.
					if (result == null && depth == Integer.MAX_VALUE)
					{
						result = (DayProfile) child;
					}
				}
			}
			else
			{
				result = child.findWithDepth(pos, depth);
			}
		}
		else
		{
			result = null;
		}
		beginBatch(ready);
		return result;
	}

	public final LayoutNode findText(int pos, boolean all, LayoutNode notSecond, boolean prev)
	{
		LayoutNode text;

		// The block is always found in strict mode; prev only affects the search inside the
		// paragraph.
		Paragraph paragraph = findBlock(pos, all, true);
		if (paragraph != null)
		{
			text = paragraph.findNodeAt(pos, all, notSecond, prev);
		}
		else
		{
			text = null;
		}
		return text;
	}

	public final FieldRun findFrame(int pos, boolean all, LayoutNode notSecond, boolean prev)
	{
		FieldRun result = null;

		Paragraph block = findBlock(pos, all, true);
		if (block != null)
		{
			result = block.findBreakAt(pos, all, notSecond, prev);
			if (result == null)
			{
				// Without a break inside the block, the nearest FieldRun ancestor of the block is
				// used.
				LayoutNode parent = block.parent;
				while (parent != null)
				{
					if (parent instanceof FieldRun)
					{
						result = (FieldRun) parent;
						break;
					}
					parent = parent.parent;
				}
			}
		}

		return result;
	}

	public final TextBuffer collect(boolean all)
	{
		TextBuffer buffer = CurrencyData.newBuilder();
		collectInto(buffer, all);
		return buffer;
	}

	public void collectInto(TextBuffer buffer, boolean all)
	{
		// Children append in order; a node of this class adds no text of its own.
		int count = CurrencyData.sizeOf(children);
		for (int i = 0; i < count; ++i)
		{
			((LayoutNode) CurrencyData.elementAt(children, i)).collectInto(buffer, all);
		}
	}

	public final void invalidateLayout()
	{
		Document doc = getHost();
		// Without a host there is nothing to invalidate.
		if (doc != null)
			doc.store.invalidate();
	}

	public void resetCache()
	{
		// Clears all four caches in the whole subtree, while resetStart clears only start and
		// origin.
		extentValid = false;
		extentCache = 0;
		startValid = false;
		startCache = 0;
		originValid = false;
		originCache = 0;
		sizeValid = false;
		sizeCache = 0;

		int count = CurrencyData.sizeOf(children);
		for (int i = 0; i < count; ++i)
		{
			LayoutNode child = CurrencyData.elementAt(children, i);
			child.resetCache();
		}
	}

	public void updateLayout(int pos, int length, boolean all, boolean special)
	{
		LayoutNode child;
		int istart;
		boolean done;

		// The edited node and every ancestor up the chain lose extent and size, because an
		// insertion or deletion changes both.
		extentValid = false;
		extentCache = 0;
		sizeValid = false;
		sizeCache = 0;

		istart = getStart();
		done = false;
		int ccount = CurrencyData.sizeOf(children);
		for (int i = 0; i < ccount; ++i)
		{
			child = CurrencyData.elementAt(children, i);
			// Starts are reset from the first child whose running start lies past pos, or equals
			// it when all or special is set. With extents 3, 4 and 5 from 0 and pos 5, the running
			// starts are 0, 3 and 7, so only the third child is reset.
			if (!done && (((all || special) && istart == pos) || istart > pos))
			{
				done = true;
			}

			if (!done)
			{
				// The running start is not advanced past the last child, since no later sibling
				// needs it.
				istart = i < (ccount - 1) ? istart + child.getExtent() : istart;
			}
			else
			{
				child.resetStart();
			}
		}

		if (parent != null)
		{
			// Ancestors repeat the walk with special cleared, so their later siblings are reset as
			// well.
			parent.updateLayout(pos, length, all, false);
		}
	}

	public final void updateRange(int pos, int length, boolean entire)
	{
		// pos is relative to this node and is turned into an absolute offset here.
		updateLayout(getStart() + pos, length, entire, false);
	}

	public void resetStart()
	{
		startValid = false;
		startCache = 0;
		originValid = false;
		originCache = 0;

		int ccount = CurrencyData.sizeOf(children);
		for (int i = 0; i < ccount; ++i)
		{
			LayoutNode child = CurrencyData.elementAt(children, i);
			child.resetStart();
		}
	}

	public void visit(int depth, int index, int length, BaseElementFilter filter)
	{
		// onElementStart fires before the children and onElementRange after them, with the
		// children given depth + 1 and their index among count siblings.
		filter.onElementStart(this, index, length);
		int count = getChildCount();
		for (int i = 0; i < count; ++i)
		{
			LayoutNode child = getChildRaw(i);
			child.visit(depth + 1, i, count, filter);
		}
		filter.onElementRange(this, depth, index, length);
	}

	public final void addChildAt(LayoutNode node, int index)
	{
		if (children == null)
		{
			// The list is created on first insertion.
			children = CurrencyData.newDefault();
		}
		
		if (node != null)
		{
			// The parent is set before the insertion, so the node's start can be computed from its
			// new position when it is registered below.
			node.setParent(this);  
		}

		CurrencyData.insertNode(children, node, index, true);

		// Only nodes that are not copies (ownerSerial 0) are registered with the host's store,
		// each by its type.
		if (node != null && node.ownerSerial == 0)
		{
			Document document = getHost();
			if (document != null)
			{
				if ((node instanceof NoteReferenceShape))
				{
					document.store.registerNote((NoteReferenceShape) node, node.getStart());
				}
				else if ((node instanceof ObjectRecord3))
				{
					document.store.registerObject((ObjectRecord3) node, node.getStart());
				}
				else if ((node instanceof ShapeNode))
				{
					document.store.registerShape((ShapeNode) node);
				}
			}
		}
	}

	public final void removeChildAt(int index)
	{
		if (children != null)
		{ 
			CurrencyData.removeAt(children, index, true);
		}

	}

	public final LayoutNode detachChildAt(int index)
	{
		// Returns what removeAt returns, or null when there are no children.
		return (children != null ? CurrencyData.removeAt(children, index, false) : null);
	}

	public final void replaceChildAt(LayoutNode node, int index, LayoutNode child, int destIndex)
	{
		// The node at index leaves this node's list, and node is then added to the other node
		// child at destIndex.
		CurrencyData.removeAt(children, index, false);
		child.addChildAt(node, destIndex);
	}

	public final boolean removeFromParent(boolean adjustLayout)
	{
		boolean result = false;

		if (parent != null)
		{
			int index = getIndexInParent();
			if (index != -1)
			{
				int pos = 0;
				int length = 0;

				if (adjustLayout)
				{
					// Start and extent are read before removal, since afterwards they can no
					// longer be derived from the parent.
					pos = getStart();
					length = getExtent();
				}
				{
					parent.removeChildAt(index);

					// A negative length reports the removed span to the parent's layout update.
					if (adjustLayout)
						parent.updateLayout(pos, -length, true, false);
					result = true;
				}
			}
		}
		return result;
	}

	public final boolean detachFromParent(boolean adjustLayout)
	{
		boolean result = false;

		if (parent != null)
		{
			int index = getIndexInParent();

			if (index != -1)
			{
				// Unlike removeFromParent, no layout update follows.
				parent.detachChildAt(index);
				result = true;
			}
		}

		return result;
	}

	public final TextCursor newCursor(int offset, boolean tip)
	{
		TextCursor result = new TextCursor(this, offset);

		// With tip set, the cursor's column is the node's table depth.
		if (tip)
			result.setColumn(getDepth());

		return result;
	}

	/**
	 * A cursor in the child block (paragraph) at index: at its start, or at its end before the
	 * paragraph mark, where text is appended.
	 */
	public final TextCursor paragraphCursor(int index, boolean atStart)
	{
		LayoutNode block = getChild(index);
		// An extent of 10 gives offset 9; an empty paragraph gives 0 because of the max.
		return new TextCursor(block, atStart ? 0 : Math.max(0, block.getExtent() - 1));
	}

	public final void flush(boolean redraw, boolean resetEditView)
	{
		Document document = this.getHost();
		// Requires a host; both flags are passed to nothing here.
		document.relayout();
	}

	public void relayoutRange(TextCursor begin, TextCursor end, ValueList nodes)
	{
		int begin_abs = begin.absoluteOffset();
		int end_abs = end.absoluteOffset();

		int ccount = getChildCount();
		for (int i = 0; i < ccount; ++i)
		{
			LayoutNode child = getChildRaw(i);

			int istart = child.getStart();
			int iextent = child.getExtent();

			// Children are in offset order, so the first one starting at or past the end ends the
			// walk; only children overlapping [begin, end) are visited.
			if (istart >= end_abs)
			{
				break;
			}

			else if ((istart + iextent) > begin_abs)
			{
				child.relayoutRange(begin, end, nodes);
			}
		}
	}

	public void relayoutLimited(TextCursor begin, TextCursor end, ValueList nodes, IntHolder2 count, IntHolder2 start)
	{
		int begin_abs = begin.absoluteOffset();
		int end_abs = end.absoluteOffset();

		int size = CurrencyData.lengthOf(nodes);

		if (size > 0)
		{

			LayoutNode child;
			int ccount = getChildCount();
			// count is shared and mutable across the recursion, and the walk stops once it reaches
			// the number of entries in nodes.
			for (int i = 0; i < ccount && count.value < size; ++i)
			{
				child = getChildRaw(i);
				int istart = child.getStart();
				int iextent = child.getExtent();
				if (istart >= end_abs)
				{
					break;
				}

				if ((istart + iextent) > begin_abs)
					child.relayoutLimited(begin, end, nodes, count, start);
			}
		}
	}

	public void layoutRange(TextCursor begin, TextCursor end, ValueList nodes)
	{
		int begin_abs = begin.absoluteOffset();
		int end_abs = end.absoluteOffset();

		LayoutNode child;
		int ccount = getChildCount();
		for (int i = 0; i < ccount; ++i)
		{
			child = getChildRaw(i);
			int istart = child.getStart();
			int iextent = child.getExtent();

			// Overlapping children recurse; past the end, only a child starting exactly at an
			// empty range goes on, for example begin = end = 10 with a child at 10.
			if (istart < end_abs)
			{
				if ((istart + iextent) > begin_abs)
				{
					child.layoutRange(begin, end, nodes);
				}
			}
			else
			{
				// past the range only an empty range at this start goes on
				if ((istart != begin_abs) || (begin_abs != end_abs))
				{
					break;
				}
				child.layoutRange(begin, end, nodes);
			}
		}
	}

	public void layoutLimited(TextCursor begin, TextCursor end, ValueList nodes, IntHolder2 count, IntHolder2 start)
	{
		int begin_abs = begin.absoluteOffset();
		int end_abs = end.absoluteOffset();

		int ccount = getChildCount();
		for (int i = 0; i < ccount; ++i)
		{
			LayoutNode child = getChildRaw(i);

			int istart = child.getStart();
			int iextent = child.getExtent();
			if (istart < end_abs)
			{
				if ((istart + iextent) > begin_abs)
				{
					child.layoutLimited(begin, end, nodes, count, start);
				}
			}
			else
			{
				// Unlike layoutRange, only the first child at or past the end is considered, then
				// the loop ends.
				if ((istart == begin_abs) && (begin_abs == end_abs))
				{
					// if the start == end
					child.layoutLimited(begin, end, nodes, count, start);
				}
				break;
			}
		}
	}

	public final void layoutWith(TextCursor begin, TextCursor end, ValueList nodes, ShapeOptions2 options)
	{
		layoutInto(begin, end, null, nodes, options);
	}

	private void layoutInto(TextCursor begin, TextCursor end, LayoutNode dest, ValueList nodes, ShapeOptions2 options)
	{
		ShapeOptions2 opts;
		if (options != null)
			opts = options.copy();
		else
			opts = new ShapeOptions2();

		// visible false stops copyInto from copying children, because layoutInto copies only the
		// covered children itself by recursing below.
		opts.visible = false;

		int begin_abs = begin.absoluteOffset();
		int end_abs = end.absoluteOffset();

		int istart = getStart();
		int ccount = getChildCount();
		for (int i = 0; i < ccount; ++i)
		{
			LayoutNode child = getChildRaw(i);
			int iextent = child.getExtent();
			int end_pos = istart + iextent;

			// Mirrors layoutRange: stop past the end, unless the range is empty and this child
			// starts at it.
			if (istart >= end_abs && !(istart == begin_abs && end_abs == begin_abs))
			{
				break;
			}

			// A child overlaps when it ends after begin, or when it is empty and ends exactly at
			// begin.
			if (end_pos > begin_abs || (end_pos == begin_abs && iextent == 0))
			{
				LayoutNode result = null;
				// Fully covered children are copied by kind: FieldRuns become run text,
				// CopyableAtoms are duplicated when marked or left out when focused, and the rest
				// go through copyWith.
				if (istart >= begin_abs && end_pos <= end_abs)
				{
					//fully contained
					if (child instanceof FieldRun)
					{
						result = ((FieldRun) child).toRunText();
					} 
					else if ((child instanceof CopyableAtom) && (opts.marked))
					{
						result = ((CopyableAtom) child).duplicate();
					}
					else if ((child instanceof CopyableAtom) && (opts.focused))
					{ 
						// left out of the copy
					}
					else
					{
						result = child.copyWith(opts);
					}
				}
				else if (child instanceof TextShape)
				{
					// A partly covered run is copied with the covered part of its text.
					TextShape run = (TextShape) child.copyWith(opts);
					// For a run spanning 10..30 and a range 15..22, the first cut is at 15 - 10 =
					// 5 within the copy and the second at min(22, 30) - max(15, 10) = 7 within the
					// result.
					result = run.findAt(Math.max(begin_abs, istart) - istart);
					run.release();
					((TextShape) result).findAt(Math.min(end_abs, end_pos) - Math.max(begin_abs, istart)).release();
				}
				else
				{
					// Other partly covered nodes are copied without children; the recursion below
					// fills in only the covered ones.
					result = child.copy(false);
				}

				if (result != null)
				{
					// At the top level dest is null, so the top copies have no parent.
					result.setParent(dest);
					
					if (child.children != null)
					{
						child.layoutInto(begin, end, result, result.ensureChildren(), opts);
					}

					// Copies go through addNode, not addChildAt, so they are not registered with
					// the store; each level fills its parent copy's own list.
					CurrencyData.addNode(nodes, result, false);
				}
			}

			istart += iextent;
		}

		opts.release();
	}

	private ValueList ensureChildren()
	{
		// Creates the list directly with new ValueList rather than through
		// CurrencyData.newDefault.
		children = children == null ? new ValueList() : children;

		return children;
	}

	public final int insertChildren(TextCursor begin, ArgList nodes)
	{
		int result = insertChildrenInternal(begin, nodes);
		// The result is the absolute offset just after the inserted content.
		invalidateLayout();
		flush(true, true);
		return result;
	}

	private int insertChildrenInternal(TextCursor tip, ArgList nodes)
	{
		Document document = getHost();

		// -1 until the first pinned node is met; after that it indexes the sibling that the next
		// pinned node merges into.
		int primeIndex = -1;
		TextCursor tmpTip = tip.copy();
		int pStart = tip.absoluteOffset();
		int iSize = 0;

		int nindex = 0;
		ShapeOptions2 options = new ShapeOptions2();
		{
			int count = CurrencyData.sizeOf(nodes);
			nindex = 0;
			while (nindex < count)
			{
				LayoutNode child = CurrencyData.elementAt(nodes, nindex);

				// The children of pinned nodes are merged into existing children of this node. The
				// first is found at the insertion point, and later ones use the following
				// siblings in order. primeIndex tracks the next one.
				if (child.pinned)
				{
					// pinned nodes merge their children into an existing child at the insertion point
					int istart = pStart;
					LayoutNode prime;

					if (primeIndex == -1)
					{
						prime = findChild(istart, null, true);
						// The child after prime is kept for the next pinned node, so consecutive
						// pinned nodes fill consecutive siblings.
						primeIndex = indexOfChild(prime) + 1;
					}
					else
					{
						prime = getChild(primeIndex);
						primeIndex++;
					}

					ValueList nlist = child.children;
					if (nlist != null)
					{
						// The nested insertion returns the offset after its content, and the tip
						// follows it.
						pStart = prime.insertChildrenInternal(tmpTip, nlist);
						tmpTip.setOffset(pStart);
					}
					// Between pinned IndentNodes, but not after the last node, a break is
					// registered at the tip and takes one position.
					if (nindex < (count - 1))
					{
						if (child instanceof IndentNode)
						{
							document.store.registerBreak(tmpTip);
							pStart++;
						}
					}
				}

				else
				{
					LayoutNode dest = child.copyWith(options);

					int oldIndex = -1;
					DocumentLayoutHelper detachedView;
					LayoutNode detached = child.detachedParent;
					if (detached != null)
					{
						// A detached parent fixes the insertion index at its old place; it is
						// removed without a layout update, and its view is released later by
						// bindViews.
						oldIndex = indexOfChild(detached);
						detached.removeFromParent(false);

						detachedView = detached.createView();
						child.detachedParent = null;
					}
					else
					{
						detachedView = null;
					}
					if (oldIndex == -1)
					{ 
						// Otherwise the index is that of the child at the insertion offset; with
						// none found, Integer.MAX_VALUE is passed.
						LayoutNode prime = findAt(pStart);
						if (prime != null)
						{
							oldIndex = indexOfChild(prime);
						}
					}

					if (oldIndex == -1)
					{
						oldIndex = Integer.MAX_VALUE;
					}

					// Order matters: insert, copy the nested state in through append, invalidate,
					// then update the layout with the new extent before binding views and moving
					// the tip past it.
					addChildAt(dest, oldIndex);
					dest.append(child);
					invalidateLayout();
					iSize = dest.getExtent();
					updateLayout(pStart, iSize, false, false);
					dest.bindViews(tmpTip, detachedView);

					pStart += iSize;
					tmpTip.moveBy(iSize);
				}
				nindex++;
			}
		}
		tmpTip.release();
		options.release();

		return pStart;
	}

	public void bindViews(TextCursor tip, DocumentLayoutHelper detached)
	{
		int count = getChildCount();
		if (count > 0)
		{
			// The cursor copy takes this node's depth as its column and moves forward by each
			// child's extent, so each child is bound at its own start.
			TextCursor tmp = tip.copy();
			tmp.setColumn(getDepth());
			for (int i = 0; i < count; ++i)
			{
				LayoutNode child = getChildRaw(i);
				child.bindViews(tmp, null);
				tmp.moveBy(child.getExtent());
			}
			tmp.release();
		}

		if (detached != null)
		{
			detached.release();
		}
	}

	public final LayoutNode copyWith(ShapeOptions2 opts)
	{
		// The concrete type comes from newInstance, and copyInto fills it.
		LayoutNode node = newInstance();
		copyInto(node, opts);
		return node;
	}

	public LayoutNode newInstance()
	{
		return null;
	}

	public void copyInto(LayoutNode dest, ShapeOptions2 opts)
	{
		// The parent link is copied when opts is null or enabled, though the source's parent does
		// not list the copy.
		if (opts == null || opts.enabled)
		{
			dest.setParent(this.parent);
		}

		// With selected, start and extent are computed and copied; with expanded, origin and size
		// are. Otherwise the caches are copied as they are, so an invalid cache stays invalid in
		// the copy.
		boolean copyLayout = (opts != null) ? opts.selected : false;
		boolean copyOrigin = (opts != null) ? opts.expanded : false;
		boolean copyChildren = (opts != null) ? opts.visible : true;

		// ownerSerial marks the copy's source, which keeps addChildAt from registering the copy
		// with the store.
		dest.ownerSerial = serial;							

		// start
		dest.startValid = copyLayout ? true : startValid;
		dest.startCache = copyLayout ? getStart() : startCache;

		// extent
		dest.extentValid = copyLayout ? true : extentValid;
		dest.extentCache = copyLayout ? getExtent() : extentCache;

		// origin and size
		dest.originValid = copyOrigin ? true : originValid;
		dest.originCache = copyOrigin ? getOrigin() : originCache;
		dest.sizeValid = copyOrigin ? true : sizeValid;
		dest.sizeCache = copyOrigin ? getSize() : sizeCache;

		dest.expandState = expandState;

		// Children are copied with the same options and appended; with opts null this happens by
		// default.
		if (copyChildren)
		{
			int ccount = CurrencyData.sizeOf(children);
			for (int i = 0; i < ccount; ++i)
			{
				LayoutNode child = CurrencyData.elementAt(children, i);
				LayoutNode newChild = child.copyWith(opts);
				dest.addChildAt(newChild, Integer.MAX_VALUE);
			}
		}
	}

	public final LayoutNode copy(boolean recursive)
	{
		LayoutNode node = newBlank();
		// Unlike copyWith, every cached value is computed and copied as valid.
		copyStateTo(node);

		if (recursive)
		{
			int ccount = CurrencyData.sizeOf(children);
			for (int i = 0; i < ccount; ++i)
			{
				LayoutNode child = CurrencyData.elementAt(children, i);
				LayoutNode newChild = child.copy(recursive);
				node.addChildAt(newChild, Integer.MAX_VALUE);
			}
		}
		return node;
	}

	public LayoutNode newBlank()
	{
		return null;
	}

	private void copyStateTo(LayoutNode dest)
	{
		dest.ownerSerial = serial; 

		// start
		dest.startValid = true;
		dest.startCache = getStart();

		// extent
		dest.extentValid = true;
		dest.extentCache = getExtent();

		// origin and size
		dest.originValid = true;
		dest.originCache = getOrigin();
		dest.sizeValid = true;
		dest.sizeCache = getSize();
	}

	public final Paragraph findPrevBlock(LayoutNode prev)
	{
		LayoutNode child;
		int ccount;
		int i;
		boolean inside;
		Paragraph result;

		inside = (prev == null ? true : false);
		ccount = getChildCount();
		// Children are scanned backward, and only those before prev count; each gives either
		// itself as a Paragraph or the last paragraph found inside it.
		for (i = ccount - 1, result = null; i >= 0 && result == null; i--)
		{
			child = getChildRaw(i);
			if (child == prev)
			{
				inside = true;
			}
			else if (inside)
			{
				if (child instanceof Paragraph)
					result = (Paragraph) child;
				else
					result = child.findPrevBlock(null);
			}
		}
		if (result == null && parent != null)
		{
			// If nothing is found, the parent continues the search from this node, so the search
			// climbs until an earlier block appears.
			result = parent.findPrevBlock(this);
		}
		return result;
	}

	public Paragraph findNextBlock(LayoutNode next)
	{
		boolean inside = (next == null ? true : false);
		int count = getChildCount();
		Paragraph result = null;
		// Forward mirror of findPrevBlock: after next, the first Paragraph or the first paragraph
		// inside a later child wins.
		for (int i = 0; i < count && result == null; i++)
		{
			LayoutNode child = getChildRaw(i);
			if (child == next)
			{
				inside = true;
			}
			else if (inside)
			{
				if (child instanceof Paragraph)
				{ 
					result = (Paragraph) child;
				}
				else
				{
					result = child.findNextBlock(null);
				}
			}
		}
		if (result == null && parent != null)
		{
			result = parent.findNextBlock(this);
		}
		return result;
	}

	public final ContainerNode findNextSurface(LayoutNode next)
	{
		boolean inside;
		int ccount;

		inside = (next == null ? true : false);
		ccount = getChildCount();

		ContainerNode result = null;
		int i = 0;
		while (i < ccount && result == null)
		{
			LayoutNode child = getChildRaw(i);
			if (inside)
			{
				// A ContainerNode is returned as it is, without looking inside it.
				if (child instanceof ContainerNode)
				{
					result = (ContainerNode) child;
				}
				else
				{
					result = child.findNextSurface(null);
				}
			}
			else if (child == next)
			{
				inside = true;
			}

			i++;
		}

		if (result == null && parent != null)
		{
			result = parent.findNextSurface(this);
		}
		return result;
	}

	public final boolean beginBatch(boolean batchMode)
	{
		Document document = getHost();
		// Without a host, true is returned and nothing changes.
		return document != null ? document.setEditing(batchMode) : true;
	}

	public CharStyle getBounds(boolean styles)
	{
		// The parent is asked only when styles is true; otherwise the result is null.
		return parent != null && styles ? parent.getBounds(styles) : null;
	}

	public Paragraph2 getStyle()
	{
		return parent != null ? parent.getStyle() : null;
	}

	public LayoutNode createMirror()
	{
		return null;
	}

	public final int indexAt(TextCursor cursor)
	{
		int offset = cursor.absoluteOffset();

		for (int i = 0, length = getChildCount(); i < length; i++)
		{
			LayoutNode child = getChildRaw(i);
			int k = child.getStart();
			int l = k + child.getExtent();
			// A linear scan; a child of extent 0 never matches, and -1 means no child covers the
			// cursor's offset.
			if (k <= offset && l > offset)
				return i;
		}
		return -1;
	}

	public final LayoutNode nextSibling()
	{
		int index;
		int count;

		LayoutNode next = null;
		if (parent != null)
		{
			count = parent.getChildCount();
			index = getIndexInParent();

			// null for the last child or a node without a parent.
			if (index < count - 1)
			{
				next = parent.getChildRaw(index + 1);
			}
		}
		return next;
	}

	public int serializedSize(SlideContext context)
	{
		// Four bytes for the count, plus one token byte and the child's own size per child: two
		// childless children of this class give 4 + 5 + 5 = 14.
		int size = 4;
		int ccount = CurrencyData.sizeOf(children);

		for (int i = 0; i < ccount; ++i)
		{
			LayoutNode child = CurrencyData.elementAt(children, i);

			// one type byte per child
			size++;
			size += child.serializedSize(context);
		}
		return size;
	}

	public void readFrom(byte[] data, IntHolder2 offset, SlideContext context)
	{
		int count;
		LayoutNode child;

		// The four-byte count must fit in what remains of data.
		if (offset.value < 0 || data.length - offset.value < 4)
		{
			throw new IllegalArgumentException("truncated layout data");
		}

		// The count is little-endian: bytes 02 00 00 00 give 2.
		count = (data[offset.value + 0] & 0xff) + ((data[offset.value + 1] & 0xff) << 8) + ((data[offset.value + 2] & 0xff) << 16) + ((data[offset.value + 3] & 0xff) << 24);
		if (offset != null)
			offset.value += 4;

		// Each child needs at least its token byte, so a count larger than the remaining bytes is
		// rejected up front.
		if (count < 0 || count > data.length - offset.value)
		{
			throw new IllegalArgumentException("invalid layout child count: " + count);
		}

		for (int i = 0; i < count; ++i)
		{
			if (offset.value >= data.length)
			{
				throw new IllegalArgumentException("truncated layout data");
			}

			byte layoutToken = data[offset.value];
			if (offset != null)
			{
				offset.value++;
			}

			// Tokens mirror those written by writeTo; 10 has no case, and 0, 10 or any other
			// unlisted value reaches the exception below.
			switch (layoutToken)
			{
				case 0:
				{
					child = null;
					break;
				}
				case 1:
				{
					child = new Section();
					break;
				}
				case 2:
				{
					child = new Paragraph(true);
					break;
				}
				case 3:
				{
					child = new DayProfile();
					break;
				}
				case 4:
				{
					child = new TableRow3();
					break;
				}
				case 5:
				{
					child = new Column();
					break;
				}
				case 6:
				{
					child = new TextShape();
					break;
				}
				case 7:
				{
					child = new ShapeProperties();
					break;
				}
				case 8:
				{
					child = new FieldRun();
					break;
				}
				case 9:
				{
					child = new NoteReferenceShape();
					break;
				}
				case 11:
				{
					child = new ObjectRecord3();
					break;
				}
				case 12:
				{
					child = new Picture();
					break;
				}
				case 13:
				{
					child = new ListenerRecord();
					break;
				}
				case 14:
				{
					child = new BooleanFlagRecord(true);
					break;
				}
				case 15:
				{
					child = new ShapeNode();
					break;
				}
				case 16:
				{
					child = new NestedSlideNode(null);
					break;
				}
				case 17:
				{
					child = new PageOffsetMarker();
					break;
				}
				case 18:
				{
					child = new CopyableAtom();
					break;
				}
				case 19:
				{
					child = new NullShape();
					break;
				}
				case 20:
				{
					child = new DocumentEditor(null);
					break;
				}
				case 21:
				{
					child = new EmptyRecord9();
					break;
				}

				default:
				{
					child = null;
					break;
				}
			} 

			if (child == null)
			{
				throw new IllegalArgumentException("unknown layout token: " + layoutToken);
			}

			// The child reads its own subtree before it is added, so it is complete when
			// addChildAt registers it.
			child.readFrom(data, offset, context);
			addChildAt(child, Integer.MAX_VALUE);
		}
	} 

	public void writeTo(byte[] data, IntHolder2 offset, SlideContext context)
	{
		int count;
		LayoutNode child;

		// The count is written low byte first, matching readFrom; data must already be large
		// enough, as serializedSize reports.
		data[offset.value] = (byte) CurrencyData.sizeOf(children);
		data[offset.value + 1] = (byte) ((CurrencyData.sizeOf(children) >>> 8) & 0xff);
		data[offset.value + 2] = (byte) ((CurrencyData.sizeOf(children) >>> 16) & 0xff);
		data[offset.value + 3] = (byte) ((CurrencyData.sizeOf(children) & ~0xffffff) >> 24);
		if (offset != null)
		{
			offset.value += 4;
		}

		count = CurrencyData.sizeOf(children);
		for (int i = 0; i < count; ++i)
		{
			child = CurrencyData.elementAt(children, i);
			byte layoutToken = 0;

			// The first matching type wins, so a node of a subclass of an earlier class gets that
			// earlier class's token.
			if (child instanceof Section)
			{
				layoutToken = 1;
			}
			else if (child instanceof Paragraph)
			{
				layoutToken = 2;
			}
			else if (child instanceof DayProfile)
			{
				layoutToken = 3;
			}
			else if (child instanceof TableRow3)
			{
				layoutToken = 4;
			}
			else if (child instanceof Column)
			{
				layoutToken = 5;
			}
			else if (child instanceof TextShape)
			{
				layoutToken = 6;
			}
			else if (child instanceof ShapeProperties)
			{
				layoutToken = 7;
			}
			else if (child instanceof FieldRun)
			{
				layoutToken = 8;
			}
			else if (child instanceof NoteReferenceShape)
			{
				layoutToken = 9;
			}
			else if (child instanceof ObjectRecord3)
			{
				layoutToken = 11;
			}
			else if (child instanceof Picture)
			{
				layoutToken = 12;
			}
			else if (child instanceof ListenerRecord)
			{
				layoutToken = 13;
			}
			else if (child instanceof BooleanFlagRecord)
			{
				layoutToken = 14;
			}
			else if (child instanceof ShapeNode)
			{
				layoutToken = 15;
			}
			else if (child instanceof NestedSlideNode)
			{
				layoutToken = 16;
			}
			else if (child instanceof PageOffsetMarker)
			{
				layoutToken = 17;
			}
			else if (child instanceof CopyableAtom)
			{
				layoutToken = 18;
			}
			else if (child instanceof NullShape)
			{
				layoutToken = 19;
			}
			else if (child instanceof DocumentEditor)
			{
				layoutToken = 20;
			}
			else if (child instanceof EmptyRecord9)
			{
				layoutToken = 21;
			}

			data[offset.value] = layoutToken;
			if (offset != null)
				offset.value++;

			child.writeTo(data, offset, context);
		}
	}

	public final void setOverlay(DocumentLayoutHelper newOverlay)
	{
		// Passing the current overlay does nothing; otherwise the old one is released and the new
		// one retained.
		if (newOverlay != overlay)
		{
			if (overlay != null)
			{
				overlay.release();
				overlay = null;
			}

			overlay = (newOverlay != null) ? newOverlay.retain() : null;
		}
	}

	public final void replaceView(int id, int version, DocumentLayoutHelper replacement, boolean force)
	{
		// With force, a node whose recorded parent serial equals id is reparented to replacement,
		// and the whole subtree is checked.
		if (force && this.parentSerial == id)
		{
			setParent((LayoutNode) replacement);
		}
		int ccount = CurrencyData.sizeOf(children);
		for (int i = 0; i < ccount; ++i)
		{
			LayoutNode child = CurrencyData.elementAt(children, i);
			child.replaceView(id, version, replacement, force);
		}
	}

	public void append(LayoutNode node)
	{
		copyChildrenFrom(node, true);
	}

	public void copyChildrenFrom(LayoutNode layout, boolean insideOriginal)
	{
		// Children are paired by index, and each pair repeats the copy further down.
		int ccount = MathUtil.clampInt(getChildCount(), layout.getChildCount());

		for (int i = 0; i < ccount; ++i)
		{
			LayoutNode child = getChild(i); // dest
			child.copyChildrenFrom(layout.getChild(i), insideOriginal);
		}

		// When layout is a copy, the host's undo log learns both serials; this requires a host.
		if (layout.ownerSerial != 0)
		{
			Document document = getHost();
			document.undoLog.refresh(layout.ownerSerial, serial, this, insideOriginal);
		}
	}

	public int measure(int offset, int length, ValueList nodes)
	{
		return 0;
	}

	public void layoutAt(ValueList nodes, TextRange sel)
	{
		LayoutNode atChild;
		int end_abs = sel.end.absoluteOffset();

		int istart = getStart();
		int ccount = CurrencyData.sizeOf(children);
		for (int i = 0; i < ccount; ++i)
		{
			// Children are visited in order until the running end reaches the selection end, so
			// the child holding the end is still visited.
			atChild = CurrencyData.elementAt(children, i);
			atChild.layoutAt(nodes, sel);
			istart += atChild.getExtent();
			if (istart >= end_abs)
			{
				break;
			}
		}
	}

	public void accept(ShapeGroup manipulation, boolean indent)
	{
		int ccount = getChildCount();
		// Children are visited last to first, so if a visit removes its child, the indexes still
		// to be visited do not shift.
		while (--ccount >= 0)
		{
			LayoutNode atChild = getChildRaw(ccount);
			atChild.accept(manipulation, indent);
		}
	}

	public final void setUnitSize(int size, boolean bubbled)
	{
		// Fixes the cached size at one unit and marks it valid, so getSize returns 1 until a
		// reset.
		sizeCache = 1;
		sizeValid = true;
	}

	/**
	 * A cursor at offset from this node's start; stickyEnd is the cursor's virtual flag.
	 */
	public TextCursor cursorAt(int offset, boolean stickyEnd)
	{
		TextCursor cursor = new TextCursor(this, offset);
		cursor.setVirtual(stickyEnd);
		return cursor;
	}
}
