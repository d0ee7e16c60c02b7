/*
 * Keeps the block-level content of a container as a list of nodes built lazily from the XML
 * children of its properties. Paragraphs, tables, content controls and bookmark start/end markers
 * each become a node, kept in the same order as their elements. The counting and editing methods
 * call ensureChildren first, and each edit inserts into or removes from both the node list and the
 * XML tree so the two stay in step. Splitting and merging move runs, child elements and paragraph
 * settings between neighbouring paragraphs; a merge turns bookmark markers found between the two
 * paragraphs into inline bookmark nodes.
 */
package formula;

class BlockContainer extends BaseShape
{
	/**
	 * Block nodes in document order; null until ensureChildren builds it, and set back to null on
	 * release.
	 */
	public ValueList items = null;
	/**
	 * Holders bound to a paragraph of this container (Section.setOwner); removeItem clears the
	 * holders of the paragraph it removes.
	 */
	public final ValueList listeners = new ValueList();

	public BlockContainer()
	{
		this.items = null;
	}

	@Override
	public void onReleased()
	{
		// clearList is called before the null check, so it is reached even when items was never
		// built.
		CurrencyData.clearList(this.items);
		if (this.items != null)
		{
			this.items.release();
			this.items = null;
		}
	}

	/**
	 * Builds items once, on first need, by passing each XML child of properties to addElement;
	 * later calls do nothing while items is non-null. Children that addElement rejects, such as a
	 * cell's tcPr, are skipped without leaving a gap.
	 */
	public final void ensureChildren()
	{
		if (this.items == null)
		{
			this.items = CurrencyData.newDefault();
			ValueList inlineChildren = this.properties.children;
			int size = CurrencyData.sizeOf(inlineChildren);
			for (int i = 0; i < size; i++)
			{
				XmlElement child = (XmlElement) CurrencyData.getAt(inlineChildren, i);
				this.addElement(child);
			}
		}
	}

	/**
	 * Maps one XML child, matched by local name in the namespace from getName, to a node and
	 * appends it: p gives Paragraph3, tbl gives Table3, sdt gives a ChainedResolver whose inner
	 * resolver wraps the sdtContent child, bookmarkStart gives ImageNode and bookmarkEnd gives
	 * ParagraphWrapper. Returns true for any of these five names even when no node is made, and
	 * false for any other element, which is then ignored.
	 */
	public boolean addElement(XmlElement properties)
	{
		StringValue namespace = this.getName();
		// Receives the bookmark name attribute; released before returning on every path.
		ValueHolder holder = new ValueHolder();
		boolean added = false;
		if (!properties.matchesQName(namespace, "p") && !properties.matchesQName(namespace, "tbl") && !properties.matchesQName(namespace, "sdt") && !properties.matchesQName(namespace, "bookmarkStart") && !properties.matchesQName(namespace, "bookmarkEnd"))
		{
			added = false;
		}
		else
		{
			ElementNode newItem = null;
			if (properties.matchesQName(namespace, "p"))
			{
				newItem = new Paragraph3(this);
			}
			else if (properties.matchesQName(namespace, "tbl"))
			{
				newItem = new Table3(this);
			}
			else if (properties.matchesQName(namespace, "sdt"))
			{
				ChainedResolver container = new ChainedResolver(this);
				// Only the first sdtContent child is used; without one the inner resolver keeps
				// null properties and its children are not built here.
				XmlElement sdtContent = properties.findQualifiedChild(namespace, "sdtContent", 0);
				container.resolver.properties = sdtContent;
				if (sdtContent != null)
				{
					container.resolver.ensureChildren();
				}
				newItem = container;
			}
			else if (properties.matchesQName(namespace, "bookmarkStart"))
			{
				// The id is read as an int and the name through the holder; the name string is
				// released here once the node has been built.
				int id = properties.getQualifiedAttributeType(namespace, "id");
				properties.getQualifiedAttributeValue(namespace, "name", holder);
				StringValue name = holder.takeText();
				if (!CurrencyData.isLengthZero(name))
				{
					newItem = new ImageNode(this, id, name);
				}
				if (name != null)
				{
					name.release();
				}
			}
			else if (properties.matchesQName(namespace, "bookmarkEnd"))
			{
				int id2 = properties.getQualifiedAttributeType(namespace, "id");
				newItem = new ParagraphWrapper(this, id2);
			}
			// Bookmarks without a name produce no node
			if (newItem != null)
			{
				// The node keeps its source element so later edits can locate and detach it in the
				// XML tree.
				newItem.properties = properties;
				CurrencyData.addItem(this.items, newItem, false);
			}
			added = true;
		}
		holder.release();
		return added;
	}

