package formula;

/**
 * A group that keeps a selected item index, a list of string items added only when absent, a list
 * of elements, a list of style links, leading and trailing styles, an ID counter and an expanded
 * flag. A group with no parent is a root.
 */
public final class ShapeGroup extends Document {
    private int index = 0;

    private ValueList elements = null;

    private boolean expanded = false;

    private ShapeGroup parent = null;

    private int counter = 0;

    private ValueList items = null;

    private TextStyleHolder leading = null;

    private TextStyleHolder trailing = null;

    private ValueList links = null;

public ShapeGroup() {
    // -1 means no item is selected, and getItem returns null for it.
    this.index = -1;
    this.elements = CurrencyData.newDefault();
    this.expanded = false;
    this.parent = null;
    this.counter = 0;
    this.items = CurrencyData.newDefault();
    this.leading = null;
    this.trailing = null;
    this.links = CurrencyData.newDefault();
    this.modified = false;
}

@Override
public final void dispose() {
    // Each list is cleared before it is released. Fields are nulled so a repeated dispose skips
    // the releases.
    CurrencyData.clearList(elements); if (elements != null) { elements.release(); elements = null; }
    CurrencyData.clearList(items); if (items != null) { items.release(); items = null; }
    if (leading != null) { leading.release(); leading = null; }
    if (trailing != null) { trailing.release(); trailing = null; }
    CurrencyData.clearList(links); if (links != null) { links.release(); links = null; }
}

/** Creates a copy of this group.
*
* @param options Not used
* @return The new group */
@Override
public final Document duplicate(ShapeOptions2 options) {
    // The previous copying flag is restored rather than reset to false, so a duplicate made during
    // an outer copy leaves that copy's state intact.
    boolean wasCopying = this.copying;
    this.copying = true;
    ShapeGroup copy = new ShapeGroup();
    this.copyTo(copy, null);
    this.copying = wasCopying;
    return copy;
}

/** Creates a layout node wrapper for this shape group.
*
* @param container The source container for the layout node
* @return A new FlaggedNode instance */
@Override
public final DocumentLayoutHelper copyParagraph(DocumentLayoutHelper container) {
    return new FlaggedNode(container);
}

/** Selects an item in the group.
* @param item The item to select
*/
public final void selectItem(StringValue item) {
    // Selecting an item that is not yet in the list appends it first.
    this.index = resolveIndex(item);
}

/** Returns the index of the selected item.
*
* @return The index as int */
public final int getIndex() {
    return this.index;
}

/** Sets the index of the selected item.
* @param value The index to set
*/
public final void setIndex(int value) {
    this.index = value;
}

/** Appends an item to the group.
* @param item The item to append
* @return The index of the item
*/
private int appendItem(StringValue item) {
    return CurrencyData.addIfAbsent(items, item, true);
}

/** Adds a list of items to the group.
* @param argList The items to add
*/
public final void addItems(ArgList argList) {
    CurrencyData.appendAll(items, argList, true);
}

/** Returns the item at the specified index.
* @param index The index of the item
* @return The item or null if the index is -1
*/
public final StringValue getItem(int index) {
    return (index != -1 ? (StringValue) CurrencyData.getValueAt(items, index) : null);
}

/** Returns the list of items in the group.
* @return The list of items
*/
public final ArgList getItems() {
    return this.items;
}

/** Resolves the index of an item in the group, adding it if necessary.
* @param item The item to find
* @return The index of the item
*/
public final int resolveIndex(StringValue item) {
    int index = CurrencyData.indexOfValue(this.items, item);
    // -1 from the lookup means the item is absent.
    if (index == -1) {
        index = this.appendItem(item);
    }

    return index;
}

/** Changes the expanded state of the group.
* @param expanded True to expand, false to collapse
*/
public final void changeExpanded(boolean expanded) {
    // An unchanged state is a no-op, so a redundant toggle records no undo action.
    if (this.expanded != expanded) {
        // Updates are suppressed while recording and applying, then the previous suppression state
        // is restored so nested calls do not re-enable updates early.
        boolean oldValue = this.setEditing(true);
        if (this.undoLog.enabled) {
            undoLog.pushChange(new ToggleAction(this, expanded));
        }

        applyExpanded(expanded);
        this.setEditing(oldValue);
    }
}

/** Applies the expanded state of the group.
* @param expanded True to expand, false to collapse
*/
public final void applyExpanded(boolean expanded) {
    // Order matters: the own flag is set, then the shape or content is told, then layout is
    // refreshed against both.
    this.setExpanded(expanded);
    this.propagateExpanded(expanded);
    this.refreshLayout();
}

/** Propagates the expanded state to the parent shape or text block.
* @param expanded The expanded state
*/
private void propagateExpanded(boolean expanded) {
    // The binary document (selection) takes precedence; otherwise the .docx part of the run holder.
    if (this.selection != null) {
        this.selection.changeExpanded(expanded);
    }
    else if (this.runHolder.content != null) {
        this.runHolder.content.changeExpanded(expanded);
    }
}

/** Sets the expanded state directly.
* @param expanded The expanded state
*/
public final void setExpanded(boolean expanded) {
    if (this.expanded != expanded) {
        this.expanded = expanded;
    }
}

/** Returns the expanded state.
* @return True if expanded, false otherwise
*/
public final boolean isExpanded() {
    return this.expanded;
}

/** Expands the group.
*/
public final void expand() {
    boolean oldValue = this.setEditing(true);
    // Expansion goes through the store rather than changeExpanded directly.
    this.store.changeExpanded(this, true);
    this.setEditing(oldValue);
}

/** Collapses the group.
*/
public final void collapse() {
    boolean oldValue = this.setEditing(true);
    this.store.changeExpanded(this, false);
    this.setEditing(oldValue);
}

/** Returns the list of elements in the group.
* @return The list of elements
*/
public final ArgList getElements() {
    return this.elements;
}

/** Creates a new element in the group.
* @param range The range to create the element in
* @param name The name of the element
* @return The new element
*/
public final ShapeRecord4 createElement(TextRange range, StringValue name) {
    boolean oldValue = this.setEditing(true);
    AddCommentAction action = null;
    // The action is recorded before the element exists. The created element is attached to it
    // afterwards.
    if (this.undoLog.enabled) {
        action = new AddCommentAction(this, range, name);
        undoLog.pushChange(action);
    }

    ShapeRecord4 element = this.store.createElement(range, name);
    if (action != null) {
        action.setTarget(element);
        // Drops this method's reference to the action after recording.
        action.release();
    }

    this.setEditing(oldValue);
    return element;
}

/** Adds an element to the group.
* @param element The element to add
*/
public final void addElement(ShapeRecord4 element) {
    CurrencyData.addEntry(this.elements, element, false);
}

/** Inserts an element at the specified index.
* @param element The element to insert
* @param index The index to insert at
*/
public final void insertElement(ShapeRecord4 element, int index) {
    CurrencyData.insertEntry(this.elements, element, index, false);
}

/** Removes an element from the group.
* @param element The element to remove
*/
public final void removeElement(ShapeRecord4 element) {
    boolean oldValue = this.setEditing(true);
    if (this.undoLog.enabled) {
        undoLog.pushChange(new DeleteCommentCommand(this, element));
    }

    this.store.removeElement(element);
    this.setEditing(oldValue);
}

/** Attaches a list of elements to the group.
* @param elements The elements to attach
* @param range The range to attach them to
*/
public final void attachTo(ValueList elements, TextRange range) {
    this.store.attachTo(elements, range);
}

/** Creates a new child group.
* @return A new ShapeGroup instance
*/
public final ShapeGroup createChild() {
    boolean oldValue = this.setEditing(true);
    // The child starts as a copy of this group. Setting parent makes its isRoot return false.
    ShapeGroup child = (ShapeGroup) this.duplicate(null);
    child.parent = this;
    boolean childValue = child.setEditing(true);
    // The child's layout is invalidated before its nodes are swapped.
    child.store.invalidateLayout();
    // This runs on the child's store, not on this group's.
    this.convertNodes(child.store);
    child.setEditing(childValue);
    this.setEditing(oldValue);
    return child;
}

/** Recursively swaps text shapes and copyable atoms in a node hierarchy.
* @param node The node to convert
*/
private void convertNodes(LayoutNode node) {
    // Each swap replaces a child at the same index, so the count stays valid. Swapped nodes are
    // not descended into; only other nodes are converted recursively.
    int i = 0;
    int count = node.getChildCount();
    while (i < count) {
        LayoutNode child = node.getChild(i);
        if (child instanceof TextShape && ((TextShape) child).before != null) {
            StringValue text = ((TextShape) child).getText();
            CopyableAtom atom = new CopyableAtom();
            atom.setParent(node);
            atom.parentSerial = child.parentSerial;
            atom.setText(text);
            // The atom takes its own retained reference to the shape's text block.
            atom.before = (TextBlock) (((TextShape) child).before == null ? null : ((TextShape) child).before.retain());
            node.removeChildAt(i);
            node.addChildAt(atom, i);
        }
        else if (child instanceof CopyableAtom && ((CopyableAtom) child).before != null) {
            // An atom that already has a holder is left as it is.
            if (((CopyableAtom) child).holder == null) {
                TextShape shape2 = ((CopyableAtom) child).duplicate();
                ((ShapeText) shape2).setParent(node);
                shape2.parentSerial = child.parentSerial;
                // The new view retains the atom's block instead of sharing the atom's reference.
                shape2.before = (TextBlock) (((CopyableAtom) child).before == null ? null : ((CopyableAtom) child).before.retain());
                node.removeChildAt(i);
                node.addChildAt(shape2, i);
            }
        }
        else {
            this.convertNodes(child);
        }

        ++i;
    }
}

/** Checks if the group is a root group.
* @return True if root, false otherwise
*/
public final boolean isRoot() {
    return this.parent == null;
}

/** Checks if the group is linked: its text is bound to a file model (the binary document or the
* .docx part of the run holder), as propagateExpanded uses them.
* @return True if linked, false otherwise
*/
public final boolean isLinked() {
    return this.selection != null || this.runHolder.content != null;
}

/** Checks if the group has elements.
* @return True if has elements, false otherwise
*/
public final boolean hasElements() {
    return !CurrencyData.isEmptyList(this.elements);
}

/** Checks if the group is effectively expanded.
* @return True if effectively expanded, false otherwise
*/
public final boolean isEffectivelyExpanded() {
    boolean isRoot = this.isRoot();
    // A root with elements counts as expanded whatever the store reports.
    if (isRoot && !CurrencyData.isEmptyList(this.elements)) {
        return true;
    }

    // Otherwise its own flag, or for a child group its parent's.
    return this.expanded || (!isRoot && this.parent.isEffectivelyExpanded());
}

/** Flags every element that has no style.
*/
public final void clearUnset() {
    // Walks from the last element down to index 0. An empty list exits on the first pass.
    int i = CurrencyData.sizeOf(this.elements);
    while (true) {
        --i;
        if (i < 0) {
            break;
        }

        if (((ShapeRecord4) CurrencyData.getValueAt(this.elements, i)).getDate() == null) {
            CurrencyData.removeAt(this.elements, i, true);
        }
    }
}

/** Removes an entry from the element list.
* @param element The element to remove
* @param value Not used
*/
public final void removeEntry(ShapeRecord4 element, boolean value) {
    CurrencyData.removeEntry(this.elements, element, true);
}

/** Generates the next unique ID.
* @return The next ID
*/
public final int nextId() {
    // Returns the current value, then advances. With counter 5, this returns 5 and leaves 6.
    return this.counter++;
}

/** Returns the counter value.
* @return The counter value
*/
public final int getCounter() {
    return this.counter;
}

/** Sets the counter value.
* @param value The value to set
*/
public final void setCounter(int value) {
    this.counter = value;
}

/** Returns the leading style.
* @return The leading style holder
*/
public final TextStyleHolder getSelectedStyle() {
    return this.leading;
}

/** Sets the leading style.
* @param value The value to set
*/
public final void setLeading(TextStyleHolder value) {
    // Passing the held instance again is skipped, so it is never released before being retained.
    // Null clears the style.
    if (value != this.leading) {
        if (this.leading != null) {
            this.leading.release();
            this.leading = null;
        }

        // The group holds exactly one retained reference to the current style.
        this.leading = value != null ? (TextStyleHolder) (value.retain()) : null;
    }
}

/** Returns the trailing style.
* @return The trailing style holder
*/
@Override
public final TextStyleHolder getDefaultStyle() {
    return this.trailing;
}

/** Sets the trailing style.
* @param value The value to set
*/
public final void setTrailing(TextStyleHolder value) {
    if (value != this.trailing) {
        if (this.trailing != null) {
            this.trailing.release();
            this.trailing = null;
        }

        // Same ownership rule as setLeading: one retained reference, old one released first.
        this.trailing = value != null ? (TextStyleHolder) (value.retain()) : null;
    }
}

/** Adds a style link to the group.
* @param link The link to add
* @return The index of the link
*/
public final int addLink(TextStyleHolder link) {
    // A link that is already present is not added twice.
    return CurrencyData.addIfAbsent(this.links, link, true);
}

/** Returns the index of a link.
* @param link The link to find
* @return The index of the link
*/
public final int indexOfLink(TextStyleHolder link) {
    return CurrencyData.findIndex(this.links, link);
}

/** Returns the link at the specified index.
* @param index The index of the link
* @return The link
*/
public final TextStyleHolder getLink(int index) {
    return (TextStyleHolder) CurrencyData.entryAt(this.links, index);
}

/** Returns the list of links.
* @return The list of links
*/
public final ArgList getLinks() {
    return this.links;
}

/** Checks if the group has been modified.
* @return True if modified, false otherwise
*/
public final boolean isModified() {
    return this.modified;
}

/** Resolves a style by name.
* @param name The name of the style
* @return The style
*/
public final TextStyleState resolveStyle(StringValue name) {
    return this.store.findStyle(name);
}

/** Resolves a text block by name.
* @param name The name of the text block
* @return The text block or null if no state exists for the name
*/
public final TextCursor resolveBlock(StringValue name) {
    ObjectState state = this.store.getState(name);
    // The state's count is used as the position to look up.
    return (state != null ? this.getCursor(state.getCount()) : null);
}

/** Whether the group's forward revisions stand for deleted text: true in a root text. A child made
* by createChild has its deleted runs turned back into text (convertNodes), so there they read as
* inserted.
*/
public final boolean isDeleted() {
    return this.isRoot();
}

/** Whether the text holds tracked changes: revision blocks that layoutAt turns into commands. */
public final boolean hasTrackedChanges() {
    ValueList changes = CurrencyData.newDefault();
    this.store.layoutAt(changes, this.createRange(0, this.store.getExtent()));
    boolean found = CurrencyData.sizeOf(changes) > 0;
    CurrencyData.releaseList(changes);
    return found;
}

/** Whether the text can be shown as pages: its first section has a page width. */
public final boolean supportsPageLayout() {
    if (this.store == null || this.store.getChildCount() == 0) {
        return false;
    }
    return new LayoutAdapter(this.getFirstSection(0)).getPageWidth() > 0.0f;
}

/** Applies every tracked change in the text (each revision block forward). */
public final void acceptAllChanges() {
    applyAllChanges(true);
}

/** Undoes every tracked change in the text (each revision block backward). */
public final void rejectAllChanges() {
    applyAllChanges(false);
}

private void applyAllChanges(boolean forward) {
    boolean oldValue = this.setEditing(true);
    this.store.accept(this, forward);
    this.setEditing(oldValue);
}

/** Creates a new instance of ShapeGroup.
*
* @return A new, empty group */
@Override
public final Document createCopy() {
return new ShapeGroup();
}
}
