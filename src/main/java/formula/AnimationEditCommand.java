/*
 * Represents one reversible edit over a list of boundary entries, with a direction flag and a
 * retained target block. The run properties are derived from those entries: the offset from the
 * first entry, the length from the summed extents and the text from their joined contents. The
 * text index and date come from the target. redo and undo suspend editing on the shared source,
 * push an undo action when the log is enabled, then run applyChanges or revertChanges. Each of
 * those walks every entry, updates either the selection or the run content, changes the paragraph
 * tree, and refreshes the source once at the end.
 */
package formula;

public final class AnimationEditCommand extends ShapeTextBase
{
	public boolean forward = false;
	public TextBlock target = null;
	public ValueList items = null;
	
	//
	// ----  Construction  ----
	//
	public AnimationEditCommand (
		ShapeGroup control, boolean forward, TextBlock target,
		BoundaryNode entry
	)
	{
		super (control);
		this.forward = forward;
		// The target is retained here so the release in onReleased balances it. It may be null,
		// but getTextIndex and getDate read it, so they need a non-null target.
		this.target = (target != null ? (TextBlock) target.retain () : null);
		// The list is seeded with the given entry, so getOffset always has a first item to read
		// after construction.
		this.items = CurrencyData.newDefault ();
		CurrencyData.addItem (this.items, entry, true);
	}
	
  //
  // ----  Lifetime  ----
  //
  @Override
	public final void onReleased ()
  {
  	if (this.target != null)
  	{
  		this.target.release ();
  		this.target = null;
  	}
  	
  	// The entries are released before the list that holds them, then the list itself is released
  	// and cleared.
  	CurrencyData.releaseList (this.items);
  	
  	if (this.items != null)
  	{
  		this.items.release ();
  		this.items = null;
  	}
  }
  
  //
  // ----  Run Properties  ----
  //
  @Override
	public final int getOffset ()
  {
  	// Only the first entry's start counts, whatever the order of later entries.
  	BoundaryNode entry = (BoundaryNode) CurrencyData.firstItem (this.items);
  	return entry.getStart ();
  }
  
  @Override
	public final int getLength ()
  {
  	// The length is the sum of every entry's extent. For example, extents 3 and 5 give 8.
  	int _r = 0;
  	int count = CurrencyData.countOf (this.items);
  	for (int i = 0; i < count; i++)
  	{
  		BoundaryNode entry = (BoundaryNode)
  			CurrencyData.itemAt (this.items, i);
  		_r += entry.getExtent ();
  	}
  	return _r;
  }
  
  @Override
	public final int getPadding ()
  {
  	return 0;
  }
  
  @Override
	public final int getTextIndex ()
  {
  	return this.target.level;
  }
  
  @Override
	public final DateValue getDate ()
  {
  	return this.target.state;
  }
  
  @Override
	public final StringValue getRun (int offset)
  {
  	// The buffer is created on the first entry, so an empty list returns null instead of an empty
  	// buffer. Texts are joined in list order.
  	TextBuffer _r = null;
  	int count = CurrencyData.countOf (this.items);
  	for (int i = 0; i < count; i++)
  	{
  		BoundaryNode entry = (BoundaryNode)
  			CurrencyData.itemAt (this.items, i);
  		StringValue _t = ((ShapeText) entry).getText ();
  		if (_r == null) _r = new TextBuffer ();
  		TextBuffer origin = _r;
  		CurrencyData.appendIfPresent (origin, _t);
  		if (CurrencyData.lengthOf ((StringValue) _r) > Integer.MAX_VALUE)
  		{
  			CurrencyData.deleteTail (_r, Integer.MAX_VALUE);
  			break;
  		}
  	}
  	return _r;
  }
  
  public final void redo ()
  {
  	// The source stays suspended while the undo history records the action and the changes are applied.
  	// Afterwards the previous state is restored rather than forced off, so an outer suspension
  	// survives.
  	boolean state = this.source.setEditing (true);
  	// The undo record is pushed before the changes run, and only when the log is enabled.
  	if (this.source.undoLog.enabled)
  		this.source.undoLog.pushChange (
  			(ContainerNode2) new ColumnCopyAction (this.source, this)
  		);
  	this.applyChanges ();
  	this.source.setEditing (state);
  }
  
  public final void undo ()
  {
  	// This mirrors redo, but it records a different action type and calls revertChanges.
  	boolean state = this.source.setEditing (true);
  	if (this.source.undoLog.enabled)
  		this.source.undoLog.pushChange (
  			(ContainerNode2) new ReflowTextAction (this.source, this)
  		);
  	this.revertChanges ();
  	this.source.setEditing (state);
  }
  