	public final int count()
	{
		this.ensureChildren();
		return CurrencyData.sizeOf(this.items);
	}

	public final ElementNode getItem(int index)
	{
		this.ensureChildren();
		return (ElementNode) CurrencyData.getItemAt(this.items, index);
	}

	/**
	 * Position among the direct items, or -1; this does not call ensureChildren, so it depends on
	 * items having been built already.
	 */
	public final int indexOf(ElementNode target)
	{
		return CurrencyData.indexOfItem(this.items, target);
	}

	/**
	 * Finds the index of item, or of the nearest enclosing direct item, by climbing out of table
	 * cells: when item's parent is a TableCell2, the search retries with the row's document node.
	 * Returns -1 once the chain ends, either at a cell with no row or at a parent that is not a
	 * cell.
	 */
	public final int indexInChain(ElementNode item)
	{
		int result = -1;
		while (result == -1 && item != null)
		{
			result = this.indexOf(item);
			if (result == -1)
			{
				// Not a direct child: when inside a table cell, continue with the node that holds the row
				BlockContainer owner = item.parent;
				if (owner instanceof TableCell2)
				{
					Table4 row = ((TableCell2) owner).row;
					if (row != null)
					{
						item = row.document;
					}
					else
					{
						item = null;
					}
					continue;
				}
				item = null;
			}
		}
		return result;
	}

	/**
	 * Inserts an empty paragraph at index in both items and the XML tree and returns it; e.g.
	 * index 0 in a cell that has a tcPr child puts the new p at XML position 1.
	 */
	public final Paragraph3 insertParagraph(int index)
	{
		Paragraph3 result = new Paragraph3(this);
		this.ensureChildren();
		CurrencyData.insertItem(this.items, result, index, false);
		StringValue namespace = this.getName();
		// The same index is used for items and for the XML children of properties, past a cell's
		// w:tcPr, which stands before its blocks.
		result.properties = this.properties.insertChildQualified(namespace, "p", false,
				index + (this.properties.findQualifiedChild(namespace, "tcPr", 0) != null ? 1 : 0));
		return result;
	}

	/**
	 * Inserts a new w:tbl at index, offset past a w:tcPr as insertParagraph does, then gives it a
	 * w:tblPr with single borders of size 4 on all six edges. It matches by the literal w: prefix
	 * rather than the namespace from getName.
	 */
	public final Table3 insertTable(int index)
	{
		Table3 table = new Table3(this);
		this.ensureChildren();
		CurrencyData.insertItem(this.items, table, index, false);
		table.properties = this.properties.insertChildNamed("w:tbl", false, index + (this.properties.findChildNamed("w:tcPr", 0) != null ? 1 : 0));
		XmlElement tblPr = table.properties.addChildNamed("w:tblPr", false);
		XmlElement tblBorders = tblPr.addChildNamed("w:tblBorders", false);
		XmlElement top = tblBorders.addChildWithNamedAttribute("w:top", "w:val", new StringValue("single"));
		top.putAttribute("w:sz", new StringValue("4"));
		XmlElement left = tblBorders.addChildWithNamedAttribute("w:left", "w:val", new StringValue("single"));
		left.putAttribute("w:sz", new StringValue("4"));
		XmlElement bottom = tblBorders.addChildWithNamedAttribute("w:bottom", "w:val", new StringValue("single"));
		bottom.putAttribute("w:sz", new StringValue("4"));
		XmlElement right = tblBorders.addChildWithNamedAttribute("w:right", "w:val", new StringValue("single"));
		right.putAttribute("w:sz", new StringValue("4"));
		XmlElement insideH = tblBorders.addChildWithNamedAttribute("w:insideH", "w:val", new StringValue("single"));
		insideH.putAttribute("w:sz", new StringValue("4"));
		XmlElement insideV = tblBorders.addChildWithNamedAttribute("w:insideV", "w:val", new StringValue("single"));
		insideV.putAttribute("w:sz", new StringValue("4"));
		return table;
	}

