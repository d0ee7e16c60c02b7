/*
 * Represents a tracked change (w:ins or w:del) as a node whose Head children (runs and nested
 * revisions) are built lazily from its XML element. Position queries walk the children in order
 * and sum their lengths; a deleted revision reports zero length, so deleted text occupies no
 * positions. Edits keep the XML and the child list in step: splitAt cuts a run at a character
 * position, extractRange splits at both ends and then detaches whole children, and removeChild
 * removes a revision from its owner once it becomes empty. buildChildren must run before any query
 * can see children.
 */
package formula;

public final class Revision extends Head
{
	/**
	 * True for w:del, false for w:ins; deleted revisions count zero in getLength and are skipped
	 * by getVisibleLength and getRunAt of their parent.
	 */
	public boolean deleted = false;
	public ValueList children = null;
	/**
	 * Guards buildChildren so repeated calls do not add the same XML children twice.
	 */
	public boolean childrenBuilt = false;
	
	@Override
	public final void dispose() {
		// Child nodes are disposed first, then the list itself is released.
		CurrencyData.disposeList(this.children);
		if (this.children != null) {
			this.children.release();
			this.children = null;
		}
	}
	
	public Revision(BaseShape parent, boolean deleted) {
		super(parent);
		this.deleted = deleted;
		// Starts empty; buildChildren fills it once element has been set.
		this.children = CurrencyData.newDefault();
		this.childrenBuilt = false;
	}
	
	public final void buildChildren() {
		if (!this.childrenBuilt) {
			// element must already be assigned, as the parent does for nested revisions before
			// calling this.
			var xmlChildren = this.element.children;
			var count = CurrencyData.countItems(xmlChildren);
			for (var i = 0; i < count; ++i) {
				var child = (XmlElement) CurrencyData.itemAt(xmlChildren, i);
				Head r = null;
				// w:r becomes a Run, w:ins a non-deleted Revision and w:del a deleted one; any
				// other element name also leaves r null and is dropped.
				if (child.equalsString("w:r"))
				r = new Run(this);
				else if (child.equalsString("w:ins"))
				r = new Revision(this, false);
				else if (child.equalsString("w:del"))
				r = new Revision(this, true);
				// proofing, bookmark and comment range markers carry no content and are skipped
				else if (child.equalsString("w:proofErr") || child.equalsString("w:bookmarkStart") || child.equalsString("w:bookmarkEnd") || child.equalsString("w:commentRangeStart") || child.equalsString("w:commentRangeEnd"));
				// The constructor's reference is released once the child has been added to
				// children and its owner set.
				if (r != null) {
					r.element = child;
					this.addChild(r);
					if (r != null) {
						r.release();
					}
				}
			}
			// Set only after the loop, so a later call is a no-op even if nothing matched.
			this.childrenBuilt = true;
		}
	}
	
	public final StringValue getAuthor() {
		var authorHolder = new ValueHolder();
		this.element.getAttributeValue("w:author", authorHolder);
		return (StringValue) authorHolder.take();
	}
	
	/**
	 * Parses w:id as an int; a missing attribute gives 0.
	 */
	public final int getId() {
		var rvHolder = new ValueHolder();
		this.element.getAttributeValue("w:id", rvHolder);
		var s = rvHolder.takeText();
		int result = 0;
		if (s != null) {
			result = s.toInt();
			s.release();
		}
		rvHolder.release();
		return result;
	}
	
	/**
	 * Setting owner lets a child revision find this node when it empties and removes itself.
	 */
	public final void addChild(Head node) {
		CurrencyData.addItem(this.children, node, true);
		node.owner = this;
	}
	
