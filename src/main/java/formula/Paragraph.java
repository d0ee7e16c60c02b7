/*
 * Models a paragraph in a layout tree whose children are runs (TextShape), shapes, fields, breaks
 * and markers, and which, when numbered is set, ends in a paragraph mark counted as one extra
 * character and read back as '\r'. An optional own paragraph format (listFormat) overrides the
 * inherited style and is copied lazily from the host. Two character styles cover the mark and the
 * initial fill, and all three holders are released in onReleased. Edits such as splitAt, measure,
 * insertRunAt and applyAttributes split runs at offsets with the run's findAt, move or remove
 * children, then shift later offsets with updateLayout. List numbering walks neighbouring
 * paragraphs with compatible formats, createNumbering turns a level's template into bullet text,
 * and readFrom and writeTo store the format and the mark flag after the base data in one fixed
 * order.
 */
package formula;

public final class Paragraph extends ContainerNode {

	/**
	 * This paragraph's own format; null means getStyle falls back to the inherited one. It is
	 * created on demand by ensureListFormat and released here.
	 */
	private Paragraph2 listFormat = null;
	/**
	 * True when the paragraph ends in its own mark: extent, size and charAt each count one extra
	 * character for it, and collectInto emits it as '\r'.
	 */
	private boolean numbered = false;
	/**
	 * Mark character style returned by getBounds; created by getAttributes and released in
	 * onReleased.
	 */
	private CharStyle attributes = null;
	/**
	 * Style given to the first run typed into the paragraph (see insertRunAt), and merged from
	 * ranges that cover the mark in applyAttributes.
	 */
	private CharStyle fillAttributes = null;
	/** The paragraph's properties as the last .doc save wrote them (ParagraphWriter), retained. */
	public ParagraphSpan span = null;

	public Paragraph(boolean numbered) {
		listFormat = null;
		this.numbered = numbered;
		attributes = null;
		fillAttributes = null;
	}