	/**
	 * Removes item from both items and the XML tree; returns false and changes nothing when it is
	 * not a direct item. For a paragraph it also clears its child list and releases and drops each
	 * listener holder that points at it.
	 */
	public final boolean removeItem(ElementNode item)
	{
		boolean removed = true;
		this.ensureChildren();
		int index = CurrencyData.indexOfItem(this.items, item);
		if (index != -1)
		{
			// The element is detached from the container's XML before the node is dropped, and the
			// node's link to it is cleared.
			this.properties.removeChild(item.properties);
			item.properties = null;
			if (item instanceof Paragraph3)
			{
				Paragraph3 paragraph = (Paragraph3) item;
				CurrencyData.clearList(paragraph.children);
				// Walks backwards so removeAt does not shift entries still to be checked.
				for (int i = CurrencyData.sizeOf(this.listeners) - 1; i >= 0; i--)
				{
					ValueHolder holder = (ValueHolder) CurrencyData.getItem(this.listeners, i);
					if (holder.value == paragraph)
					{
						holder.release2();
						this.listeners.removeAt(i);
					}
				}
			}
			CurrencyData.removeItemAt(this.items, index, true);
		}
		else
		{
			removed = false;
		}
		return removed;
	}

	/**
	 * Splits paragraph at the head style, inserting the new paragraph's w:p right after the old
	 * one's element and its node at itemIndex + 1, and returns it; returns null when paragraph is
	 * not a direct item. When style is null and the last child is a Run, that run is split at its
	 * full length and the returned head becomes style, with childCount raised by one for it.
	 * Paragraph settings are copied when the old paragraph has any, while section properties are
	 * moved rather than copied.
	 */
	public final Paragraph3 splitParagraph(Paragraph3 paragraph, Head style)
	{
		this.ensureChildren();
		int itemIndex = CurrencyData.indexOfItem(this.items, paragraph);
		Paragraph3 newParagraph;
		if (itemIndex != -1)
		{
			// Position of the paragraph's element among the container's XML children; the new w:p
			// goes just after it.
			int paragraphStyleIndex = CurrencyData.indexOfItem(this.properties.children, paragraph.properties);
			int childCount = CurrencyData.countOf(paragraph.children);
			newParagraph = new Paragraph3(this);
			newParagraph.children = newParagraph.children != null ? newParagraph.children : new ValueList();
			XmlElement parentNode = this.properties;
			int index = paragraphStyleIndex + 1;
			newParagraph.properties = parentNode.insertChildNamed("w:p", false, index);
			newParagraph.properties.children = newParagraph.properties.children != null ? newParagraph.properties.children : new ValueList();
			if (style == null && !CurrencyData.isEmptyList(paragraph.children))
			{
				int lastChildIndex = CurrencyData.countOf(paragraph.children) - 1;
				Head lastChild = (Head) CurrencyData.getAt(paragraph.children, lastChildIndex);
				if (lastChild instanceof Run)
				{
					int breakAt = lastChild.getLength();
					style = paragraph.splitRun((Run) lastChild, breakAt);
					++childCount;
				}
			}
			if (style != null)
			{
				int propertyCount = CurrencyData.countOf(paragraph.properties.children);
				int splitIndex = paragraph.properties.indexOfChild(style.properties);
				// Each pass takes the element now at splitIndex, because removing it shifts the
				// next one into place; e.g. five children with style at 2 moves children 2, 3 and
				// 4 in order.
				for (int i = splitIndex; i < propertyCount; i++)
				{
					int sourceIndex = splitIndex;
					XmlElement movedProperty = (XmlElement) CurrencyData.getAt(paragraph.properties.children, sourceIndex);
					CurrencyData.addItem(newParagraph.properties.children, movedProperty, true);
					CurrencyData.removeItemAt(paragraph.properties.children, sourceIndex, true);
				}
				int headIndex = CurrencyData.indexOfItem(paragraph.children, style);
				// Heads move the same way as the elements above, and each moved head is re-owned
				// by the new paragraph.
				for (int i2 = headIndex; i2 < childCount; i2++)
				{
					int sourceIndex2 = headIndex;
					Head movedHead = (Head) CurrencyData.getAt(paragraph.children, sourceIndex2);
					CurrencyData.addItem(newParagraph.children, movedHead, true);
					movedHead.owner = newParagraph;
					CurrencyData.removeItemAt(paragraph.children, sourceIndex2, true);
				}
			}
			ParagraphProperties3 prop2 = paragraph.getProps();
			// List fields inList, bullet, level and numbering are copied only inside this branch,
			// that is, only when the old paragraph has properties.
			if (prop2.hasProperties())
			{
				FlagHolder flag = new FlagHolder(false);
				ParagraphProperties3 newProps = newParagraph.getProps();
				newProps.ensureParagraphProperties();
				newProps.setSnapToGrid(prop2.snapToGrid);
				newProps.setJustification(prop2.getJustification());
				newProps.setContextualSpacing(prop2.contextualSpacing);
				newProps.setKeepNext(prop2.keepNext);
				newProps.setKeepLines(prop2.keepLines);
				newProps.setWidowControl(prop2.widowControl);
				newProps.setSpacingBefore(prop2.getSpacingBefore());
				newProps.setSpacingAfter(prop2.getSpacingAfter());
				newProps.setSpacingLineAndRule(prop2.getSpacingLine(), prop2.getSpacingLineRule());
				boolean contextual = prop2.getContextualSpacing(flag);
				// Three states: no setting gives _invalid_bool, otherwise _true or _false from the
				// read value.
				TriBool contextualValue = flag.enabled ? (contextual ? TriBool._true : TriBool._false) : TriBool._invalid_bool;
				newProps.setContextualSpacing(contextualValue);
				newProps.setBidi(prop2.getBidi());
				newProps.copyTabsFrom(prop2);
				SectionProperties2 section = prop2.getSectionProperties();
				if (section.hasProperties())
				{
					// Section properties move to the new paragraph
					newProps.setSectionProperties(section);
					prop2.setSectionProperties(null);
					section.parentStyle = newProps;
					XmlElement sectionElement = section.paragraphProperties;
					// The section's element is taken out of the old w:pPr children and appended to
					// the new ones, after the back-reference was moved to the new properties.
					int sectionIndex = prop2.paragraphProperties.indexOfChild(sectionElement);
					CurrencyData.removeItemAt(prop2.paragraphProperties.children, sectionIndex, false);
					newProps.paragraphProperties.children = newProps.paragraphProperties.children != null ? newProps.paragraphProperties.children : new ValueList();
					CurrencyData.addItem(newProps.paragraphProperties.children, section.paragraphProperties, false);
				}
				NumberingProperties numberingSource = prop2.getNumberingProperties();
				if (numberingSource.hasProperties())
				{
					NumberingProperties numberingTarget = newProps.getNumberingProperties();
					numberingTarget.ensureParagraphProperties();
					// Level and id are written as new w:ilvl and w:numId elements under the new
					// properties, and the target keeps both each value and its element.
					StringValue ilvl = numberingSource.ilvl;
					XmlElement ilvlElement = numberingTarget.paragraphProperties.addChildWithNamedAttribute("w:ilvl", "w:val", ilvl);
					numberingTarget.setLevel(ilvl, ilvlElement);
					StringValue numId = numberingSource.numId;
					XmlElement numIdElement = numberingTarget.paragraphProperties.addChildWithNamedAttribute("w:numId", "w:val", numId);
					numberingTarget.setNumId(numId, numIdElement);
				}
				newParagraph.inList = paragraph.inList;
				newParagraph.bullet = paragraph.bullet;
				newParagraph.level = paragraph.level;
				newParagraph.numbering = paragraph.numbering;
			}
			// The node is inserted only after all moves, directly after the original.
			CurrencyData.insertItem(this.items, newParagraph, itemIndex + 1, false);
		}
		else
		{
			newParagraph = null;
		}
		return newParagraph;
	}

