package formula;

import java.util.Comparator;

/**
 * Compares {@link ItemInfo} objects based on their position in their
 * pager.
 */
public final class ItemIndexComparator implements Comparator {
    
    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public final int compare(Object outer, Object inner) {
        return compareItems((ItemInfo) outer, (ItemInfo) inner);
    }

    /**
     * Sorts ascending by position; equal positions compare as 0. Both arguments must be ItemInfo
     * or the cast throws.
     */
    private static int compareItems(ItemInfo outer, ItemInfo inner) {
        return outer.position - inner.position;
    }

}