	/**
	 * Releases each owned style holder and nulls the field, so a second call releases nothing
	 * more.
	 */
	@Override
	public final void onReleased() {
		if (listFormat != null) {
			listFormat.release();
			listFormat = null;
		}
		if (attributes != null) {
			attributes.release();
			attributes = null;
		}
		if (fillAttributes != null) {
			fillAttributes.release();
			fillAttributes = null;
		}
	}
	/**
	 * A paragraph counts as terminal exactly when it carries its mark.
	 */
	@Override
	public final boolean isTerminal() {
		return numbered;
	}
	/**
	 * True only for a paragraph whose single child is a Picture.
	 */
	public final boolean ensureChildren() {
		return getChildCount() == 1 && getChildRaw(0) instanceof Picture;
	}
	/**
	 * Base extent plus one for the mark; baseComputeExtent gives the extent without it.
	 */
	@Override
	public final int computeExtent() {
		int extent = super.computeExtent();
		return numbered ? extent + 1 : extent;
	}
	/**
	 * The base recomputes sizeCache only when it is stale, and the mark is added once after that;
	 * a valid cache is returned untouched, so the mark is not counted twice.
	 */
	@Override
	public final int getSize() {
		if(!sizeValid) {
			super.getSize();
			if (numbered)
				sizeCache++;
		}
		return sizeCache;
	}
	/**
	 * Example: start 10 and extent 5 give text at 10 to 13 from the children, and '\r' at 14 and
	 * beyond.
	 */
	@Override
	public final char charAt(int pos) {
		if (numbered)
            return getStart() + getExtent() - 1 > pos ? super.charAt(pos):'\r';
		else
		   return super.charAt(pos);
	}
	/**
	 * Returns the first child that contains offset pos, or that starts at pos when prev is false.
	 * When after is given, only children after it count. Scanning stops at the first child starting
	 * past pos. With all set, a FieldRun hands the search to findText.
	 */
	public final LayoutNode findNodeAt(int pos, boolean all, LayoutNode after, boolean prev) {
		// Children up to and including after are passed over before any match can be returned.
		boolean afterSeen = after == null;
		int n = CurrencyData.size(children);
		for (int k = 0; k < n; ++k) {
			LayoutNode child = (LayoutNode) CurrencyData.get(children, k);
			int start = child.getStart();
			int end = start + child.getExtent();
			if (start > pos) break;
   			// A non-empty child that starts at pos also has end > pos, so prev only changes the
   			// result for empty children sitting at pos. A child that ends exactly at pos never
   			// matches.
   			if ((start == pos && !prev) || end > pos) {
				if (afterSeen) {
					if (child instanceof FieldRun && all) {
						child = child.findText(pos, all, after, prev);
					}
					return child;
				}
			}
			if (child == after) afterSeen = true;
		}
		return null;
	}
	/**
	 * Like findNodeAt, but only yields a FieldRun, or the frame found inside it when all is set. A
	 * matching child of another kind ends the search with null.
	 */
	public final FieldRun findBreakAt(int pos, boolean all, LayoutNode after, boolean prev) {
		// Same scan rules as findNodeAt; the first matching child after after decides the result.
		boolean afterSeen = after == null;
		int n = CurrencyData.size(children);
		for (int k = 0; k < n; ++k) {
			LayoutNode child = (LayoutNode) CurrencyData.get(children, k);
			int start = child.getStart();
			int end = start + child.getExtent();
			if (start > pos) break;
			if ((start == pos && !prev) || end > pos) {
				if (afterSeen) {
					if (child instanceof FieldRun) {
						FieldRun frame = null;
						if (all) {
							frame = child.findFrame(pos, all, after, prev);
						}
						return frame == null ? (FieldRun)child : frame;
					}
					// A matching child that is not a FieldRun stops the scan, so later children at
					// pos are not considered.
					break;
				}
			}
			if (child == after) afterSeen = true;
		}
		return null;
	}
	/**
	 * Adds or removes the mark. When expanded, later offsets shift by one at the mark's offset,
	 * which is the cached extent when adding and one less when removing; for example, a cached
	 * extent of 6 while removing gives updateRange(5, -1, true).
	 */
	public final void setExpandedState(boolean t) {
		if (numbered != t) {
			numbered = t;
			if (isExpanded()) {
				updateRange(extentCache - (t ? 0 : 1), t ? 1 : -1, t ? false : true);
			}
		}
	}
	/**
	 * Uses the own format first, otherwise whatever the base class resolves.
	 */
	@Override
	public final Paragraph2 getStyle() {
		return listFormat == null ? super.getStyle() : listFormat;
	}
	/**
	 * Forces an own format into existence through initListFormat before returning it.
	 */
	public final Paragraph2 getListFormat() {
		ensureListFormat();
		return listFormat;
	}
	// Direction goes to the paragraph's own (word-processing) format, made when it has none.
	public final void setRightToLeft(boolean rtl) {
		((FlaggedNode) getListFormat()).setRightToLeft(rtl);
	}
	// Whether the paragraph runs right to left: its format's direction, searched along the style chain.
	public final boolean isRightToLeft() {
		return DocumentLayoutHelper.isRtl(getStyle());
	}
	public final  Paragraph2 getStyleSheet() {
		return getHost().getDefaultParagraphFormat();
	}
	/**
	 * Inserts a new run at the child index. The local reference is released because the paragraph
	 * now holds the run, which is still returned for the caller to fill.
	 */
	public final TextShape findAt(int index) {
		TextShape s = new TextShape();
		addChildAt(s, index);
		s.release();
		return s;
	}
	/**
	 * Unlike findAt, the new marker's reference is not released here.
	 */
	public final CopyableAtom createMarker(int index) {
		CopyableAtom m;
		addChildAt((m = new CopyableAtom()), index);
		return m;
	}
	/**
	 * Adds a group at index and gives it a PictureShape with the formula "rect"; the shape's own
	 * reference is dropped once the group holds it.
	 */
	public final ShapeProperties createRectShape(int index) {
		ShapeProperties g = createGroup(index);
		Shape2 s = new PictureShape(g, new StringValue("rect"));
		g.setShape(s);
		s.release();
		return g;
	}
	/**
	 * With st_unknown the group is left without a shape; createShape's result is checked for null
	 * before release.
	 */
	public final ShapeProperties createShape(ShapeType3 shapeType, StringValue shapeFormula, int index) {
		ShapeProperties g = createGroup(index);
		if (shapeType != ShapeType3.st_unknown) {
			Shape2 s = (Shape2) ShapeBase2.createShape (shapeType, shapeFormula, g);
			g.setShape(s);
			if (s != null) s.release();
		}
		return g;
	}
	public final ShapeProperties createGroup(int index) {
		ShapeProperties g;
		addChildAt((g = new ShapeProperties()), index);
		return g;
	}
	/**
	 * Appends at the end and does not consult index; createTable does the same.
	 */
	public final ListenerRecord createLine(int index) {
		ListenerRecord l;
		addChildAt((l = new ListenerRecord()), Integer.MAX_VALUE);
		return l;
	}
	public final Picture createTable(int index) {
		Picture t;
		addChildAt((t = new Picture()), Integer.MAX_VALUE);
		return t;
	}
	/**
	 * Appends at the end, as do the creators that follow.
	 */
	public final FieldRun createBreak() {
		FieldRun b;
		addChildAt((b = new FieldRun()), Integer.MAX_VALUE);
		return b;
	}
	/**
	 * The expanded state is set before the node is attached.
	 */
	public final NoteReferenceShape refreshExpanded(boolean expanded) {
		NoteReferenceShape r = new NoteReferenceShape();
		r.setExpandedState(expanded);
		addChildAt(r, Integer.MAX_VALUE);
		return r;
	}
	public final ObjectRecord3 createField() {
		ObjectRecord3 f;
		addChildAt((f = new ObjectRecord3()), Integer.MAX_VALUE);
		return f;
	}
	public final BooleanFlagRecord createSeparator(boolean s) {
		BooleanFlagRecord k;
		addChildAt((k = new BooleanFlagRecord(s)), Integer.MAX_VALUE);
		return k;
	}
	public final ShapeNode createBookmark() {
		ShapeNode bm;
		addChildAt((bm = new ShapeNode()), Integer.MAX_VALUE);
		return bm;
	}
	/**
	 * Splits at offset a into a new paragraph inserted right after this one. This paragraph gets
	 * numbered set, so it now ends with its own mark, and updateLayout(a, 1) makes room for that
	 * character.
	 */
	public final Paragraph splitAt(int a, LayoutNode r) {
		// Example: with children A B C D and a inside B, D and then C are moved to index 0 of s,
		// giving C D. B's tail from a then goes in front, so s holds B' C D in the original order.
		Paragraph s;
		// The new paragraph also ends in a mark, and it is attached after this one before any
		// children move.
		s = new Paragraph(true);
		parent.addChildAt(s, getIndexInParent() + 1);
		s.release();
		ShapeOptions2 opt=new ShapeOptions2(false, false, false, true);
		copyInto(s,opt);
		opt.release();
		numbered = true;
		s.resetCache();
		int c = CurrencyData.size(children);
		for (int k=0; k < c; ++k) {
			LayoutNode rn = (LayoutNode) CurrencyData.get(children,k);
			int st = rn.getStart();
			int sl = rn.getExtent();
			int en = st + sl;
			if (st > a) break;
			// The child holding a, or an empty child sitting exactly at a, is where the split
			// happens.
			if (a < en || (st==a && sl==0)) {
				//detach the rest
				for (int j=CurrencyData.count(children) - 1; j > k; --j) {
					LayoutNode child = (LayoutNode) CurrencyData.get(children,j);
					// r and every child before it stay in this paragraph.
					if (child == r) break;
					replaceChildAt(child, j, s, 0);
				}
				//insert into right para
				if (st < a) {
					if (rn instanceof TextShape) {
						s.addChildAt(((TextShape)rn).findAt(a - st), 0);
					}
				} else if (rn != r) {
					s.addChildAt(CurrencyData.removeAt(children,k,false), 0);
				}
				break;
			}
		}
		// Runs even when no child matched, for example when a lies past the last child.
		updateLayout(a, 1, false, false);
		return s;
	}