	/**
	 * Removes the child from both the XML and the list; if that leaves this revision empty, it
	 * removes itself from its Paragraph3 or Revision owner, so no empty w:ins or w:del remains.
	 * Owners of other types keep the empty revision.
	 */
	public final boolean removeChild(Head node) {
		var removed = false;
		var index = CurrencyData.indexOfItem(this.children, node);
		if (index != -1) {
			// Committed before its element is detached; for a Run this moves each content node's
			// drawing to the package.
			node.commit();
			this.element.removeChild(node.element);
			CurrencyData.removeItemAt(this.children, index, true);
			if (CurrencyData.isEmptyList(this.children)) {
				if (this.owner instanceof Paragraph3) {
					((Paragraph3) this.owner).removeChild(this);
					return true;
				}
				else if (this.owner instanceof Revision) {
					((Revision) this.owner).removeChild(this);
				}
			}
			removed = true;
		}
		return removed;
	}
	
	/**
	 * First splits runs at the range's start (unless it is 0) and end, so both bounds fall on
	 * child boundaries, then detaches the children from position onward until length is used up.
	 * Example: children of lengths 3, 4, 5 with position 3 and length 4: the first child moves pos
	 * to 3, the second starts at 3 and is removed, leaving length 0.
	 */
	public final void extractRange(int position, int length, ValueList output) {
		if (position > 0) {
			this.splitAt(position);
		}
		this.splitAt(position + length);
		var count = CurrencyData.sizeOf(this.children);
		var pos = 0;
		var i = 0;
		while (i < count && length > 0) {
			var run = (Head) CurrencyData.itemAt(this.children, i);
			var runLen = run.getLength();
			// Removed children do not advance pos, so the next child also starts at position.
			if (pos == position) {
				this.element.removeChild(run.element);
				if (output != null) {
					CurrencyData.addItem(output, run, true);
				}
				// The decrement offsets the ++i below, because later items shift down by one after
				// the removal.
				CurrencyData.removeItemAt(this.children, i--, true);
				length -= runLen;
				--count;
			}
			else {
				pos += runLen;
			}
			++i;
		}
	}
	
	/**
	 * Deleted revisions contribute no length, so positions in the parent skip deleted text.
	 */
	@Override
	public final int getLength() {
		var len = 0;
		if (!this.deleted) {
			var count = CurrencyData.countItems(this.children);
			for (var i = 0; i < count; ++i) {
				var child = (Head) CurrencyData.itemAt(this.children, i);
				len += child.getLength();
			}
		}
		return len;
	}
	
	/**
	 * Unlike getLength, this counts characters even when the revision is deleted.
	 */
	@Override
	public final int getCharCount() {
		var total = 0;
		var count = CurrencyData.countItems(this.children);
		for (var i = 0; i < count; ++i) {
			var child = (Head) CurrencyData.itemAt(this.children, i);
			total += child.getCharCount();
		}
		return total;
	}
	
	/**
	 * Returns the character offset of target within this revision, recursing into run containers
	 * and nested revisions; -1 if it is not found.
	 */
	public final int indexOfChild(Head target) {
		var index = 0;
		var count = CurrencyData.countItems(this.children);
		for (var i = 0; i < count; ++i) {
			var child = (Head) CurrencyData.itemAt(this.children, i);
			if (child == target) {
				return index;
			}
			if (child instanceof RunContainer) {
				var childIndex = ((RunContainer) child).offsetOf(target);
				if (childIndex != -1) {
					return index + childIndex;
				}
			}
			if (child instanceof Revision) {
				var childIndex = ((Revision) child).indexOfChild(target);
				if (childIndex != -1) {
					return index + childIndex;
				}
			}
			index += child.getLength();
		}
		return -1;
	}
	
