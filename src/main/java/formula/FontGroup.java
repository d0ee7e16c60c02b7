/*
 * Collects items with a modified flag and a maxSize limit. addAllSorted appends a sorted copy of a
 * collection.
 */
package formula;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class FontGroup {

    public boolean modified;
    public final List items;
    public int maxSize;

    public FontGroup(int v) {
        items = new ArrayList();
        maxSize = v;
    }

    public final void addAllSorted(Collection collection) {
        ArrayList sorted = new ArrayList(collection);
        // Sorts by natural order, so the elements must be Comparable. Items already in the list
        // are not re-sorted.
        Collections.sort(sorted);
        items.addAll(sorted);
    }

}