	/**
	 * Removes count characters from start (absolute offsets), collects the removed nodes in rt,
	 * and returns how many were removed. Example: one run at 0 with extent 10, start 4 and count
	 * 3; the tail from 4 goes to rt, its part from offset 3 (old 7 to 9) is put back at j + 1, and
	 * updateLayout(4, -3) closes the gap.
	 */
	@Override
	public final int measure(int start, int count, ValueList rt) {
		int i = 0, n, sl, st, en, nx;
		LayoutNode rn;
		int end = start + count;
		if (children != null) {
			st = getStart();
			n = getChildCount();
			for (int j = 0; j < n && count > 0; ++j) {
				rn = (LayoutNode) getChildRaw(j);
				sl = rn.getExtent();
				en = st + sl;
				boolean delete = true;
				// A FieldRun covered only in part is kept; each of its inner blocks, found in turn
				// with findBlock from the run's start, removes its own share.
				if (rn instanceof FieldRun && (start > st || en < end)) {
					if((start >= st && start < en) || (end >= st && end < en) || (start <= st && end > en) ) {
						//cut out parts between start and end
						int l0 = st;
						Paragraph tp;
						do {
							tp = rn.findBlock(l0, true, true);
							if (tp != null) {
								int n0 = tp.measure(start, count, rt);
	                            l0 += tp.getExtent();
								i += n0;
								count -= n0;
							}
						} while(tp != null && count > 0);
					}
					// The FieldRun keeps its place, so the running start moves past it.
					st += sl;
					delete = false;
				}
				// Markers are neither removed nor counted.
				if (delete && !(rn instanceof CopyableAtom)) {
					nx = 0;
					// For a child that begins before the range, the overlapping tail is split off
					// into rt; a child with no overlap is just stepped over.
					if (st < start) {
						if (en > start) {
							TextShape x = ((TextShape)rn).findAt(start - st);
							CurrencyData.addToList(rt, x, false);
							nx = en - start;
							if (nx > count) {
								addChildAt(x.findAt(count), j + 1);
								n++;
								nx = count;
							}
							sl = nx;
							st = start;
						} else {
							st += sl;
							sl = 0;
						}
					} else if (sl <= count) {
						if (!removeChild(j, rt)) {
							--j;
							--n;
						}
						nx = sl;
					} else if (!(rn instanceof TextShape)) {
						sl = rn.measure(start, count, rt);
					} else {
						removeChild(j, rt);
						addChildAt(((TextShape)rn).findAt(count), j);
						nx = count;
						sl = count;
					}
					if (sl > 0) {
						i += sl;
						count -= sl;
						if (nx > 0) {
							// Only direct removals shift later offsets here. After a child's own
							// measure, nx stays 0, so no shift is made at this level.
							updateLayout(start, -nx, true, false);
						}
					}
				}
			}
		}
		return i;
	}
	/**
	 * Returns true only when a marker now stands at index j in place of a removed run. Removed
	 * note references, objects and ShapeNodes are handed to the store's pending setters instead.
	 */
	private boolean removeChild(int j, ValueList rt) {
		LayoutNode rn = (LayoutNode) getChildRaw(j);
		CurrencyData.removeAt(children, j, false);
		CurrencyData.addToList(rt, rn, false);
		DocumentEditor story = getHost().store;
		if (rn instanceof TextShape) {
			TextShape tr = (TextShape) rn;
			Document host = getHost();
			// In an expanded ShapeGroup, a run that lacks a before or after link, or whose two
			// links differ in level, is replaced by a marker. The marker keeps the run's text,
			// holder, serial and retained links, and the run points back to it through
			// detachedParent.
			if (host instanceof ShapeGroup && ((ShapeGroup) host).isExpanded() && (tr.before == null || tr.after == null || tr.before.level != tr.after.level)) {
				// leave a marker in place of the removed text
				CopyableAtom x = createMarker(j);
				x.setText(tr.getText());
	            x.setHolder(tr.holder);
				x.ownerSerial=rn.serial;
				x.before = (TextBlock) (tr.before == null ? null : tr.before.retain());
				x.after = (TextBlock) (tr.after == null ? null : tr.after.retain());
				x.ensureAfter();
				x.ensureChildren();
				rn.detachedParent = x;
				return true;
			}
		} else if (rn instanceof NoteReferenceShape) {
			story.setPendingBlock((NoteReferenceShape)rn,true);
			return false;
		} else if (rn instanceof ObjectRecord3) {
			Document group = getHost();
			if (group instanceof ShapeGroup) {
				((ShapeGroup)group).removeEntry(((ObjectRecord3)rn).owner,true);
			}
			story.setPendingObject((ObjectRecord3)rn,true);
			return false;
		} else if (rn instanceof ShapeNode) {
			story.setPendingIndent((ShapeNode)rn,true);
		}
		return false;
	}
	/**
	 * Inserts t at the cursor and returns the run that received it. At a boundary between children
	 * the text extends the preceding run, a new run is made when no suitable one exists, and an
	 * existing run's tracking link is checked first.
	 */
	public final TextShape insertRunAt(TextCursor at,StringValue t) {
		LayoutNode node;
		int k,m;
		int start = getStart();
		int a = at.absoluteOffset();
		int c = a;
		LayoutNode found = findNodeAt(a, true, null, at.isVirtual());
		// Past the paragraph start, when nothing was found or the found child starts exactly at a,
		// the child holding a - 1 is used, so typing at a boundary extends the preceding run. For
		// a virtual cursor this applies only when found is the cursor's own run.
		if (a > start && (found == null || a == found.getStart()) && (!at.isVirtual() || found == at.findRunFrom(false, null, false))) {
			node = findNodeAt(a - 1, true, null, true);
		} else {
			node = found;
		}
		boolean create = false;
		// When nothing is found, the last child is reused if it is a run; otherwise a new run is
		// appended.
		if (node == null) {
			m = getChildCount();
			if (m > 0) node = (LayoutNode)getChildRaw(m - 1);
			if (!(node instanceof TextShape)) {
				node = findAt(m);
				create = true;
			}
		} else if (!(node instanceof TextShape)) {
			// Next to a non-run node, a new run is inserted at found's index, or at the end when
			// found is null.
			m = found != null ? indexOfChild(found) : Integer.MAX_VALUE;
			node = findAt(m);
			create = true;
		}
		TextShape stext = (TextShape) node;
		k = stext.getStart();
		// k is the offset within the run, clamped to 0 when a lies before it.
		k = a >= k ? a - k : 0;
		// A run whose before link does not match the host group's state is split, so the text goes
		// into a separate part with the group's own link (none when changes are not tracked).
		if (!create && !isNumberingSynced(stext)) {
			TextShape part = stext.findAt(k);
			m=indexOfChild(stext) + 1;
			addChildAt(part, m);
			// After a mid-run split with a non-empty tail, the head is split again at k, and that
			// part goes between head and tail to take the text at its offset 0. When k is 0, stext
			// itself takes the text, because its old text has moved to the part after it.
			if (k > 0) {
				if (part.getExtent() > 0) {
					part = stext.findAt(k);
					addChildAt(part, m);
				}
				k = 0;
			} else {
				part = stext;
			}
			if (part.before!=null) {
				part.before.release();
				part.before = null;
			}
			stext = part;
			if (getHost() instanceof ShapeGroup && ((ShapeGroup) getHost()).isExpanded()) stext.ensureBefore();
		}
		stext.appendText(k,t);
        // c is the absolute insert offset, so later offsets move by the length of t.
        stext.updateLayout(c,CurrencyData.length(t),false,false);
		// The fill is applied only to a freshly made run with no non-empty run before it: the fill
		// style becomes the run's holder and is applied across the run's whole extent.
		if (create && fillAttributes!=null && !hasPriorRun(stext)) {
			//initial fill
			stext.setHolder(fillAttributes);
			DocumentEditor story = getHost().store;
			TextCursor left=stext.newCursor(0,false);
			TextCursor right=stext.newCursor(stext.getExtent(),false);
			story.applyCharStyle(left,right,fillAttributes,false);
			if (left!=null) left.release();
			if (right!=null) right.release();
		}
		return stext;
	}
	/**
	 * Only a run in a ShapeGroup host can be in sync: its before link must be present exactly when
	 * the group is expanded, and then its level must equal the group's index. Any other host
	 * yields false, so insertRunAt splits every existing run it writes into there.
	 */
	private boolean isNumberingSynced(TextShape node) {
		boolean r = false;
        Document doc = getHost();
        if (doc instanceof ShapeGroup) {
			ShapeGroup group = (ShapeGroup)doc;
			boolean e = node.before != null;
			if (e == group.isExpanded()) {
				r = !e || node.before.level == group.getIndex();
			}
		}
		return r;
	}
	/**
	 * After the base update, an expanded paragraph with no children gets a new run at 0, and then
	 * every direct run child is updated too.
	 */
	@Override
	public final void applyExpanded(boolean x) {
		int n;
		LayoutNode rn;
		super.applyExpanded(x);
		n = getChildCount();
		if (x && n == 0) {
			findAt(0);
			n++;
		}
		for (int k = 0; k < n; ++k) {
			rn = (LayoutNode) getChildRaw(k);
			if (rn instanceof TextShape) {
				((TextShape)rn).applyExpanded(x);
			}
		}
	}
	/**
	 * True when any run before node has a non-zero extent; a node at index 0 has no runs before
	 * it.
	 */
	private boolean hasPriorRun(TextShape node) {
		int a = indexOfChild(node);
		if (a > 0) {
			int m = a - 1;
			for (int j = 0; j <= m; ++j) {
				LayoutNode n = getChild(j);
				if (n instanceof TextShape) {
					if (((TextShape)n).getExtent() > 0) return true;
				}
			}
		}
		return false;
	}
	/**
	 * Applies s to runs overlapping [start, start + len), splitting runs at both ends so only
	 * covered text changes holder. Example: a run at 0 with extent 10, start 3 and len 4; the part
	 * from 3 is inserted after the run and split again at 4 (old 7 to 9 after it), and only the 3
	 * to 6 part takes s. j steps past inserted parts so they are not visited twice.
	 */
	public final void applyAttributes(int start,int len,CharStyle s,boolean append) {
		if (children != null) {
			int n = getChildCount();
			int en =  start + len;
			for (int j = 0; j < n; ++j) {
				LayoutNode rn = (LayoutNode)getChildRaw(j);
				int st = rn.getStart();
				int sl = rn.getExtent();
				int e = st + sl;
				if (st < start) {
					if (e > start) {
						if (rn instanceof TextShape) {
							TextShape x = ((TextShape)rn).findAt(start - st);
							addChildAt(x, ++j);
							n++;
							if (e > en) {
								addChildAt(x.findAt(en - start), ++j);
								n++;
							}
							x.updateHolder(s,append);
						}
					}
				} else {
					// Runs starting inside the range, or an empty run at start for a zero-length
					// range, take s. A run reaching past the end first has its tail split off at j
					// + 1; the next pass sees that tail starting at en and stops there.
					if (st < en || (st == start && len == 0 && sl == 0)) {
						 if (rn instanceof TextShape) {
							 if (e <= en) {
								 ((TextShape)rn).updateHolder(s,append);
							 } else {
								 addChildAt(((TextShape)rn).findAt(en - st), j + 1);
								 ((TextShape)rn).updateHolder(s,append);
								 n++;
							 }
						 }
					} else {
						break;
					}
				}
			}
		}
		// The mark takes s only when the range reaches from the paragraph start (or before) to at
		// least the mark's offset. For example, start 10 and extent 6 put the mark at 15, so start
		// 10 with len 5 qualifies.
		if (numbered) {
			int en =  getStart();
			int ce = getExtent() + en - 1;
			if (start <= en && start + len >= ce) {
				applyFillAt(s,append);
			}
		}
	}
	private void ensureListFormat() {
		if (listFormat == null) {
			initListFormat(getHost());
		}
	}
	/**
	 * Copies the host's paragraph format for this paragraph, and does nothing once one exists.
	 * readFrom calls it with the context's owner document.
	 */
	private void initListFormat(Document doc) {
		if (listFormat == null) {
			listFormat = (Paragraph2) doc.copyParagraph(this);
		}
	}
	/**
	 * Merges format into this paragraph's own format, creating that format first if needed.
	 */
	public final void setListFormat(Paragraph2 format, boolean applyFormat) {
		ensureListFormat();
		listFormat.mergeFrom(format, applyFormat);
	}
	/**
	 * Keeps the mark flag; formats and styles are copied by copyInto.
	 */
	@Override
	public final LayoutNode newInstance() {
		return new Paragraph(numbered);
	}
	@Override
	public final void copyInto(LayoutNode target, ShapeOptions2 opt) {
		super.copyInto(target, opt);
		if (opt == null || opt.expanded) {
			Paragraph copy = (Paragraph)target;
            // The copy gets its own style holders rebound to target. This is skipped when opt is
            // non-null and not expanded.
            copy.listFormat=listFormat==null?null:(Paragraph2)listFormat.getOwner();
            if (copy.listFormat != null) ((ChildWrapper)copy.listFormat).setChild(target);
			copy.numbered=numbered;
            copy.attributes=attributes==null?null:(CharStyle)attributes.getOwner();
            if (copy.attributes != null) ((ChildWrapper)copy.attributes).setChild(target);
            copy.fillAttributes=fillAttributes==null?null:(CharStyle)fillAttributes.getOwner();
            if (copy.fillAttributes!=null) ((ChildWrapper)copy.fillAttributes).setChild(target);
		}
	}
	@Override
	public final LayoutNode newBlank() {
		return new IndentNode();
	}

