/*
 * An abstract pager adapter that leaves page counting and view-to-key matching to subclasses. Its
 * instantiateItem and destroyItem throw UnsupportedOperationException unless a subclass overrides
 * them. Observer registration is final and goes to a private DataSetObservable held by this
 * adapter.
 */
package formula;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasePagerAdapter extends android.support.v4.view.PagerAdapter {

    /**
     * Holds every observer added through registerDataSetObserver until it is unregistered.
     */
    private DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract boolean isViewFromObject(View object, Object key);

    /**
     * A subclass must override this; the default always throws.
     */
    public Object instantiateItem(ViewGroup view, int index) {
        return throwNotOverridden();
    }

    public void destroyItem(ViewGroup view, int index, Object object) {
        throwNotOverriddenDestroy();
    }

    private static Object throwNotOverridden() {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    private static void throwNotOverriddenDestroy() {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        this.observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        this.observable.unregisterObserver(observer);
    }

    /**
     * Pages have no title unless a subclass supplies one.
     */
    public CharSequence getPageTitle(int index) {
        return null;
    }
}
