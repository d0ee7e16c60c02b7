package formula;

/**
 * Undo and redo lists of changes. Changes pushed between beginGroup and endGroup are chained with
 * readOnly and hidden flags, so undo and redo step over a whole group at once.
 */
public final class UndoRedoHistory extends DocumentLayoutHelper
{
	public boolean enabled;
	
	private int maxSize;
	
	private ValueList undoStack;
	private ValueList redoStack;
	
	private int groupDepth;
	// The caption flush gives the step it closes.
	private StringValue description;
	public UndoRedoHistory()
	{
		enabled = true;
		maxSize = 100;
		
		undoStack = CurrencyData.newList();
		redoStack = CurrencyData.newList();
		
		groupDepth = 0;

	}
		
	// IMPLEMENTATION:	
	@Override
	public final void onReleased()
	{
		CurrencyData.clearList(undoStack);
		if (undoStack != null)
		{
			undoStack.release();
			undoStack = null;
		}
		CurrencyData.clearList(redoStack);
		if (redoStack != null)
		{
			redoStack.release();
			redoStack = null;
		}
	}
	
	
	/**
	 * Returns the previous state so it can be restored afterwards.
	 */
	public final boolean setEnabled(boolean value)
	{
		boolean oldValue = enabled;
		enabled = value;
		return oldValue;
	}
	
	
	public final void pushChange(ContainerNode2 chng)
	{
		// While disabled, or with maxSize at 0 or below, changes are dropped without calling
		// onChanged.
		if (enabled == true && maxSize > 0)
		{
			chng.context = this;
			chng.onChanged();
		
			// Inside a group every change is readOnly. A change that follows another readOnly
			// change is also hidden, so only the group's first entry counts as a step.
			if (groupDepth > 0)
			{
				chng.readOnly = true;
				if (CurrencyData.isEmptyList(undoStack) == false)
				{
					ContainerNode2 trySibling = (ContainerNode2)CurrencyData.lastItem(undoStack);
						
					if (trySibling.readOnly == true)
					{
						chng.hidden = true;
					}
				}
			}
		
			CurrencyData.pushItem(undoStack, chng, true);
			// Trimming runs after the push, so the new change counts toward maxSize.
			trim();
			
			// Any new change discards the redo history.
			CurrencyData.clearList(redoStack);
		}
	}

	
	// Count the changes on the undo stack:
	private int countUndo()
	{
		boolean transactionalSameFrame = false;
		int actualCount = 0;
		
		int listSize = CurrencyData.sizeOf(undoStack);
		for (int i = 0; i < listSize; i++)
		{
			ContainerNode2 a = (ContainerNode2)CurrencyData.getAt(undoStack, i);
			
			// if a was transactional, then it has already surely been counted
			if (transactionalSameFrame == false)
			{
				if (a.hidden == false)
				{
					actualCount += 1;
				}
			}

			// An item after a readOnly one belongs to the same group and is not counted again.
			transactionalSameFrame = a.readOnly;
		}
		return actualCount;
	}
	
	
	/**
	 * Counts redo steps: non-readOnly items not directly after a hidden item.
	 */
	private int countRedo()
	{
		boolean nonRedundantFrame = false;
		int actualCount = 0;
		
		int listSize = CurrencyData.sizeOf(redoStack);
		for (int i = 0; i < listSize; i++)
		{
			ContainerNode2 a = (ContainerNode2)CurrencyData.getAt(redoStack, i);
			
			// if a was transactional, then it has already surely been counted
			if (nonRedundantFrame == false)
			{
				if (a.readOnly == false)
				{
					actualCount += 1;
				}
			}

			nonRedundantFrame = a.hidden;
		}
		return actualCount;
	}
	
	
	/**
	 * True when the undo list holds at least one step countUndo would count.
	 */
	public final boolean canUndo()
	{
		boolean transactionalSameFrame = false;
		
		int listSize = CurrencyData.sizeOf(undoStack);
		for (int i = 0; i < listSize; i++)
		{
			ContainerNode2 a = (ContainerNode2)CurrencyData.getAt(undoStack, i);
			
			if (transactionalSameFrame == false)
			{
				if (a.hidden == false)
				{
					return true;
				}
			}
			transactionalSameFrame = a.readOnly;
		}
		return false;
	}
	