	// Whether the character before the paragraph mark is a page or column break.
	public final boolean endsWithBreak() {
		// Example: extent 5 puts the cursor at offset 3, just before the mark at 4. With fewer
		// than two characters, nothing precedes the mark.
		int n = getExtent();
		if (n < 2) {
			return false;
		}
		TextCursor c = new TextCursor(this, n - 2);
		boolean r = c.isAtPageBreak() || c.isAtColumnBreak();
		c.release();
		return r;
	}

	/**
	 * The document is put in batch mode only for the sibling lookup, then the old mode is restored.
	 */
	public final Paragraph nextSibling2() {
		boolean old = beginBatch(true);
		Paragraph p = parent.findNextBlock(this);
        beginBatch(old);
        return p;
	}
	/**
	 * Skips paragraphs without numbering. Outside a ShapeGroup, a numbered paragraph at this
	 * paragraph's level whose format is not compatible ends the search with null.
	 */
	private Paragraph findNextNumbered() { //find next paragraph sharing this list format
		boolean grp = getHost() instanceof ShapeGroup;
		int level = getLevel();
		for (Paragraph p = nextSibling2(); p != null; p = p.nextSibling2()) {
			Paragraph2 lf = p.getStyle();
			if (lf != null && lf.hasNumbering()) {
				if (sharesStyle(p)) {
					return p;
				}
				if (!grp && level == lf.level) {
					return null;
				}
			}
		}
		return null;
	}
	/**
	 * Follows the chain of compatible numbered paragraphs: deeper levels are skipped, the first
	 * paragraph at level is returned, and one at a shallower level ends the search with null.
	 */
	private Paragraph findNextAtLevel(int level) {
		Paragraph p = null;
		Paragraph f = findNextNumbered();
		while(f != null) {
			Paragraph2 lf = f.getStyle();
			if (lf != null) {
				IntHolder2 ih=new IntHolder2(0);
                lf.readLevel(ih);
                int k=ih.value;
				if (k < level) break;
				if (k == level) {
					p = f;
					break;
				}
			}
			f = f.findNextNumbered();
		}
		return p;
	}
	/**
	 * A paragraph without a readable level (getLevel returns -1) has no next item.
	 */
	public final Paragraph nextAtLevel() {
		Paragraph p = null;
		int i = getLevel();
		if (i >= 0) p = findNextAtLevel(i);
		return p;
	}
	/**
	 * Uses the same batch-mode wrapping as nextSibling2.
	 */
	public final Paragraph previousSibling() {
		boolean a = beginBatch(true);
		Paragraph p = parent.findPrevBlock(this);
		beginBatch(a);
        return p;
	}
	/**
	 * Mirror of findNextNumbered, walking backwards.
	 */
	private Paragraph findPreviousNumbered() { //find previous paragraph sharing this list format
		boolean grp = getHost() instanceof ShapeGroup;
		int level = getLevel();
		for (Paragraph p = previousSibling(); p != null; p = p.previousSibling()) {
			Paragraph2 lf = p.getStyle();
			if (lf != null && lf.hasNumbering()) {
				if (sharesStyle(p)) {
					return p;
				}
				if (!grp && level == lf.level) {
					return null;
				}
			}
		}
		return null;
	}
	/**
	 * Mirror of findNextAtLevel, walking backwards.
	 */
	private Paragraph findPreviousAtLevel(final int level) {
		Paragraph p = null;
		Paragraph f = findPreviousNumbered();
		while(f!=null) {
			Paragraph2 lf = f.getStyle();
			if (lf!=null) {
				IntHolder2 ih=new IntHolder2(0);
				lf.readLevel(ih);
				int k=ih.value;
				if (k<level) break;
				if (k==level) {
					p = f;
					break;
				}
			}
			f = f.findPreviousNumbered();
		}
        return p;
	}
	public final Paragraph previousAtLevel() {
		Paragraph p = null;
		int i = getLevel();
		if (i >= 0) p = findPreviousAtLevel(i);
		return p;
	}
	/**
	 * Steps back through earlier items at the own format's level and returns the earliest one
	 * reached, which is this paragraph when none precedes it. Returns null when the own format has
	 * no numbering, and requires an own format.
	 */
	private Paragraph findLastInChain() {
		Paragraph o = this;
		Paragraph p = null;
		if (listFormat.hasNumbering()) {
            int c = listFormat.level;
            while(o != null) {
            	p = o;
				o = o.findPreviousAtLevel(c);
			}
		}
		return p;
	}
	/**
	 * Returns -1 when there is no format or its level cannot be read.
	 */
	private int getLevel() {
		int level = -1;
		Paragraph2 lf = getStyle();
		if (lf != null) {
			IntHolder2 ih = new IntHolder2(0);
			if (lf.readLevel(ih)) level = ih.value;
		}
		return level;
	}
	/**
	 * Only numbered list kinds produce a number. For those, the count at the paragraph's own level
	 * is written to numbering and true is returned.
	 */
	public final boolean getNumberingIndex(IntHolder2 numbering) {
		boolean r = false;
		int i = 0,startVal;
		Paragraph2 lf = getStyle();
		if (lf != null) {
			if (lf.getListKind() == BulletType._pls_numbered) {
				IntHolder2 ih = new IntHolder2(0);
				if (lf.readLevel(ih)) i = ih.value;
				startVal = i;
                numbering.value = computeNumber(i, startVal);
				r = true;
			}
		}
		return r;
	}
	/**
	 * Counts this paragraph's number at level i by walking back over compatible numbered
	 * paragraphs, skipping empty ones unless the host is a ShapeGroup and the paragraph carries a
	 * mark. The first decisive paragraph fixes the result; with none, the format's start value is
	 * used.
	 */
	private int computeNumber(int i, int maxLevel) {
		int a = 1;
		boolean grp = getHost() instanceof ShapeGroup;
		Paragraph2 lf = getStyle();
		if (lf != null) {
			if (lf.getListKind() == BulletType._pls_numbered) {
				IntHolder2 ih = new IntHolder2(0);
                int k;
                if (lf.readLevel(ih)) k= ih.value;
                else k = 0;
				Paragraph f = findPreviousNumbered();
				boolean b = false;
				boolean carry = false;
				int number = 1;
				int p;
				for (; !b && f != null; f = f.findPreviousNumbered()) {
					Paragraph2 pf = f.getStyle();
					if (pf != null && !(f.baseComputeExtent() == 0 && (!grp || !f.numbered))) {
						if (pf.readLevel(ih)) {
							p=ih.value;
						} else p=0;
						// At the same level, the count continues from that paragraph's count at i.
						// One is added when i is also this paragraph's own level, so 3 becomes 4;
						// for an ancestor level the count is taken as is.
						if (p == i) {
                            //list change
							if (!grp) {
								// Outside a ShapeGroup, if the first item of this chain has a
								// different start value, numbering restarts at this format's start
								// value.
								int startIdx = lf.getStartValue();
								Paragraph last = findLastInChain();
								if (last == null || last.getStyle().getStartValue() != startIdx) {
									b = true;
									number = startIdx;
								}
							}
							if (b) continue;
							number = f.computeNumber(i, i);
							if (p == k) {
                                ++number;
								b = true;
								continue;
							}
						} else {
							// An item deeper than maxLevel is skipped and recorded in carry, and
							// one between i and maxLevel is skipped. At a shallower level the
							// count restarts at the start value, plus one when carry is set and
							// that level is maxLevel - 1: at i = maxLevel = 1, a level-2 item
							// followed by a level-0 item gives start + 1.
							if (p > maxLevel) {
								carry = true;
								continue;
							}
							if (p >= i) continue;
							number = lf.getStartValue();
							if (carry && p + 1 == maxLevel) {
								++number;
								b = true;
								continue;
							}
						}
						b = true;
					}
				}
				a = !b ? lf.getStartValue() : number;
			}
		}
		return a;
	}
	/**
	 * Returns the largest font scale among the run holders, or 0.0 when there are no runs or
	 * holders.
	 */
	public final double getMaxSize() {
		Object o;
		double x = 0.0, y;
		int n = CurrencyData.size(children);
		for (int k = 0; k < n; ++k) {
			o = CurrencyData.get(children, k);
			if (o instanceof TextShape) {
				CharStyle p = ((TextShape)o).getHolder(true);
				if (p != null) {
					y = p.getFontScale();
					if (y > x) x = y;
				}
			}
		}
		return x;
	}

