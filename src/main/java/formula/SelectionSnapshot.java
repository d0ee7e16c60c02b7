package formula;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

// Selections keyed by table cell, with the table (anchor) and the row to resume at (count).
public final class SelectionSnapshot {
	public DayProfile anchor = null;
	public int count = 0;
	public HashMap<Column, TextSelection> runs = new HashMap<Column, TextSelection>();
	
	// Clears the members
	final void reset() {
		this.anchor = null;
		this.count = 0;
		this.runs.clear();
	}
	
	final void copyFrom(SelectionSnapshot s) {
		// Resetting first drops entries that are not in the source.
		reset();
		this.anchor = s.anchor;
		this.count = s.count;
		Set<Entry<Column, TextSelection>> entrySet = s.runs.entrySet();
		for(Entry<Column, TextSelection> entry : entrySet) {
			// Each value is merged into a new selection, so the copy holds its own selection
			// objects while the cell keys are shared.
			TextSelection selection = new TextSelection();
			selection.merge(entry.getValue());
			this.runs.put(entry.getKey(), selection);
		}
	}
	
	final SelectionSnapshot copy() {
		SelectionSnapshot snapshot = new SelectionSnapshot();
		snapshot.copyFrom(this);
		return snapshot;
	}
	 
	final TextCursor getStart() {
		// An empty map gives null; a tie keeps whichever entry the map iterates first.
		TextCursor least = null;
		Iterator<Entry<Column, TextSelection>> it = runs.entrySet().iterator();
		while(it.hasNext()) {
			Entry<Column, TextSelection> entry = it.next();
			TextSelection rr = entry.getValue();
			TextCursor st = rr.getPrimary();
			if(least == null || least.distanceTo(st) < 0) {
				least = st;
			}
		}
		return least;
	}
	
	/**
	 * Same as getStart, using each selection's last cursor; an empty map gives null.
	 */
	final TextCursor getEnd() {
		TextCursor greatest = null;
		Iterator<Entry<Column, TextSelection>> it = runs.entrySet().iterator();
		while(it.hasNext()) {
			Entry<Column, TextSelection> entry = it.next();
			TextSelection rr = entry.getValue();
			TextCursor st = rr.getLast();
			if(greatest == null || greatest.distanceTo(st) > 0) {
				greatest = st;
			}
		}
		return greatest;
	}
	
	/**
	 * Shifts every selection by the given delta.
	 */	
	final void adjustBy(int delta) {
		// The anchor and count stay as they are.
		Iterator<Entry<Column, TextSelection>> it = runs.entrySet().iterator();
		while(it.hasNext()) {
			Entry<Column, TextSelection> entry = it.next();
			TextSelection selection = entry.getValue();
			selection.shift(delta);
		}
	}
}
