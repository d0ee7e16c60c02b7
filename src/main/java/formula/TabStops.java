/*
 * Manages a paragraph's tab stops, kept sorted by position, together with their inheritance from a
 * resolved paragraph style. Bit 0x20 in flags marks that this level owns its list; while the bit
 * is clear, count and lookup queries go to the style's TabStops. Edits insert into or remove from
 * the list, notify the document store and refresh layout, and the public edit methods push undo
 * commands into grouped undo-log entries when undo is enabled. Serialization adds a 2-byte count
 * and 12 bytes per TabStop after the base record.
 */
package formula;

public final class TabStops extends ChildWrapper {
	/**
	 * Stays null until the first insert, read or ensureTabStopList call, and holds TabStop
	 * objects, clear ones included.
	 */
	public ValueList tabStops = null;

	public TabStops(DocumentLayoutHelper owner) {
		super(owner);
		this.tabStops = null;
	}

	@Override
	public final void onReleased() {
		CurrencyData.releaseList(this.tabStops);
		if (this.tabStops != null) {
			this.tabStops.release();
			this.tabStops = null;
		}
	}

	/**
	 * Counts only non-clear stops, so a list holding a stop at 1.0, a clear stop at 2.0 and a stop
	 * at 3.0 gives 2. Without the 0x20 bit it returns the inherited count, or 0 when there is no
	 * style.
	 */
	public final int getTabStopCount() {
		int count = 0;
		if ((this.flags & 0x20) != 0) {
			int size = CurrencyData.sizeOf(this.tabStops);
			for (int index = 0; index < size; index++) {
				TabStop tab = (TabStop)CurrencyData.itemAt(this.tabStops, index);
				count = !tab.clear ? count + 1 : count;
			}
		} else {
			TabStops inherited = getInheritedTabStops();
			if (inherited != null) {
				count = inherited.getTabStopCount();
			}
		}
		return count;
	}

	/**
	 * targetIndex counts only non-clear stops. For a list [A, clear, B], index 1 returns B, which
	 * sits at list position 2. An index past the last visible stop returns null.
	 */
	public final TabStop getTabStop(int targetIndex) {
		TabStop tab = null;
		if ((this.flags & 0x20) != 0) {
			int size = CurrencyData.sizeOf(this.tabStops);
			int index = 0;
			int visibleIndex = 0;
			while (index < size) {
				tab = (TabStop)CurrencyData.itemAt(this.tabStops, index);
				int nextVisibleIndex;
				if (!tab.clear) {
					nextVisibleIndex = visibleIndex + 1;
					if (visibleIndex == targetIndex) {
						return tab;
					}
				} else {
					nextVisibleIndex = visibleIndex;
				}
				index++;
				visibleIndex = nextVisibleIndex;
			}
			tab = null;
		} else {
			TabStops inherited = getInheritedTabStops();
			if (inherited != null) {
				tab = inherited.getTabStop(targetIndex);
			}
		}
		return tab;
	}

	/**
	 * Applies only when the child is a Paragraph2, and the resolver is released as soon as the
	 * style has been resolved.
	 */
	private TabStops getInheritedTabStops() {
		if (this.child == null || !(this.child instanceof Paragraph2)) {
			return null;
		}
		ShapeStyleResolver resolver = new ShapeStyleResolver((Paragraph2)this.child, true);
		Paragraph2 paraStyle = resolver.resolveStyle();
		resolver.release();
		if (paraStyle != null) {
			return paraStyle.getTabs();
		}
		return null;
	}

	/**
	 * Creating the list also sets the ownership bit, so from then on queries use this list instead
	 * of the inherited one.
	 */
	private ValueList ensureTabStopList() {
		if (this.tabStops == null) {
			// flag 0x20 marks that this level holds its own tab stop list
			this.flags |= 0x20;
			this.tabStops = CurrencyData.newDefault();
		}
		return this.tabStops;
	}

	/**
	 * evaluateFlag(true) returns the previous mode, which is restored at the end. The undo command
	 * refers to the same TabStop object that was inserted.
	 */
	public final void addTabStopWithUndo(double position, TabStopType alignment, TabLeader leader) {
		boolean previousSyncMode = super.evaluateFlag(true);
		TabStop newTab = insertTabStop(position, alignment, leader);
		Document docModel = super.findShape();
		if (docModel != null && docModel.undoLog.enabled) {
			Paragraph para = (Paragraph)super.getRootFormula();
			AddTabStopCommand cmd = new AddTabStopCommand(docModel, para, newTab);
			docModel.pushUndoChange(cmd);
		}
		super.evaluateFlag(previousSyncMode);
	}