	// serialization methods
	@Override
	public final int serializedSize(SlideContext context) {
		// Adds one flag byte for the format's presence and one byte for the mark, around the
		// format's own record when there is one; this must match writeTo's layout.
		int size = super.serializedSize(context) + 1;
		if (listFormat != null) size += listFormat.getRecordSize(context);
		return size + 1;
	}
	@Override
	public final void readFrom(byte[] data, IntHolder2 offset, SlideContext context) {
		// Layout after the base data: a byte saying whether a format follows, the format record if
		// so, then the mark byte, where non-zero means set.
		super.readFrom(data, offset, context);
		boolean hasListFormat = data[offset.value] != 0;
		if (offset != null) offset.value++;
		if (hasListFormat) {
			initListFormat(context.owner);
			listFormat.readFrom(data, offset, context);
		}
		numbered = data[offset.value] == 0 ? false : true;
		if (offset != null) offset.value++;
	}
	@Override
	public final void writeTo(byte[] data, IntHolder2 offset, SlideContext context) {
		super.writeTo(data, offset, context);
		boolean hasListFormat = listFormat != null;
		data[offset.value] = hasListFormat ? (byte)1 : (byte)0;
		if (offset != null) offset.value++;
		if (hasListFormat) listFormat.writeTo(data, offset, context);
		data[offset.value] = !numbered ? (byte)0 : (byte)1;
		if (offset != null) offset.value++;
	}