	/**
	 * Returns target's index in its direct owner's list, not an offset from this revision;
	 * ownerHolder receives that owner so splitRunAt can insert into the right list.
	 */
	public final int findRunIndex(Run target, ValueHolder ownerHolder) {
		var count = CurrencyData.countItems(this.children);
		for (var i = 0; i < count; ++i) {
			var child = (Head) CurrencyData.itemAt(this.children, i);
			if (child == target) {
				if (ownerHolder != null) {
					ownerHolder.value = this;
				}
				return i;
			}
			if (child instanceof RunContainer) {
				var idx = ((RunContainer) child).indexOfRunWithOwner(target, ownerHolder);
				if (idx != -1) {
					return idx;
				}
			}
			else if (child instanceof Revision) {
				var idx = ((Revision) child).findRunIndex(target, ownerHolder);
				if (idx != -1) {
					return idx;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Counts runs, not characters: a container adds its runCount, a nested revision its
	 * getVisibleLength, a Run adds one.
	 */
	public final int indexOfRun(Run target) {
		var index = 0;
		var count = CurrencyData.countItems(this.children);
		for (var i = 0; i < count; ++i) {
			var child = (Head) CurrencyData.itemAt(this.children, i);
			if (child == target) {
				return index;
			}
			if (child instanceof RunContainer) {
				var childIndex = ((RunContainer) child).indexOfRun(target);
				if (childIndex != -1) {
					return index + childIndex;
				}
				index += ((RunContainer) child).runCount();
			}
			else if (child instanceof Revision) {
				var childIndex = ((Revision) child).indexOfRun(target);
				if (childIndex != -1) {
					return index + childIndex;
				}
				index += ((Revision) child).getVisibleLength();
			}
			else {
				// Children that are neither runs nor containers are not counted.
				if (!(child instanceof Run)) {
					continue;
				}
				++index;
			}
		}
		return -1;
	}
	
	public final int findRevisionIndex(Revision target, ValueHolder ownerHolder) {
		var count = CurrencyData.countItems(this.children);
		for (var i = 0; i < count; ++i) {
			var child = (Head) CurrencyData.itemAt(this.children, i);
			if (child == target) {
				ownerHolder.value = this;
				return i;
			}
			if (child instanceof RunContainer) {
				var idx = ((RunContainer) child).indexOfItem(target, ownerHolder);
				if (idx != -1) {
					return idx;
				}
			}
			else if (child instanceof Revision) {
				var idx = ((Revision) child).findRevisionIndex(target, ownerHolder);
				if (idx != -1) {
					return idx;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Run count visible here, skipping deleted nested revisions. Example: Run, deleted Revision
	 * holding two runs, Run gives 2.
	 */
	public final int getVisibleLength() {
		var total = 0;
		var count = CurrencyData.countItems(this.children);
		for (var i = 0; i < count; ++i) {
			var child = (Head) CurrencyData.itemAt(this.children, i);
			if (child instanceof RunContainer) {
				total += ((RunContainer) child).runCount();
			}
			else if (child instanceof Revision) {
				var rev = (Revision) child;
				if (!rev.deleted) {
					total += rev.getVisibleLength();
				}
			}
			else {
				++total;
			}
		}
		return total;
	}
	
	/**
	 * charIndex is a run index in the same counting as getVisibleLength. Example: children A,
	 * non-deleted revision with B and C, then D: index 2 passes A (position 1) and maps to 1
	 * inside the revision, which is C. Past the end it returns null.
	 */
	public final Run getRunAt(int charIndex) {
		var position = 0;
		var count = CurrencyData.countItems(this.children);
		for (var i = 0; i < count; ++i) {
			var child = (Head) CurrencyData.itemAt(this.children, i);
			if (child instanceof RunContainer) {
				var container = (RunContainer) child;
				var containerLen = container.runCount();
				if (charIndex - position < containerLen) {
					var r = container.runAt(charIndex - position);
					if (r != null) {
						return r;
					}
				}
				position += containerLen;
			}
			else if (child instanceof Revision) {
				var rev = (Revision) child;
				if (!rev.deleted) {
					var revLen = rev.getVisibleLength();
					if (charIndex - position < revLen) {
						var r = rev.getRunAt(charIndex - position);
						if (r != null) {
							return r;
						}
					}
					position += revLen;
				}
			}
			else {
				if (position == charIndex) {
					return (Run) child;
				}
				++position;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first child that starts at position or spans it, writing its start into
	 * startHolder. With skipAfter set, matches are ignored until skipAfter itself has been passed,
	 * so a caller can move past a deleted revision or an empty child that starts at the same
	 * position.
	 */
	private Head findChildAt(int position, IntHolder2 startHolder, Head skipAfter) {
		var count = CurrencyData.sizeOf(this.children);
		var current = 0;
		var isValid = skipAfter == null;
		for (var i = 0; i < count; ++i) {
			var child = (Head) CurrencyData.itemAt(this.children, i);
			var childLen = child.getLength();
			if (current == position || current + childLen > position) {
				if (isValid) {
					if (startHolder != null) {
						startHolder.value = current;
					}
					return child;
				}
				if (child == skipAfter) {
					isValid = true;
				}
			}
			else {
				if (current > position) {
					break;
				}
			}
			current += childLen;
		}
		return null;
	}
	
	/**
	 * Finds the run holding position and writes the run's start offset, relative to this revision,
	 * into offsetHolder. offsetHolder is read when descending into a container or revision, so it
	 * must be non-null.
	 */
	public final Run locateRun(int position, IntHolder2 offsetHolder, Head skipAfter) {
		var child = this.findChildAt(position, offsetHolder, skipAfter);
		if (child == null) {
			return null;
		}
		if (child instanceof Run) {
			return (Run) child;
		}
		if (child instanceof RunContainer) {
			var runOffset = new IntHolder2(0);
			var r = ((RunContainer) child).runAtOffset(position - offsetHolder.value, runOffset);
			if (offsetHolder != null) {
				var base = offsetHolder.value;
				offsetHolder.value = base + runOffset.value;
			}
			return r;
		}
		if (child instanceof Revision) {
			if (!((Revision) child).deleted) {
				var runOffset = new IntHolder2(0);
				var r = ((Revision) child).locateRun(position - offsetHolder.value, runOffset, null);
				if (offsetHolder != null) {
					var base = offsetHolder.value;
					offsetHolder.value = base + runOffset.value;
				}
				return r;
			}
			// A deleted revision holds no visible text, so the search retries past it. Example:
			// children of lengths 0 (deleted) and 3 at position 0 first match the deleted one,
			// then the retry returns the second child.
			return this.locateRun(position, offsetHolder, child);
		}
		else {
			// An empty child of another kind is skipped the same way; a non-empty one yields null.
			if (child.getLength() == 0) {
				return this.locateRun(position, offsetHolder, child);
			}
			return null;
		}
	}
	
	/**
	 * If position falls inside a run, that run is split so a new run starts exactly at position,
	 * and the new run is returned; at a run's start the run is returned unchanged. Example: a run
	 * starting at 5 with length 4 and position 7 is split at local offset 2.
	 */
	public final Run splitAt(int position) {
		var offsetHolder = new IntHolder2(0);
		var run = this.locateRun(position, offsetHolder, null);
		if (run != null) {
			if (position != offsetHolder.value) {
				run = this.splitRunAt(run, position - offsetHolder.value);
			}
		}
		else {
			run = null;
		}
		return run;
	}
	
	/**
	 * The run may sit inside a nested revision or container, so its real owner is looked up to
	 * pick the list (Paragraph3 children, Revision children or RunContainer runs) that receives
	 * the new run; returns null if the run is not found.
	 */
	private Run splitRunAt(Run run, int localOffset) {
		var ownerHolder = new ValueHolder();
		var idx = this.findRunIndex(run, ownerHolder);
		var owner = (BaseShape) ownerHolder.take();
		return (idx != -1) ? run.splitRun(localOffset, owner, (owner instanceof Paragraph3) ? ((Paragraph3) owner).children : ((owner instanceof Revision) ? ((Revision) owner).children : ((RunContainer) owner).runs)) : null;
	}
}