  public final void applyChanges ()
  {
  	int count = CurrencyData.countOf (this.items);
  	for (int i = 0; i < count; i++)
  	{
			BoundaryNode _t = (BoundaryNode)
				CurrencyData.itemAt (this.items, i);
			Paragraph para = (Paragraph) _t.parent;
			// The offset is relative to the paragraph. For example, an entry starting at 120 in a
			// paragraph starting at 100 gives 20.
			int offset = _t.getStart () - para.getStart ();
			if (this.forward)
			{
				// The selection takes precedence. The run content is touched only when there is no
				// selection.
				if (this.source.selection != null)
				{
					int start = _t.getOrigin (), length = _t.getSize ();
					this.source.selection.updateNode (_t.after, start, length);
				}
				else if (((TextRunHolder) this.source.runHolder).content != null)
				{
					// Locate the content range for this object
					Run run = (Run) _t.head;
					Tail2 part = _t.tail;
					((TextRunHolder) this.source.runHolder).content.removeRun (run, part);
					// The parts are cleared after their run is removed, so the entry no longer
					// points at removed content.
					_t.setParts ((Head) null, (Tail2) null);
				}
				// In forward mode the entry leaves its parent whichever branch ran above.
				_t.removeFromParent (true);
			}
			else
			{
				if (this.source.selection != null)
				{
					int start = _t.getOrigin (), length = _t.getSize ();
					this.source.selection.insertNode (_t.before, start, length);
				}
				else if (((TextRunHolder) this.source.runHolder).content != null)
				{
					Paragraph3 _p = (Paragraph3) para.child;
					int length = _t.getExtent ();
					ColorUtil.insertRunAt (
						((TextRunHolder) this.source.runHolder).content,
						_p, offset, length
					);
				}

				// After insertion the before link is released and set to null, so it is not
				// released again later.
				if (_t.before != null)
				{
					_t.before.release ();
					_t.before = null;
				}
			}
  	}
  	
  	this.source.refresh ();
  }
  
  public final void revertChanges ()
  {
  	int count = CurrencyData.countOf (this.items);
  	for (int i = 0; i < count; i++)
  	{
  		BoundaryNode _t = (BoundaryNode)
  			CurrencyData.itemAt (this.items, i);
  		Paragraph para = (Paragraph) _t.parent;
  		int start = _t.getStart (), offset = start - para.getStart ();
  		if (this.forward)
  		{
  			// The run offset is read before the entry is swapped out of the paragraph below.
  			int index = ((CopyableAtom) _t).getRunOffset ();
  			if (this.source.selection != null)
  			{
  				int origin = _t.getOrigin ();
  				int length = _t.getSize ();
  				this.source.selection.rebuildNode (_t.after, origin, length);
  			}
  			else if (((TextRunHolder) this.source.runHolder).content != null)
  			{
  				Paragraph3 _p = (Paragraph3) para.child;
  				Run run = (Run) _t.head;
  				Tail2 part = _t.tail;
  				((TextRunHolder) this.source.runHolder).content.restoreRun (
  					_p, run, part, offset, index
  				);
  			}
  			// The entry is replaced by a duplicate at the same index, so sibling order is kept.
  			// The duplicate takes its own retained reference to before.
  			int location = _t.getIndexInParent ();
  			TextShape block = ((CopyableAtom) _t).duplicate ();
  			block.before = (_t.before == null ? null : (TextBlock)
  				_t.before.retain ());
  			para.detachChildAt (location);
  			para.addChildAt ((LayoutNode) block, location);
  			para.updateLayout (start, index, false, true);
  		}
  		else
  		{
  			// The extent is taken before the entry is removed from its parent at the end of this
  			// branch.
  			int length = _t.getExtent ();
  			if (this.source.selection != null)
  			{
  				start = _t.getOrigin ();
  				int offs = _t.getSize ();
  				this.source.selection.deleteNode (_t.before, start, offs);
  			}
  			else if (((TextRunHolder) this.source.runHolder).content != null)
  			{
  				Paragraph3 _p = (Paragraph3) para.child;
  				ColorUtil.removeRunAt (
  					((TextRunHolder) this.source.runHolder).content, _p,
  					offset, length
  				);
  			}
  			_t.removeFromParent (true);
  		}
  	}
  	
  	// The refresh runs once after all entries, not once per entry.
  	this.source.refresh ();
  }
  
  public final void copyFrom (AnimationEditCommand other)
  {
  	CurrencyData.copyItems (this.items, other.items, true);
  }
  
  public final void applyStyle (int serial, DocumentLayoutHelper style)
  {
  	// Each entry whose serial matches is replaced by the style at the same index, so the count and
  	// positions do not change during the loop.
  	int count = CurrencyData.sizeOf (this.items);
  	for (int i = 0; i < count; i++)
  	{
  		BoundaryNode _t = (BoundaryNode)
  			CurrencyData.itemAt (this.items, i);
  		if (_t.serial == serial)
  			CurrencyData.replaceItem (this.items, style, i);
  	}
  }
}