	/**
	 * Appends a blank node holding a copy of this paragraph's list format
	 * and its extent to the list.
	 */
	@Override
	public final void layoutRange(TextCursor start, TextCursor end, ValueList list) {
		// The node's level holds this paragraph's extent, which layoutLimited compares its running
		// count against.
		int indent = getExtent();
		IndentNode node = (IndentNode)copy(false);
		if (listFormat != null) {
			node.paragraph = (Paragraph2)listFormat.getOwner();
			((ChildWrapper)node.paragraph).setChild(node);
		}
		node.level = indent;

		CurrencyData.addToList(list, node, false);
	}

	/**
	 * Applies the list format of the current blank node to this paragraph's
	 * text and advances the counters once that node's extent is used up.
	 */
	@Override
	public final void layoutLimited(TextCursor start, TextCursor end,
									 ValueList array, IntHolder2 indentation,
									 IntHolder2 textIndent) {
		Document myDoc = getHost();
		TextCursor top = new TextCursor(this, 0);
		// The range covers the paragraph's text but not the mark.
		TextCursor bottom = top.moveWithFormat(getExtent() - (numbered ? 1 : 0), TriBool._invalid_bool);
		IndentNode indent = (IndentNode)CurrencyData.get(array, indentation.value);
        Paragraph2 props=indent.paragraph;
		// Applies the blank node's format copy to the paragraph's text through the store.
		myDoc.store.applyFrameInternal(top, bottom, props, true);
		top.release();
		if (bottom != null) bottom.release();

		// Example: a node recorded with extent 12 and two paragraphs of extents 5 and 7. The count
		// becomes 5, then 12, which matches, so it resets to 0 and the next node in the list is
		// used.
		if (textIndent != null) textIndent.value += getExtent();
		if (textIndent.value == indent.level) {
			if (textIndent != null) textIndent.value = 0;
			if (indentation != null) indentation.value ++;
		}
	}