	/**
	 * Each source tab is retained and inserted in sorted order, so both lists share the same
	 * TabStop objects instead of copies.
	 */
	public final void copyTabStopsFrom(TabStops other) {
		int size = CurrencyData.sizeOf(other.tabStops);
		for (int i = 0; i < size; i++) {
			TabStop sourceTab = (TabStop)CurrencyData.itemAt(other.tabStops, i);
			if (sourceTab != null) {
				sourceTab.retain();
			}
			insertSorted(sourceTab);
		}
	}

	/**
	 * Releases the current entries and then merges in the other's, and with a null argument the
	 * list is simply left emptied.
	 */
	public final void setTabStopsFrom(TabStops other) {
		CurrencyData.releaseList(this.tabStops);
		if (other != null) {
			copyTabStopsFrom(other);
		}
	}

	/**
	 * Inserts without recording undo, then notifies the store and refreshes layout.
	 */
	public final TabStop insertTabStop(double position, TabStopType alignment, TabLeader leader) {
		TabStop newTab = createTabStop(position, alignment, leader);
		notifyTabStopsChanged();
		Document docModel = super.findShape();
		if (docModel != null) {
			docModel.refreshLayout();
		}
		return newTab;
	}

	public final TabStop createTabStop(double position, TabStopType alignment, TabLeader leader) {
		TabStop newTab = new TabStop(false);
		newTab.position = position;
		newTab.alignment = alignment;
		newTab.leader = leader;
		insertSorted(newTab);
		return newTab;
	}

	public final TabStop createClearTabStop(double position) {
		TabStop newTab = new TabStop(true);
		newTab.position = position;
		insertSorted(newTab);
		return newTab;
	}

	/**
	 * Inserts after every existing stop whose position is less than or equal to the new one, so
	 * equal positions keep insertion order. For positions [1, 2, 2, 5], inserting 2 lands at index
	 * 3.
	 */
	private void insertSorted(TabStop tab) {
		ValueList list = ensureTabStopList();
		int size = CurrencyData.sizeOf(list);
		int insertIndex = 0;
		for (int i = 0; i < size; i++) {
			TabStop existingTab = (TabStop)CurrencyData.itemAt(list, i);
			if (existingTab.position > tab.position) {
				break;
			}
			insertIndex++;
		}
		CurrencyData.insertItem(list, tab, insertIndex, false);
	}

	/**
	 * tabIndex is a raw list index that counts clear stops too, unlike getTabStop. The undo
	 * command is built while the tab is still in the list, before removeTabStopAt takes it out.
	 */
	public final void removeTabStop(int tabIndex) {
		boolean previousSyncMode = super.evaluateFlag(true);
		Document docModel = super.findShape();
		if (docModel != null && docModel.undoLog.enabled) {
			Paragraph para = (Paragraph)super.getRootFormula();
			TabStop tab = (TabStop)CurrencyData.itemAt(ensureTabStopList(), tabIndex);
			DeleteTabStopAction cmd = new DeleteTabStopAction(docModel, para, tab);
			docModel.pushUndoChange(cmd);
		}
		removeTabStopAt(tabIndex);
		if (docModel != null) {
			docModel.refreshLayout();
		}
		super.evaluateFlag(previousSyncMode);
	}

	/**
	 * Removes index 0 until the list is empty, and each removal records its own undo command
	 * inside one named group.
	 */
	public final void clearAllTabStops() {
		Document docModel = super.findShape();
		if (docModel != null) {
			docModel.undoLog.beginGroup();
		}
		while (CurrencyData.sizeOf(this.tabStops) > 0) {
			removeTabStop(0);
		}
		if (docModel != null) {
			docModel.undoLog.endGroup(ArrayUtils.convert(new StringValue("Delete All Tab Stops")));
		}
	}

	/**
	 * The removal and the re-add form one undo group. The new stop may end up at a different index
	 * because insertSorted places it by its new position.
	 */
	public final void modifyTabStop(int tabIndex, double position, TabStopType alignment, TabLeader leader) {
		Document docModel = super.findShape();
		if (docModel != null) {
			docModel.undoLog.beginGroup();
		}
		removeTabStop(tabIndex);
		addTabStopWithUndo(position, alignment, leader);
		if (docModel != null) {
			docModel.undoLog.endGroup(ArrayUtils.convert(new StringValue("Modify Tab Stop")));
		}
	}

	/**
	 * Records no undo and refreshes no layout, and removeTabStop calls it after the undo command
	 * has been pushed.
	 */
	public final void removeTabStopAt(int tabIndex) {
		removeFromList(tabIndex);
		notifyTabStopsChanged();
	}

	private void removeFromList(int tabIndex) {
		CurrencyData.removeItem(ensureTabStopList(), tabIndex, true);
	}

