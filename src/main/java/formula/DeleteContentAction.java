/*
 * Captures the content between two cursors and replays it. afterRun extracts the range into
 * tempFragments, and undo deletes those fragments at startRange. execute copies the fragments
 * between startRange and a copy of endRange, maps their serials onto savedFragments, and applies
 * them through EditUtils. onChildChanged and linkPiece point the cursors and fragment lists at
 * replacement nodes, so the lists stay usable across repeated runs. Both cursors are taken with
 * copyAtRoot in the constructor and released in onReleased.
 */
package formula;

final class DeleteContentAction extends BaseCommand
{
  private TextCursor startRange = null;
  private TextCursor endRange = null;

  /**
   * tempFragments is refilled by each afterRun and read by undo and linkPiece. The serials of
   * savedFragments' entries are what reattachPieces maps from.
   */
  private ValueList tempFragments = null;
  public ValueList savedFragments = null;

  public DeleteContentAction(Document parent, TextCursor _start, TextCursor _end)
  {
    super(parent, ArrayUtils.convert(new StringValue("Delete Content")));
    this.startRange = _start.copyAtRoot();
    this.endRange = _end.copyAtRoot();
    this.tempFragments = CurrencyData.newDefault();
    this.savedFragments = CurrencyData.newDefault();
  }

  @Override
  public final void onReleased()
  {
    if (this.startRange != null)
    {
      this.startRange.release();
      this.startRange = null;
    }
    if (this.endRange != null)
    {
      this.endRange.release();
      this.endRange = null;
    }

    CurrencyData.clearEntries(this.tempFragments);
    if (this.tempFragments != null)
    {
      this.tempFragments.release();
      this.tempFragments = null;
    }
    CurrencyData.clearEntries(this.savedFragments);
    if (this.savedFragments != null)
    {
      this.savedFragments.release();
      this.savedFragments = null;
    }
  }

  @Override
  public final void afterRun()
  {
    // Emptying the list first means it holds only this run's extraction.
    CurrencyData.clearEntries(this.tempFragments);

    EditUtils.validateCursor(this.startRange);
    EditUtils.validateCursor(this.endRange);

    // Extract the content between the cursors into the temporary list.
    ShapeOptions2 options = new ShapeOptions2();
    options.focused = true;
    this.context2.store.extractRange(this.startRange, this.endRange, this.tempFragments, options);
    options.release();
  }

  @Override
  public final boolean undo(TextDocumentRecord record)
  {
    this.startRange.releaseCaches();
    // The recorded TextRange starts at startRange's absolute offset and takes the value returned
    // by deleteFragments as its second bound.
    int nodeCount = this.context2.store.deleteFragments(this.startRange, this.tempFragments);
    if (record != null)
    {
      int e = this.startRange.absoluteOffset();
      record.setHeader(new TextRange(this.context2.store, e, nodeCount));
    }

    return true;
  }

  @Override
  public final boolean execute(TextDocumentRecord record)
  {
    this.startRange.releaseCaches();
    // copyFragments and the record header work on a copy, so the stored endRange is never handed
    // to them.
    TextCursor cursor = this.endRange.copy();

    onChanged();

    ValueList insertFragments = CurrencyData.newDefault();

    this.context2.store.copyFragments(this.startRange, cursor, insertFragments);
    // Relink the copied pieces to the saved ones.
    reattachPieces(insertFragments, this.savedFragments);

    // The copied fragments are applied before the local list is emptied below.
    EditUtils.applyEntries(this, insertFragments);

    // Flush the temporary list.
    CurrencyData.clearEntries(insertFragments);
    // insertFragments is local to this call, so it is emptied and released here rather than in
    // onReleased.
    if (insertFragments != null)
    {
      insertFragments.release();
    }

    if (record != null)
      record.setHeader(new TextRange(cursor.getNode(), cursor.getOffsetValue(), cursor.getOffsetValue()));

    cursor.release();
    return true;
  }