	/**
	 * Binds views to the runs in the paragraph
	 * @param at the cursor at the start of the paragraph
	 * @param helper the layout helper passed on to the base class
	 */
	@Override
	public final void bindViews(TextCursor at, DocumentLayoutHelper helper) {
		// Views are bound for every paragraph except the last one in a Column; the base binding
		// runs in all cases.
		if (!(parent instanceof Column) || getIndexInParent() < parent.getChildCount() - 1) {
			Document doc = getHost();

			TextCursor at2 = at.copy();
			DocumentLayoutHelper go;
			// With a mark, the store inserts a field for the paragraph and at2 moves to its end;
			// without one, only an object is placed at the cursor and at2 stays at the start.
			if (numbered) {
				go = doc.store.insertField(this, at);
				at2.moveBy(getExtent());
			} else
				go = doc.store.placeObject(at);
			int offset = at.absoluteOffset();

			doc.store.insertPicture(this, go, at2, offset, false);
			at2.release();
		}
		super.bindViews(at, helper);
	}

	/**
	 * Returns null for the paragraph mark of a terminated paragraph when
	 * <code>shouldFindFirst</code> is set; otherwise defers to the base class.
	 */
	@Override
	public final LayoutNode findChild(int start, LayoutNode previous, boolean shouldFindFirst) {
		return numbered && start >= getStart() + getExtent() - 1 && shouldFindFirst ?
				null : super.findChild(start, previous, shouldFindFirst);
	}

	@Override
	public final void collectInto(TextBuffer target, boolean omitEol) {
		// Base text comes first, then the mark as '\r', followed by '\n' unless omitEol is set.
		super.collectInto(target, omitEol);
		if (numbered) {
			if (target==null) target=new TextBuffer();
			CurrencyData.appendChar(target, '\r');
			if (!omitEol) {
				if (target==null) target=new TextBuffer();
				CurrencyData.appendChar(target, '\n');
			}
		}
	}

	/**
	 * Returns the own mark style; the base class is consulted only when invert is set and none is
	 * held.
	 */
	@Override
	public final CharStyle getBounds(boolean invert) {
		CharStyle r = attributes;
		if (r == null && invert) r = super.getBounds(invert);
		return r;
	}

	/**
	 * Created on first request and bound to this paragraph.
	 */
	public final CharStyle getAttributes() {
		if (attributes == null)	attributes = new CharStyle(this);
		return attributes;
	}

	/**
	 * Same fallback rule as getBounds, applied to the fill style.
	 */
	public final CharStyle getFillOrDefault(boolean fill) {
		CharStyle s = fillAttributes;
		if (s == null && fill) s = super.getBounds(fill);
		return s;
	}

	/**
	 * Created on first request; when the store has a default style, it is set as the new holder's
	 * alternate style.
	 */
	public final CharStyle getFillAttributes() {
		if (fillAttributes == null) {
			fillAttributes = new NextCursor(this);
			TextStyleState defaultRun = getHost().store.defaultStyle();
			if (defaultRun != null) {
				((ShapeStyleHolder)fillAttributes).setAltStyle(defaultRun);
			}
		}
		return fillAttributes;
	}

	/**
	 * Drops the current fill. A non-null style is copied into a fresh holder bound to this
	 * paragraph, while null leaves no fill.
	 */
	public final void setFill(CharStyle style) {
		if (fillAttributes != null) {
			fillAttributes.release();
			fillAttributes = null;
		}
		if (style != null) {
			fillAttributes = new NextCursor(this);
			fillAttributes.copyFrom(style, true);
			((ChildWrapper)fillAttributes).setChild(this);
		}
	}

	/** Replaces the fill attributes of the paragraph and applies them. */
	public final void replaceFill(CharStyle fillAttributes) {
		// The parameter shadows the field, so the store applies the caller's style rather than the
		// copy that setFill keeps.
		setFill(fillAttributes);
		applyFill(fillAttributes);
	}

	/** Applies the fill attributes to the paragraph. */
	public final void applyFill(CharStyle fillAttributes) {
		getHost().store.applyStyle(this, fillAttributes);
	}