	public final boolean canRedo()
	{
		boolean nonRedundantFrame = false;
		
		int listSize = CurrencyData.sizeOf(redoStack);
		for (int i = 0; i < listSize; i++)
		{
			ContainerNode2 a = (ContainerNode2)CurrencyData.getAt(redoStack, i);
			
			// if a was transactional, then it has already surely been counted
			if (nonRedundantFrame == false)
			{
				if (a.readOnly == false)
				{
					return true;
				}
			}
			
			nonRedundantFrame = a.hidden;
		}
		return false;
	}

	
	/**
	 * Moves changes to the redo list until a non-hidden one has been undone, so a group is undone
	 * together. Returns false when there is no countable step.
	 */
	public final boolean undo(NodeMarker itemRefHolder)
	{
		if (canUndo() == true)
		{
			do
			{
				ContainerNode2 chng = (ContainerNode2)CurrencyData.popLast(undoStack);
				
				chng.acceptsChild(itemRefHolder);
				
				// the alternate stack
				CurrencyData.pushItem(redoStack, chng, false);
				
				// if chng is not transactional, then we are done
				if (chng.hidden == false)
				{
					break;
				}
				
				// if chng is transactional, then we must continue
			} while (canUndo() == true);
			
			return true;
		}
		return false;
	}
	
	
	/**
	 * Moves changes back to the undo list until a non-readOnly one has been redone. Returns false
	 * when there is no countable step.
	 */
	public final boolean redo(NodeMarker itemRefHolder)
	{
		if (canRedo() == true)
		{
			do
			{
				ContainerNode2 chng = (ContainerNode2)CurrencyData.popLast(redoStack);
				
				chng.allowsChild(itemRefHolder);
				
				CurrencyData.pushItem(undoStack, chng, false);

				// if chng is not transactional, then we are done
				if (chng.readOnly == false)
				{
					break;
				}
				
				// if chng is transactional, then we must continue
			} while (canRedo() == true);
			
			return true;
		}
		return false;
	}

	
	public final void beginGroup()
	{
		groupDepth += 1;
	}
	/**
	 * Only the outermost endGroup closes the group. It clears readOnly on the last change so the
	 * next push is not hidden, and sets the caption there. Calls at depth 0 are ignored.
	 */
	public final void endGroup(StringValue caption)
	{
		if (groupDepth > 0)
		{
			groupDepth -= 1;
			if (groupDepth == 0 && CurrencyData.isEmptyList(undoStack) == false)
			{
				ContainerNode2 last2 = (ContainerNode2)CurrencyData.lastItem(undoStack);
				last2.readOnly = false;
				
				if (caption != null)
				{
					last2.setText(caption);
				}
			}
		}
	}

	
	/**
	 * The caption that flush gives the step it closes; null leaves the step its own.
	 */
	public final void setDescription(StringValue caption)
	{
		description = caption;
	}

	/**
	 * Closes every group still open, as the outermost endGroup does, with the caption set by
	 * setDescription, so the next change starts a new step.
	 */
	public final void flush()
	{
		if (groupDepth > 0)
		{
			groupDepth = 1;
			endGroup(description);
		}
		description = null;
	}

	/**
	 * Drops front entries from the undo list, then from the redo list, until counted steps total
	 * at most maxSize. With 100 undo and 5 redo steps and maxSize 100, redo entries go until no
	 * counted redo step is left.
	 */
	private void trim()
	{
		while (countUndo() > maxSize)
		{
			CurrencyData.dropFirst(undoStack, true);
		}

		 
		while ((countUndo() + countRedo()) > maxSize)
		{
			CurrencyData.dropFirst(redoStack, true);
		}
	}

	/**
	 * Passes the sheet change to every stored change in both lists so their references keep up.
	 */
	public final void refresh(int rows, int sheets, DocumentLayoutHelper changeLog, boolean forward)
	{
		int listSize = CurrencyData.sizeOf(undoStack);
		for (int i = 0; i < listSize; i++)
		{
			ContainerNode2 a = (ContainerNode2)CurrencyData.getAt(undoStack, i);
			
			a.onChildChanged(rows, sheets, changeLog, forward);
		}
		
		listSize = CurrencyData.sizeOf(redoStack);
		for (int i = 0; i < listSize; i++)
		{
			ContainerNode2 a = (ContainerNode2)CurrencyData.getAt(redoStack, i);
			
			a.onChildChanged(rows, sheets, changeLog, forward);
		}
	}
}