  private void reattachPieces(ArgList doom, ArgList saved)
  {
    int i;
    Object piece;
    // With no saved pieces there is nothing to map, so no refresh is issued.
    if (CurrencyData.isEmptyList(saved))
      return;
    int position = 0;
    int limit = CurrencyData.listSize(doom);
    // Example: doom holds shape A whose parent has serial 9, then a non-shape, then shape B whose
    // parent has serial 12. With saved pieces of serials 3 and 5, this issues refresh(3, 9) and
    // then refresh(5, 12).
    for (i = 0; i < limit; i += 1)
    {
      piece = CurrencyData.listGet(doom, i);
      if ((piece instanceof TextShape))
      {
        LayoutNode node = ((TextShape)piece).detachedParent;
        if (node != null)
        {
          int newSerial = node.serial;
          // Target the next saved piece.
          int oldSerial = ((CopyableAtom)CurrencyData.listGet(saved, position)).serial;
          this.context.refresh(oldSerial, newSerial, node, true);
          position += 1;
        }
      }
    }
  }

  @Override
  public final void onChildChanged(int oldIndex, int newIndex, DocumentLayoutHelper newChild, boolean simple)
  {
    // Both cursors are updated first, then the fragment lists.
    this.startRange.replaceIfMatching(oldIndex, newChild);
    this.endRange.replaceIfMatching(oldIndex, newChild);

    replacePieceInList(oldIndex, newIndex, newChild, this.tempFragments);
    // Search for a match to replace with the new element
    int n = CurrencyData.itemCount(this.savedFragments);
    int i;
    for (i = 0; i < n; i += 1)
    {
      if (((CopyableAtom)CurrencyData.listGet(this.savedFragments, i)).serial == oldIndex)
        CurrencyData.listSet(this.savedFragments, newChild, i);
    }
  }

  private void replacePieceInList(int oldIndex, int newIndex, DocumentLayoutHelper newChild, ValueList list)
  {
    Object obj;
    int i, n = CurrencyData.listSize(list);
    for (i = 0; i < n; i += 1)
    {
      obj = CurrencyData.listGet(list, i);
      // Any entry that is not a TextShape is treated as a LayoutNode and its children are searched
      // the same way, so nested containers at any depth are covered.
      if (obj instanceof TextShape)
      {
        TextShape shape = (TextShape)obj;
        LayoutNode piece = shape.detachedParent;
        // Shapes without a detached parent have no serial to compare and are skipped.
        if (piece == null)
          continue;
        if (piece.serial == oldIndex)
        {
          // It was changed; adopt its replacement
          shape.detachedParent = (CopyableAtom)newChild;
        }
      }
      else
        replacePieceInList(oldIndex, newIndex, newChild, ((LayoutNode)obj).children);
    }
  }

  public final void linkPiece(LayoutNode newChild)
  {
    // Locate the orphan/source and reparent it to the node
    linkMatchingPiece(newChild, this.tempFragments);
  }

  private boolean linkMatchingPiece(LayoutNode newChild, ArgList list)
  {
    int i, n = CurrencyData.listSize(list);
    for (i = 0; i < n; i += 1)
    {
      LayoutNode obj = CurrencyData.listGet(list, i);
      // Recursive search due to nested containment
      if (obj.pinned)
      {
        if (linkMatchingPiece(newChild, obj.children))
          return true;
        continue;
      }
      // Only the first match in the whole nested search is linked; returning true also stops every
      // enclosing loop.
      if (obj.ownerSerial == newChild.ownerSerial)
      {
        TextShape match = (TextShape)obj;
        match.detachedParent = (CopyableAtom)newChild;
        // Take over the property set if none is set yet
        if (match.before == null)
          match.before = (TextBlock)(((CopyableAtom)newChild).before != null ? ((CopyableAtom)newChild).before.retain() : null);
        return true;
      }
    }
    return false;
  }

}