	/** Merges a style into the fill attributes of the paragraph mark. */
	private void applyFillAt(CharStyle s,boolean appendDefaults) {
		// The mark's fill is merged first, then the store applies the style over the paragraph's
		// range.
		getFillAttributes().copyFrom(s,appendDefaults);
        getHost().store.applyFillRange(this,s,appendDefaults);
	}

	/**
	 * Requires an own format, which is dereferenced directly.
	 */
	private boolean hasNumberingPicture() {
		return listFormat.getNumbering().hasPicture();
	}

	public final Drawable2 getNumberingImage() {
		return hasNumberingPicture() ? listFormat.getNumbering().picture.getImage() : null;
	}

	/**
	 * Returns 1.0 unless a picture bullet's properties report a relative size as set.
	 */
	public final double getScale() {
		double val = 1.0;
		if (hasNumberingPicture()) {
			ParagraphProperties props = listFormat.getNumbering();
			if (props instanceof BulletedParagraphProps) {
				FlagHolder ok = new FlagHolder(false);
				val = ((BulletedParagraphProps)props).getRelativeSize(ok);
				if (!ok.enabled)
					val = 1.0;
			}
		}
		return val;
	}

	/**
	 * In batch mode, builds a run parented to this paragraph but not added as a child, holding the
	 * bullet or number text with its style from the list level. Returns null when the bullet is a
	 * picture.
	 */
	public final TextShape createNumbering() {
		boolean old = beginBatch(true);
		CharStyle stext = null;
		TextShape r = null;
		if (!hasNumberingPicture()) {
			r = new TextShape();
			boolean nf;
			IntHolder2 ih;
			int lvl;
			BulletType bul;
			ParagraphProperties props = listFormat.getNumbering();
			nf = props instanceof ListParagraphProperties;
			r.setParent(this);
			lvl = listFormat.readLevel(ih = new IntHolder2(0)) ? ih.value: 0;
			bul = props.getNumType(lvl);
			StringValue numberFont = props.getFontRef(lvl);
			// A slide's list kind (a .pptx's a:buChar or a:buAutoNum, Format's Bullets or Numbering) whose level
			// gives no bullet of its own draws a round bullet or an arabic number and a period.
			boolean plain = !nf && numberFont == null;
			if (plain) numberFont = new StringValue(bul == BulletType._pls_bulleted ? "\u2022" : "%%");
			if (bul != BulletType._pls_none) {
				if (bul == BulletType._pls_bulleted) {
					r.setText(numberFont);
				} else {
					//numbered
					StringValue t;
					TextBuilder sb = new TextBuilder();
					int n = CurrencyData.lengthOrZero(numberFont);
					for (int k = 0; k < n; ++k) {
						char ch = CurrencyData.charAtOrNul(numberFont, k);
						int index = -1;
						// In the template, '%%' stands for the current level and '%1' to '%9' for
						// levels 0 to 8; other characters are copied, and codes for levels deeper
						// than the current one produce nothing. Example: '%1.%2' at level 1 yields
						// the text of the level-0 count, a '.', then the text of this paragraph's
						// own count.
						if (ch == '%' && k + 1 < n) {
							char next = CurrencyData.charAtIndex(numberFont, k + 1);
							if (next == '%') {
								k++;
								index = lvl;
							} else if ('1' <= next && next <= '9') {
								k++;
                                index = next - '1';
							}
						}
						if (index == -1) sb.appendChar(ch);
						else if (index <= lvl) {
							// At the own level, the number from getNumberingIndex is formatted by
							// the level's list type, or as arabic with a period for plain slide
							// lists.
							if (index == lvl) {
								IntHolder2 nh = new IntHolder2(0);
								int number = getNumberingIndex(nh) ? nh.value : 0;
								if (nf) {
									ListParagraphProperties xf = (ListParagraphProperties)props;
									t = NumberingFactory.numberText(
											xf.getListType(lvl), number);
								} else {
									BulletedParagraphProps xf = (BulletedParagraphProps)props;
									t = NumberingFactory.patternText(
											plain ? PageNumberType._plt_arabicPeriod : xf.getBulletType(lvl), number);
								}
								sb.appendText(t);
								if (t != null) t.release();
							} else {
								// At an ancestor level, that level's count as seen from this
								// paragraph is formatted with that level's list kind.
								int number = computeNumber(index, lvl);
								ListLevelProperties item = (ListLevelProperties)props.bulletAt(index);
								t = NumberingFactory.numberText(item.listKind, number);
								sb.appendText(t);
								if (t != null) t.release();
							}
						}
					}
					r.setText(sb.toText());
					sb.release();
				}
			}
			TextCursor tc = newCursor(0, false);
			// The run style comes from the frame run at the start for list properties, otherwise
			// from the text before offset 0, and the level resolves the final holder from it.
			if (nf) {
                TextShape f = tc.findFrameRun((LayoutNode) null);
				if (f != null) {
					stext = f.getHolder(false);
				}
			} else stext = tc.findPrecedingText();
			if (tc != null) tc.release();
			r.setHolder(props.getRunRef(lvl,stext));
		}
		beginBatch(old);
        return r;
	}

	/**
	 * In a ShapeGroup, both formats are registered with the store before comparison. Two present
	 * formats are compared with isCompatible, and a missing one means no match.
	 */
	private boolean sharesStyle(Paragraph f) {
		boolean r = false;
		Paragraph2 ls1, ls2;
		ls1 = getStyle();
		ls2 = f.getStyle();
		if (ls1 != null && ls2 != null) {
			Document owner = getHost();
			if (owner instanceof ShapeGroup) {
				DocumentEditor story = ((ShapeGroup)owner).store;
				story.addParagraphFormat(ls1);
				story.addParagraphFormat(ls2);
			}
			r = ls1.isCompatible(ls2);
		}
		return r;
	}

	/**
	 * Returns the extent without the mark; computeNumber uses it to skip empty paragraphs.
	 */
	private int baseComputeExtent() {
		return super.computeExtent();
	}
}