	private void notifyTabStopsChanged() {
		Document docModel = super.findShape();
		if (docModel != null) {
			Paragraph para = (Paragraph)super.getRootFormula();
			docModel.store.notifyChange(para, this);
		}
	}

	/**
	 * Returns the raw list index of the first exact position match, or -1 if none matches. If no
	 * list exists yet, it creates one and sets the ownership bit.
	 */
	public final int indexOfTabStop(double targetPos) {
		ValueList list = ensureTabStopList();
		int size = CurrencyData.sizeOf(list);
		for (int i = 0; i < size; i++) {
			TabStop tab = (TabStop)CurrencyData.itemAt(list, i);
			if (tab.position == targetPos) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public final ChildWrapper getOwner() {
		// The new wrapper shares the same child, while copyTo gives it its own copies of the tab
		// stops.
		TabStops newTabStops = new TabStops(super.child);
		copyTo(newTabStops);
		return newTabStops;
	}

	/**
	 * Only acts when this level owns its list. The destination list is emptied and refilled with
	 * TabStop.copy results in the same order.
	 */
	@Override
	public final void copyTo(ChildWrapper other) {
		super.copyTo(other);
		if ((this.flags & 0x20) != 0) {
			TabStops dest = (TabStops)other;
			ValueList destList = dest.ensureTabStopList();
			CurrencyData.releaseList(destList);
			int size = CurrencyData.sizeOf(this.tabStops);
			for (int i = 0; i < size; i++) {
				TabStop sourceTab = (TabStop)CurrencyData.itemAt(this.tabStops, i);
				TabStop destTab = sourceTab.copy();
				CurrencyData.addItem(destList, destTab, false);
			}
		}
	}

	/**
	 * Both sides must either have or lack a list. After that, visible stops are compared pairwise
	 * by index, which skips clear entries.
	 */
	public final boolean sameTabStops(TabStops other) {
		// Check if both have tab stops (both null or both non-null)
		boolean result = (this.tabStops != null) == (other.tabStops != null);
		if (result && this.tabStops != null) {
			int count = this.getTabStopCount();
			if (count != other.getTabStopCount()) {
				result = false;
			}
			int i = 0;
			while (result && i < count) {
				TabStop thisTab = this.getTabStop(i);
				TabStop otherTab = other.getTabStop(i);
				result = thisTab.isSameAs(otherTab);
				i++;
			}
		}
		return result;
	}

	/**
	 * Adds 2 count bytes plus 12 per entry (8 for the double and 2 each for the codes), clear
	 * entries included, so three stops give base plus 38.
	 */
	@Override
	public final int getRecordSize(SlideContext context) {
		int size = super.getRecordSize(context) + 2;
		int numTabs = CurrencyData.sizeOf(this.tabStops);
		for (int i = 0; i < numTabs; i++) {
			CurrencyData.itemAt(this.tabStops, i);
			size += 12;
		}
		return size;
	}

	/**
	 * Entries are appended in stored order without re-sorting, and the list is created only when
	 * the count is above zero.
	 */
	@Override
	public final void readFrom(byte[] buffer, IntHolder2 posHolder, SlideContext context) {
		super.readFrom(buffer, posHolder, context);
		char numTabs = (char)((buffer[posHolder.value] & 0xFF) + (((buffer[posHolder.value + 1] & 0xFF) << 8)));
		if (posHolder != null) {
			posHolder.value += 2;
		}
		if (numTabs > 0) {
			this.tabStops = this.tabStops == null ? new ValueList() : this.tabStops;
			for (int i = 0; i < numTabs; i++) {
				TabStop newTab = new TabStop(false);
				newTab.read(buffer, posHolder);
				CurrencyData.addItem(this.tabStops, newTab, false);
			}
		}
	}

	/**
	 * Writes every entry, clear ones included, and since the record carries no clear flag,
	 * readFrom rebuilds each entry with clear false.
	 */
	@Override
	public final void writeTo(byte[] buffer, IntHolder2 posHolder, SlideContext context) {
		super.writeTo(buffer, posHolder, context);
		char numTabs = (char)CurrencyData.sizeOf(this.tabStops);
		buffer[posHolder.value] = (byte)((short)numTabs);
		buffer[posHolder.value + 1] = (byte)(((short)numTabs) >>> 8 & 0xFF);
		if (posHolder != null) {
			posHolder.value += 2;
		}
		int numTabsToWrite = CurrencyData.sizeOf(this.tabStops);
		for (int i = 0; i < numTabsToWrite; i++) {
			TabStop tab = (TabStop)CurrencyData.itemAt(this.tabStops, i);
			tab.write(buffer, posHolder);
		}
	}
}