	/**
	 * Merges the paragraph after target into target and returns true, or returns false when target
	 * is not a direct item or the next block, past any bookmark markers, is not a paragraph. The
	 * absorbed paragraph's child elements and heads are appended to target, its w:p is removed
	 * from the container, document.onAbsorbed is called, and its node is dropped. With
	 * useOwnProperties false, target's w:pPr and props are replaced by the absorbed paragraph's;
	 * otherwise target keeps its own and the absorbed w:pPr is not carried over.
	 */
	public final boolean absorbFollowing(WordDocument document, Paragraph3 target, boolean useOwnProperties)
	{
		boolean absorbed = true;
		this.ensureChildren();
		int index = CurrencyData.indexOfItem(this.items, target);
		if (index != -1)
		{
			int nextIndex = index + 1;
			ElementNode item = (ElementNode) CurrencyData.getItemAt(this.items, nextIndex);
			// Bookmark markers between the paragraphs move into the target paragraph
			while (item instanceof IndexedNode)
			{
				if (item instanceof ImageNode)
				{
					ImageNode image = (ImageNode) item;
					// A start marker becomes an inline BookmarkStart at the end of target, reusing
					// the marker's XML element, which is appended to target's children.
					BookmarkStart imageStart = new BookmarkStart(target, image.getIndex(), image.getImage());
					imageStart.properties = image.properties;
					CurrencyData.addItem(target.children, imageStart, false);
					target.properties.children = target.properties.children != null ? target.properties.children : new ValueList();
					CurrencyData.addItem(target.properties.children, image.properties, true);
				}
				else if (item instanceof ParagraphWrapper)
				{
					ParagraphWrapper wrapper = (ParagraphWrapper) item;
					BookmarkEnd imageEnd = new BookmarkEnd(target, wrapper.getIndex());
					imageEnd.properties = wrapper.properties;
					CurrencyData.addItem(target.children, imageEnd, false);
					target.properties.children = target.properties.children != null ? target.properties.children : new ValueList();
					CurrencyData.addItem(target.properties.children, wrapper.properties, true);
				}
				// Dropping the marker moves the next item into nextIndex, which is read again for
				// the next pass.
				this.removeItem(item);
				item = (ElementNode) CurrencyData.getItemAt(this.items, nextIndex);
			}
			if (item instanceof Paragraph3)
			{
				Paragraph3 paragraph = (Paragraph3) item;
				if (!useOwnProperties)
				{
					// Target's own w:pPr is taken out first so the absorbed one can be placed at
					// position 0 below.
					XmlElement existing = target.properties.findChildNamed("w:pPr", 0);
					if (existing != null)
					{
						target.properties.removeChild(existing);
					}
					target.properties.children = target.properties.children != null ? target.properties.children : new ValueList();
				}
				int size = CurrencyData.sizeOf(paragraph.properties.children);
				boolean needNewValue = false;
				for (int i = 0; i < size; i++)
				{
					XmlElement properties = (XmlElement) CurrencyData.getAt(paragraph.properties.children, i);
					// w:pPr is inserted at position 0 so it stays the first child; every other
					// element is appended in its original order.
					if (properties.equalsString("w:pPr"))
					{
						if (!useOwnProperties)
						{
							CurrencyData.insertItem(target.properties.children, properties, 0, true);
						}
					}
					else
					{
						if (useOwnProperties && !needNewValue)
						{
							target.properties.children = target.properties.children != null ? target.properties.children : new ValueList();
							needNewValue = true;
						}
						CurrencyData.addItem(target.properties.children, properties, true);
					}
				}
				this.properties.removeChild(paragraph.properties);
				int childCount = CurrencyData.sizeOf(paragraph.children);
				// Heads are re-owned before the lists are joined, so each moved head's owner is
				// target.
				for (int j = 0; j < childCount; j++)
				{
					Head head = (Head) CurrencyData.getAt(paragraph.children, j);
					head.owner = target;
				}
				CurrencyData.addAllItems(target.children, paragraph.children, true);
				if (!useOwnProperties)
				{
					// Target's props are reset and replaced by a retained reference to the
					// absorbed paragraph's props, whose owner is then pointed at target.
					target.resetProps();
					target.props = (ParagraphProperties3) (paragraph.props != null ? paragraph.props.retain() : null);
					if (target.props != null)
					{
						target.props.owner = target;
					}
				}
				document.onAbsorbed(paragraph, target);
				// The absorbed paragraph is still at nextIndex, since every marker before it was
				// removed in the loop.
				CurrencyData.removeItemAt(this.items, nextIndex, true);
			}
			else
			{
				absorbed = false;
			}
		}
		else
		{
			absorbed = false;
		}
		return absorbed;
	}

