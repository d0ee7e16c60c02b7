package formula;

import android.view.View;

import java.util.Comparator;

/**
 * Compares two views by their {@link CellLayoutParams}.
 * <p>
 * This comparison is used to sort the order of drawing and usage of the views
 */
public final class LayoutOrderComparator implements Comparator {

    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public final int compare(Object outer, Object inner) {
        return compareViews((View) outer, (View) inner);
    }

    /**
     * Non-decor views sort before decor views. Within each group views sort ascending by position.
     * Layout params must be CellLayoutParams.
     */
    private static int compareViews(View outer, View inner) {
        CellLayoutParams llp = (CellLayoutParams) outer.getLayoutParams();
        CellLayoutParams rlp = (CellLayoutParams) inner.getLayoutParams();
        return llp.isDecor != rlp.isDecor ? llp.isDecor ? 1 : -1 : llp.position - rlp.position;
    }

}