	/**
	 * Hands the bookmark id to every table through applyToRows and every paragraph through
	 * removeById, and removes direct markers whose index equals it. The walk runs from the end so
	 * removals do not shift items still to visit; items is not built first.
	 */
	public final void clearBookmark(int id)
	{
		for (int size = CurrencyData.sizeOf(this.items), index = size - 1; index >= 0; --index)
		{
			ElementNode item = (ElementNode) CurrencyData.getAt(this.items, index);
			if (item instanceof Table3)
			{
				Table3 table = (Table3) item;
				table.applyToRows(id);
			}
			else if (item instanceof Paragraph3)
			{
				Paragraph3 paragraph = (Paragraph3) item;
				paragraph.removeById(id);
			}
			else if (item instanceof IndexedNode)
			{
				IndexedNode indexed = (IndexedNode) item;
				if (indexed.getIndex() == id)
				{
					this.removeItem(item);
				}
			}
		}
	}

	/**
	 * Sum of getStart over all items; e.g. items giving 3, 0 and 5 yield 8.
	 */
	public int textLength()
	{
		int length = 0;
		this.ensureChildren();
		int count = this.count();
		for (int i = 0; i < count; i++)
		{
			ElementNode item = this.getItem(i);
			length += item.getStart();
		}
		return length;
	}

	/**
	 * Returns the first paragraph after anchor, or from the start when anchor is null: a paragraph
	 * item is taken directly and any other item is asked to resolve from its own start. When the
	 * scan finds nothing, for example when anchor is the last item or is absent,
	 * resolve(offsetOut) on this container supplies the result.
	 */
	@Override
	public final Paragraph3 resolveWith(BaseShape anchor, IntHolder2 offsetOut)
	{
		boolean found = anchor == null;
		Paragraph3 result = null;
		int count = CurrencyData.countOf(this.items);
		for (int i = 0; i < count && result == null; i++)
		{
			ElementNode item = (ElementNode) CurrencyData.getAt(this.items, i);
			if (found)
			{
				if (item instanceof Paragraph3)
				{
					result = (Paragraph3) item;
				}
				else
				{
					result = item.resolveWith(null, offsetOut);
				}
			}
			else if (item == anchor)
			{
				found = true;
			}
		}
		if (result == null)
		{
			result = this.resolve(offsetOut);
		}
		return result;
	}

	/**
	 * Uses the last item that is a table or a paragraph: a table yields its getLastCell result and
	 * a paragraph yields itself. Other items after it are skipped, and null is returned when
	 * neither kind exists.
	 */
	public final Paragraph3 lastParagraph()
	{
		int count = CurrencyData.countOf(this.items);
		Paragraph3 last = null;
		for (int i = count - 1; i >= 0; --i)
		{
			ElementNode item = (ElementNode) CurrencyData.getAt(this.items, i);
			if (item instanceof Table3)
			{
				Table3 table = (Table3) item;
				last = table.getLastCell();
				break;
			}
			if (item instanceof Paragraph3)
			{
				last = (Paragraph3) item;
				break;
			}
		}
		return last;
	}
}
